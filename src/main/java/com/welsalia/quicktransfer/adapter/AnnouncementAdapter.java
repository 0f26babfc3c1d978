/*
 * Binds SalesmanInfo records into comm_notice_item rows. The list library calls convert for each
 * visible row, which casts the item and passes it to bindAnnouncement to fill the name and date
 * text and set the unread marker.
 */
package com.welsalia.quicktransfer.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.SalesmanInfo;

import java.util.List;

public class AnnouncementAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAnnouncement(helper,(SalesmanInfo)item);
    }


    public AnnouncementAdapter(List data){
        super(R.layout.comm_notice_item,data);
    }


    protected void bindAnnouncement(BaseViewHolder helper, SalesmanInfo announcement){
        helper.setText(R.id.tv_notice_name,announcement.getUserName().trim())
                .setText(R.id.tv_notice_date,announcement.getEmail().trim());

       String isRead = announcement.getPhone();
        // A phone value of exactly "1" hides the marker, and null or any other value shows it;
        // both branches set visibility so a recycled row never keeps the previous state.
        if("1".equals(isRead)){
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.VISIBLE);
        }
    }
}
