package com.welsalia.quicktransfer.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.l;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.UserManageInfo;

import java.util.List;

public class UserManageAdapter extends BaseQuickAdapter {

    private String onlineText; // 在线状态
    private String roleText; // 角色
    private String stateText;
    @Override
    protected void b(BaseViewHolder helper, Object item) {
        bindUser(helper,(UserManageInfo) item);
    }

    public UserManageAdapter(List data){
        super(R.layout.item_user,data);
    }

    protected void bindUser(BaseViewHolder helper,UserManageInfo userManageInfo){
        // 判断在线状态
        if ("0".equals(userManageInfo.getAdminFlag())){
            onlineText = b.getResources().getString(R.string.offline);
            ((TextView)helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(b,R.color.offline_color));
        }else if ("1".equals(userManageInfo.getAdminFlag())){
            onlineText = b.getResources().getString(R.string.online);
            ((TextView)helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(b,R.color.online_color));
        }else {
            onlineText = "";
            ((TextView)helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(b,R.color.offline_color));
        }
        int headImgRid;
        // 判断角色
        if ("administrator".equals(userManageInfo.getPosition())) {
            roleText = b.getResources().getString(R.string.user_info_dba);
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(b, R.color.admin_bg_color));
            headImgRid = R.drawable.admin_icon;
        } else if ("leader".equals(userManageInfo.getPosition())) {
            roleText = b.getResources().getString(R.string.user_info_director);
            headImgRid = R.drawable.director_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(b, R.color.director_bg_color));
        } else if ("finance".equals(userManageInfo.getPosition())) {
            roleText = b.getResources().getString(R.string.user_info_financial);
            headImgRid = R.drawable.treasurer_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(b, R.color.treasurer_bg_color));
        } else if ("business".equals(userManageInfo.getPosition())) {
            roleText = b.getResources().getString(R.string.user_info_salesman);
            headImgRid = R.drawable.business_manager_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(b, R.color.business_manage_bg_color));
        } else {
            roleText = b.getResources().getString(R.string.unknown_position);
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(b, R.color.offline_color));
            headImgRid = R.drawable.admin_icon;
        }
        // 判断当前用户状态
        if ("1".equals(userManageInfo.getStatus())) {
            stateText = b.getResources().getString(R.string.disable);
        } else if ("9".equals(userManageInfo.getStatus())) {
            stateText = b.getResources().getString(R.string.enable);
        }

        helper.a(R.id.tv_user_role,roleText)
                .a(R.id.tv_user_online_state,onlineText)
                .a(R.id.tv_userName,userManageInfo.getLoginName())
                .a(R.id.tv_user_state,stateText)
                .b(R.id.ll_stopOrOpen_account)
                .b(R.id.ll_delete_account);
        l.c(b).a(Integer.valueOf(headImgRid)).a((ImageView)helper.d(R.id.iv_user_icon));
    }
}
