/*
 * Renders GoodsItem statistics rows in item_trade_info. A row whose itemType equals the localized
 * Total string gets bold text and the total icon and color. Other rows take their icon, title and
 * color from itemId plus a type or image code. Every row shows the itemSpec amount, formatted by
 * CommUtils with a "¥ " prefix, and the quantity followed by the frament_bi_sta label.
 */
package com.welsalia.quicktransfer.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.GoodsItem;
import com.welsalia.quicktransfer.util.CommUtils;

import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStatistics(helper,(GoodsItem) item);
    }

    public StatisticsAdapter(List data){
        super(R.layout.item_trade_info,data);
    }

    protected void bindStatistics(BaseViewHolder helper, GoodsItem item) {
        TextView titleView = helper.getView(R.id.textView_trade_statistics_title);
        TextView totalView = helper.getView(R.id.total_money);
        // These TextPaint objects belong to the row's own views, so switching fake bold here
        // changes how those views draw.
        TextPaint fontTitle = titleView.getPaint();
        TextPaint fontTotal = totalView.getPaint();
        // The total row is recognized by text: itemType is compared with the Total string for the
        // current language, not with a flag.
        if (item.getItemType().equals(mContext.getResources().getString(R.string.Total))) {
            helper.setText(R.id.textView_trade_statistics_title, item.getItemType())
                    .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.statistics_total))
                    .setText(R.id.total_money, "¥ " + CommUtils.formatAmountWithSeparators(item.getItemSpec()))
                    .setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.total);
            // A recycled row can carry bold paint from an earlier total row, so this branch turns
            // bold on and the non-total branch turns it off.
            if (!fontTitle.isFakeBoldText()) {
                fontTitle.setFakeBoldText(true);
                fontTotal.setFakeBoldText(true);
            }
        } else {
            if (fontTitle.isFakeBoldText()) {
                fontTitle.setFakeBoldText(false);
                fontTotal.setFakeBoldText(false);
            }
            // itemId 0 marks a payment-channel row whose itemType is a channel code: "1" wechat,
            // "2" WeChat_Scan, "5" DDBil_Pay with zhb_enable, "3" Alipay. For example, itemType
            // "3" shows zfb_enable and the Alipay title in the alipay_pay color.
            if (item.getItemId() == 0) {
                if (item.getItemType().equals("1")){
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.wechat)
                            .setText(R.id.textView_trade_statistics_title, R.string.wechayPay_sta)
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.wechat_pay));
                } else if (item.getItemType().equals("2")) {
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.wechat_scan_icon)
                            .setText(R.id.textView_trade_statistics_title, R.string.WeChat_Scan)
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.wechat_pay));
                } else if (item.getItemType().equals("5")) {
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.zhb_enable)
                            .setText(R.id.textView_trade_statistics_title, R.string.DDBil_Pay)
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.welsalia_pay));
                } else if (item.getItemType().equals("3")) {
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.zfb_enable)
                            .setText(R.id.textView_trade_statistics_title, R.string.Alipay)
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.alipay_pay));
                }
            } else if (item.getItemId() == 1) {
                // For itemId 1 rows, the itemType text itself is the displayed title, shown with
                // the user icon and color.
                helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.statistics_user_icon)
                        .setText(R.id.textView_trade_statistics_title, item.getItemType())
                        .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.statistics_user));
            } else if (item.getItemId() == 2) {
                // itemId 2 rows branch on itemImage, which must be non-null here: "0" gives the
                // terminal icon and color, and any other value gives the phone icon and color.
                if (item.getItemImage().equals("0")) {
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.statistics_terminal_icon)
                            .setText(R.id.textView_trade_statistics_title, item.getItemType())
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.statistics_terminal));
                } else {
                    helper.setImageResource(R.id.imageView_trade_statistics_icon, R.drawable.statistics_phone)
                            .setText(R.id.textView_trade_statistics_title, item.getItemType())
                            .setTextColor(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.statistics_phone));
                }
            }
            // Non-total rows set the amount here, after the icon and title; the total row sets it
            // inside its own chain above.
            helper.setText(R.id.total_money, "¥ " + CommUtils.formatAmountWithSeparators(item.getItemSpec()));
        }
        // The quantity is concatenated as is; for example, 12 becomes "12 " followed by the
        // frament_bi_sta string.
        helper.setText(R.id.total_number ,item.getQuantity() + " " + mContext.getResources().getString(R.string.frament_bi_sta));
    }
}
