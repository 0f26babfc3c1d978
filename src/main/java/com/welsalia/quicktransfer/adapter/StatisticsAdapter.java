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
    protected void b(BaseViewHolder helper, Object item) {
        bindStatistics(helper,(GoodsItem) item);
    }

    public StatisticsAdapter(List data){
        super(R.layout.item_trade_info,data);
    }

    protected void bindStatistics(BaseViewHolder helper, GoodsItem item) {
        TextView fake_fontTitle = helper.d(R.id.textView_trade_statistics_title);
        TextView fake_fontTotal = helper.d(R.id.total_money);
        TextPaint fontTitle = fake_fontTitle.getPaint();
        TextPaint fontTotal = fake_fontTotal.getPaint();
        if (item.getItemType().equals(b.getResources().getString(R.string.Total))) {
            helper.a(R.id.textView_trade_statistics_title, item.getItemType())
                    .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.statistics_total))
                    .a(R.id.total_money, "¥ " + CommUtils.formatAmountWithSeparators(item.getItemSpec()))
                    .b(R.id.imageView_trade_statistics_icon, R.drawable.total);
            if (!fontTitle.isFakeBoldText()) {
                fontTitle.setFakeBoldText(true);
                fontTotal.setFakeBoldText(true);
            }
        } else {
            if (fontTitle.isFakeBoldText()) {
                fontTitle.setFakeBoldText(false);
                fontTotal.setFakeBoldText(false);
            }
            if (item.getItemId() == 0) {
                if (item.getItemType().equals("1")){
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.wechat)
                            .a(R.id.textView_trade_statistics_title, R.string.wechayPay_sta)
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.wechat_pay));
                } else if (item.getItemType().equals("2")) {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.wechat_scan_icon)
                            .a(R.id.textView_trade_statistics_title, R.string.WeChat_Scan)
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.wechat_pay));
                } else if (item.getItemType().equals("5")) {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.zhb_enable)
                            .a(R.id.textView_trade_statistics_title, R.string.DDBil_Pay)
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.welsalia_pay));
                } else if (item.getItemType().equals("3")) {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.zfb_enable)
                            .a(R.id.textView_trade_statistics_title, R.string.Alipay)
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.alipay_pay));
                }
            } else if (item.getItemId() == 1) {
                helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_user_icon)
                        .a(R.id.textView_trade_statistics_title, item.getItemType())
                        .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.statistics_user));
            } else if (item.getItemId() == 2) {
                if (item.getItemImage().equals("0")) {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_terminal_icon)
                            .a(R.id.textView_trade_statistics_title, item.getItemType())
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.statistics_terminal));
                } else {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_phone)
                            .a(R.id.textView_trade_statistics_title, item.getItemType())
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(b, R.color.statistics_phone));
                }
            }
            helper.a(R.id.total_money, "¥ " + CommUtils.formatAmountWithSeparators(item.getItemSpec()));
        }
        helper.a(R.id.total_number ,item.getQuantity() + " " + b.getResources().getString(R.string.frament_bi_sta));
    }
}
