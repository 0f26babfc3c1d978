/*
 * Binds OrderInfo records to item_trade rows. One chained call fills the amount, the order number
 * line and the prefixed, formatted order title, and registers two child click targets. String
 * codes from the order then choose the status text and color, the header bar color, and whether
 * the refund and note icons appear.
 */
package com.welsalia.quicktransfer.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.OrderInfo;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTransaction(helper,(OrderInfo)item);
    }

    public TransactionAdapter(List dataList) {
        super(R.layout.item_trade,dataList);
    }

    protected void bindTransaction(BaseViewHolder helper, OrderInfo order){

        // orderTime is turned into text with + "" before CommUtils adds separators. ivnotice and
        // ivrefund are registered so their taps reach BaseQuickAdapter's item-child click listener
        // rather than the row click.
        helper.setText(R.id.tvmoney, "¥ " + CommUtils.formatAmountWithSeparators(order.getOrderTime()+ ""))
                .setText(R.id.tvtime, order.getOrderNo())
                .setText(R.id.tvorder, mContext.getString(R.string.trade_detail_SJOrder) + SignUtils.formatOrderNo(order.getOrderTitle()))
                .addOnClickListener(R.id.ivnotice)
                .addOnClickListener(R.id.ivrefund);
        //订单状态
        String state = order.getOrderAmount();

        // The header bar is reset to light blue on every bind, before the sign codes below may
        // recolor it, so a recycled row does not keep an earlier red or orange.
        helper.setBackgroundColor(R.id.toply, ContextCompat.getColor(mContext, R.color.linght_blue1));

        // State codes pick the status label: "0" noPay, "2" paySuccess, "3" payFail, "4"
        // applyRefund, "5" refunding, "6" refunded. Only "2" is green; the rest are gray, and
        // other codes set no text or color here.
        if("0".equals(state)){
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_noPay));
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }else if("2".equals(state)){
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_paySuccess));
            helper.setTextColor(R.id.tvstate,ContextCompat.getColor(mContext, R.color.green));
        }else if("3".equals(state)){
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_payFail));
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }else if("4".equals(state)){
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_applyRefund));
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }else if("5".equals(state)){
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_refunding));
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }else if("6".equals(state)){ //已退款
            helper.setText(R.id.tvstate,mContext.getResources().getString(R.string.trade_filter_refunded));
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }

        //根据标记设置颜色
        String sign = order.getOrderPayer();


        // Sign "1" paints the bar deep red, and "2" and "3" paint it deep orange. Sign "4" leaves
        // the bar light blue but forces the status text gray, overriding the green of a paid
        // order.
        if("1".equals(sign)){
            helper.setBackgroundColor(R.id.toply, ContextCompat.getColor(mContext, R.color.deepred));
        }else if("2".equals(sign)){
            helper.setBackgroundColor(R.id.toply, ContextCompat.getColor(mContext, R.color.deeporange));
        }else if("3".equals(sign)){
            helper.setBackgroundColor(R.id.toply, ContextCompat.getColor(mContext, R.color.deeporange));
        }else if("4".equals(sign)){
            helper.setTextColor(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }

        //退款
        String isrefund = order.getOrderPayee();
        // Payee flag "1" shows both the refund area and its icon, and "0" hides both.
        if("0".equals(isrefund)){
            helper.getView(R.id.ll_refund).setVisibility(View.GONE);
            helper.getView(R.id.ivrefund).setVisibility(View.GONE);
        }else if("1".equals(isrefund)){
            helper.getView(R.id.ll_refund).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivrefund).setVisibility(View.VISIBLE);
        }
        
        //是否有备注
        String isnotice= order.getOrderNote();
        // Note flag "1" shows the note icon, and "0" hides it.
        if("0".equals(isnotice)){
            helper.getView(R.id.ivnotice).setVisibility(View.GONE);
        }else if("1".equals(isnotice)){
            helper.getView(R.id.ivnotice).setVisibility(View.VISIBLE);

        }

    }

}
