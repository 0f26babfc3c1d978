/*
 * Three lists of TradeGroup on ResultCode, named closed, open and pending; each group holds a
 * code, a remark and its TradeItem rows. Everything is read-only and returned by reference.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class TradeLists extends ResultCode {

    private List<TradeGroup> closedTrades;
    private List<TradeGroup> openTrades;
    private List<TradeGroup> pendingTrades;

    public List<TradeGroup> getClosedTrades() {
        return closedTrades;
    }

    public List<TradeGroup> getOpenTrades() {
        return openTrades;
    }

    public List<TradeGroup> getPendingTrades() {
        return pendingTrades;
    }

    /**
     * Static nested, so groups and their items can be created without an enclosing instance.
     */
    public static class TradeGroup {

        private String groupCode;
        private List<TradeItem> groupItems;
        private String groupRemark;

        public String getGroupCode() {
            return groupCode;
        }

        public List<TradeItem> getGroupItems() {
            return groupItems;
        }

        public String getGroupRemark() {
            return groupRemark;
        }

        public static class TradeItem {

            /**
             * A double, so amounts are binary fractions: 0.1 plus 0.2 gives 0.30000000000000004,
             * not 0.3.
             */
            private double itemAmount;
            private String itemLabel;

            public double getItemAmount() {
                return itemAmount;
            }

            public String getItemLabel() {
                return itemLabel;
            }
        }
    }
}
