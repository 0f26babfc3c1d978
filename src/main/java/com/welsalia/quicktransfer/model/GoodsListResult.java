/*
 * Page of GoodsItem rows plus a cursor string and a message, all read-only; getItems returns the
 * stored list, so changes made to it show through.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class GoodsListResult extends ResultCode {

    private String cursor;
    private List<GoodsItem> items;
    private String message;

    public String getCursor() {
        return cursor;
    }

    public List<GoodsItem> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }
}
