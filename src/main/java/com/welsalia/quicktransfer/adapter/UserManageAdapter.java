/*
 * Binds UserManageInfo accounts to item_user rows. An online label and color come from adminFlag;
 * a role label, icon background and head image come from position; a state label comes from
 * status. All texts are then set in one chain, the two account action buttons are registered as
 * child clicks, and Glide loads the head image. The three text fields are written and read within
 * a single bindUser call.
 */
package com.welsalia.quicktransfer.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
    protected void convert(BaseViewHolder helper, Object item) {
        bindUser(helper,(UserManageInfo) item);
    }

    public UserManageAdapter(List data){
        super(R.layout.item_user,data);
    }

    protected void bindUser(BaseViewHolder helper,UserManageInfo userManageInfo){
        // 判断在线状态
        if ("0".equals(userManageInfo.getAdminFlag())){
            // adminFlag "0" gives the offline text and color, and "1" the online text and color;
            // any other value shows empty text in the offline color.
            onlineText = mContext.getResources().getString(R.string.offline);
            ((TextView)helper.getView(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext,R.color.offline_color));
        }else if ("1".equals(userManageInfo.getAdminFlag())){
            onlineText = mContext.getResources().getString(R.string.online);
            ((TextView)helper.getView(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext,R.color.online_color));
        }else {
            onlineText = "";
            ((TextView)helper.getView(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext,R.color.offline_color));
        }
        // headImgRid is assigned in every branch of the role chain below, which lets the Glide
        // call use it.
        int headImgRid;
        // 判断角色
        if ("administrator".equals(userManageInfo.getPosition())) {
            // Position strings are matched exactly and case-sensitively against "administrator",
            // "leader", "finance" and "business". Anything else, null included, falls back to
            // unknown_position with the offline color and the admin icon.
            roleText = mContext.getResources().getString(R.string.user_info_dba);
            helper.getView(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.admin_bg_color));
            headImgRid = R.drawable.admin_icon;
        } else if ("leader".equals(userManageInfo.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_director);
            headImgRid = R.drawable.director_icon;
            helper.getView(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.director_bg_color));
        } else if ("finance".equals(userManageInfo.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_financial);
            headImgRid = R.drawable.treasurer_icon;
            helper.getView(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.treasurer_bg_color));
        } else if ("business".equals(userManageInfo.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_salesman);
            headImgRid = R.drawable.business_manager_icon;
            helper.getView(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.business_manage_bg_color));
        } else {
            roleText = mContext.getResources().getString(R.string.unknown_position);
            helper.getView(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.offline_color));
            headImgRid = R.drawable.admin_icon;
        }
        // 判断当前用户状态
        if ("1".equals(userManageInfo.getStatus())) {
            // Status "1" shows the disable label, and "9" shows the enable label.
            stateText = mContext.getResources().getString(R.string.disable);
        } else if ("9".equals(userManageInfo.getStatus())) {
            stateText = mContext.getResources().getString(R.string.enable);
        }

        // The two account action layouts are registered as child click targets, so taps on them
        // reach BaseQuickAdapter's item-child click listener.
        helper.setText(R.id.tv_user_role,roleText)
                .setText(R.id.tv_user_online_state,onlineText)
                .setText(R.id.tv_userName,userManageInfo.getLoginName())
                .setText(R.id.tv_user_state,stateText)
                .addOnClickListener(R.id.ll_stopOrOpen_account)
                .addOnClickListener(R.id.ll_delete_account);
        // Boxing the resource id as Integer selects Glide's resource-id load, which decodes the
        // drawable into the head image view.
        Glide.with(mContext).load(Integer.valueOf(headImgRid)).into((ImageView)helper.getView(R.id.iv_user_icon));
    }
}
