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


    protected void bindAnnouncement(BaseViewHolder helper, SalesmanInfo SalesmanInfo){
        helper.setText(R.id.tv_notice_name,SalesmanInfo.getUserName().trim())
                .setText(R.id.tv_notice_date,SalesmanInfo.getEmail().trim());

       String isRead = SalesmanInfo.getPhone();
        if("1".equals(isRead)){
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.iv_main_readFlag).setVisibility(View.VISIBLE);
        }
    }
}
