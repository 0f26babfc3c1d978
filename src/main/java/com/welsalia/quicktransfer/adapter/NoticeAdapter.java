/*
 * Fills comm_notice_item rows, the layout AnnouncementAdapter also uses, from TradeInfo notices.
 * convert casts each item, and bindNotice sets the title text, the time text and the read marker.
 */
package com.welsalia.quicktransfer.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.TradeInfo;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter{
    @Override
    protected void  convert(BaseViewHolder helper, Object item) {
        bindNotice(helper,(TradeInfo)item);
    }


    public NoticeAdapter(List data){
        super(R.layout.comm_notice_item,data);
    }


    protected void bindNotice(BaseViewHolder helper,TradeInfo tradeInfo){
        helper.setText(R.id.tv_notice_name,tradeInfo.getNoticeTitle())
                .setText(R.id.tv_notice_date,tradeInfo.getNoticeTime());

       String isRead = tradeInfo.getIsRead();
        // An isRead of "1" hides the unread marker; null or any other value shows it.
        if("1".equals(isRead)){
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.VISIBLE);
        }
    }
}
