/*
 * Shows one user's details in a toolbar screen and lets the viewer stop, restart or delete that
 * user. initData reads the UserManageInfo passed under the key theUser and binds it at once. It
 * then asks the merchant service for the full record, and the reply rebinds the fields and adds
 * the create and last-login times. The toolbar's more button opens a popup, rebuilt after each
 * attach, whose items call operateUser; delete instead opens a confirmation dialog whose OK button
 * comes back through onClick. userInfo and userId are shared by all these paths, and each
 * successful operation posts a FunctionEntry named UserManagement on RxBus.
 */
package com.welsalia.quicktransfer.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.IntegerMenuAdapter;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.dialog.DialogHelper;
import com.welsalia.quicktransfer.model.UserDetailResult;
import com.welsalia.quicktransfer.model.UserManageInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserDetailController extends BaseController implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
	@BindView(R.id.tv_user_role)
	TextView mPositionView;
	@BindView(R.id.tv_user_online_state)
	TextView mIsOnlineView;
    @BindView(R.id.tv_user_account)
    TextView mUserNameView;
	@BindView(R.id.tv_account_state)
	TextView mUserStateView;
	@BindView(R.id.tv_account_create_time)
	TextView mUserCreateTimeView;
	@BindView(R.id.tv_last_login_time)
	TextView mUserLastloginTimeView;
	@BindView(R.id.layout_last_login)
	LinearLayout mLayoutLastlogin;
	@BindView(R.id.tv_login_count)
	TextView mUserLoginCountView;
	@BindView(R.id.tv_user_icon)
	ImageView mUserIcon;
	@BindView(R.id.user_statue)
	TextView mUser_statue;

	/**
	 * Built on the first tap of the more button and kept until onAttach clears it; while non-null
	 * it is reused and only its first item is swapped.
	 */
	private ListPopupWindow moreMenu;
	private IntegerMenuAdapter menuAdapter;
	/**
	 * Starts as the object from the arguments and is replaced by the server's record once
	 * queryUserDetail succeeds; the menu reads its status and operateUser writes it.
	 */
	UserManageInfo userInfo;
	/**
	 * Login name of the shown user, sent as queryUserId in every query and operation.
	 */
	private String userId;

	public UserDetailController() {
		setHasOptionsMenu(true);
	}

	public UserDetailController(Bundle args) {
		super(args);
		setHasOptionsMenu(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_user_manage_info;
	}

	@Override
	protected void initView(@NonNull View view) {
		toolbar.setTitle(R.string.User_Information);
		toolbar.inflateMenu(R.menu.message_toolbar_menu);
		// The more item uses its own action view, so its clicks arrive here rather than at
		// onMenuItemClick.
		toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu(v);
			}
		});
		toolbar.setOnMenuItemClickListener(this);

		// Delayed by 10 ms so the status text has been laid out and has a width; the icon then
		// becomes a square of that width, e.g. a 96 px label gives a 96 x 96 icon.
		mUser_statue.postDelayed(new Runnable() {
			@Override
			public void run() {
				int w = mUser_statue.getWidth();
				ViewGroup.LayoutParams params = mUserIcon.getLayoutParams();
				params.width = w;
				params.height = w;
				mUserIcon.setLayoutParams(params);
			}
		},10);
	}

	@Override
	protected void initData() {
		// With no arguments or no theUser entry the screen stays empty and no request is made.
		if(getArgs() !=null){
			userInfo = (UserManageInfo) getArgs().getSerializable("theUser");
			if (null != userInfo){
				userId = userInfo.getLoginName();
				// The login name is shown in the name field in place of the real name, both here
				// and in bindTimes.
				userInfo.setRealName(userInfo.getLoginName());
				bindUserInfo(userInfo);
				queryUserDetail(userId);
			}
		}
	}

	/**
	 * Rebinds everything from the server record, then adds both dates in the yyyy/MM/dd HH:mm
	 * pattern of the device locale.
	 */
	private void bindTimes(UserManageInfo userInfo) {
		userInfo.setRealName(userInfo.getLoginName());
		bindUserInfo(userInfo);

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		mUserCreateTimeView.setText(userInfo.formatDate(userInfo.getCreateTime(), format));
		String lastLoginTime = userInfo.formatDate(userInfo.getLastLoginDate(), format);
		// An empty string from formatDate hides the whole last-login row instead of showing a
		// blank value; nothing here makes the row visible again.
		if(!"".equals(lastLoginTime)) {
			mUserLastloginTimeView.setText(lastLoginTime);
		}else{
			mLayoutLastlogin.setVisibility(View.GONE);

		}
	}

	private void bindUserInfo(UserManageInfo userInfo) {
        mUserNameView.setText(userInfo.getRealName());
		String positionName = userInfo.getPositionName();
		// An empty position name leaves whatever text the view already had.
		if (!"".equals(positionName)) {
			mPositionView.setText(positionName);
		}
		Drawable icon = userInfo.getPositionIcon();
		if (null != icon) {
			mUserIcon.setImageDrawable(icon);
		}
		if(userInfo.isOnline()){
			mIsOnlineView.setText(R.string.online);
			mIsOnlineView.setTextColor(getResources().getColor(R.color.online_color));
		} else {
			mIsOnlineView.setText(R.string.offline);
			mIsOnlineView.setTextColor(getResources().getColor(R.color.offline_color));
		}

		String lableStatus = userInfo.getStatusLabel();
		mUserStateView.setText(lableStatus);
		// The login-count view is filled with the mobile number.
		mUserLoginCountView.setText(userInfo.getMobile());

		MenuItem item = toolbar.getMenu().findItem(R.id.submenu_more);
		// Status 8 hides the more menu, so no stop, restart or delete is offered; any other status
		// shows it.
		if("8".equals(userInfo.getStatus())){
			item.setVisible(false);
		}else{
			item.setVisible(true);
		}
	}

	/**
	 * The stored merchantId and authCode are 3DES-decrypted with the normal key before use, while
	 * the stored login user id is used as is.
	 */
	private void queryUserDetail(String userId){
		String authCode = SPUtil.getStringValue("authCode");
		String merchantId = SPUtil.getStringValue("merchantId");
		String loginUser = SPUtil.getStringValue("userId");

		Map<String, String> params = new HashMap<> ();
		params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
		params.put("userId", loginUser);
		params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		params.put("queryUserId", userId);

		String sign = SignUtils.sign(params, 0);
		ServiceFactory.getMerchantService()
				.queryUserInfo(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), loginUser)
				.compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {
			@Override
			public void onSuccess(ResultCode result) {
				// The raw RxObserver hands back a ResultCode, which is cast here to
				// UserDetailResult.
				handleResult((UserDetailResult) result);
			}

			public void handleResult(UserDetailResult result) {
				userInfo = result.getUserDetail();
				// An open popup is dismissed before the new record is bound; the next tap
				// refreshes its first item from the new status.
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				bindTimes(result.getUserDetail());
			}
		});
	}

	private void showMoreMenu(View v) {
		// The first tap builds the popup anchored to the more button; later taps reuse it.
		if (moreMenu == null) {
			moreMenu = new ListPopupWindow(mainActivity);
			moreMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_shadow_bg));
			moreMenu.setAnchorView(v);

			ArrayList<Integer> items = new ArrayList<Integer>(2);
			// Status 1 offers stop, status 9 offers restart, and any other status offers only
			// delete; delete is always the last item.
			String status = userInfo.getStatus();
			if("1".equals(status)){
				items.add(R.string.stop_user);
			}else if("9".equals(status)){
				items.add(R.string.restart_user);
			}
			items.add(R.string.delete_user);

			menuAdapter = new IntegerMenuAdapter(mainActivity, items);
			moreMenu.setAdapter(menuAdapter);

			// Tablets get a fixed 240 dp width; phones get half the screen width, e.g. 540 px on a
			// 1080 px wide screen.
			int menuWidth = CommUtils.dp2px(mainActivity, 240);
			if (CommUtils.isTabletScreen(mainActivity)) {
				moreMenu.setWidth(menuWidth);
			} else {
				int maxMenuWidth = CommUtils.getScreenWidth(mainActivity)/2;
				moreMenu.setWidth(maxMenuWidth);
			}

			moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// An offset of 10 minus the anchor height pulls the popup up over the button, e.g. a
			// 48 px button gives -38.
			moreMenu.setVerticalOffset(10 - v.getHeight());
			Drawable background = ContextCompat.getDrawable(mainActivity, R.drawable.dialog_shadow_bg);
			moreMenu.setBackgroundDrawable(background);

			moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Fast repeated taps are ignored and leave the popup open.
					if (!CommUtils.isFastDoubleClick()) {
						IntegerMenuAdapter.ViewHolder holder = (IntegerMenuAdapter.ViewHolder) view.getTag();
						TextView nameText = holder.getNameText();
						// The adapter stores each item's string resource id as the text view's
						// tag, so the switch matches on those ids.
						int itemID = (int)nameText.getTag();
						switch (itemID) {
							case R.string.stop_user:
								// Stop sends operate 2 and restart sends operate 1.
								operateUser(2, "2", userId);
								break;
							case R.string.restart_user:
								operateUser(1, "1", userId);
								break;
							case R.string.delete_user:
								// Delete only opens a confirmation dialog with this controller as
								// its click listener; the request itself is sent from onClick.
								DialogHelper.dialog = DialogHelper.showDeleteUserDialog(mainActivity,userId,UserDetailController.this);
								break;
						}
						moreMenu.dismiss();
					}
				}
			});
		}else{
			// On reuse only position 0 is replaced, with stop for status 1 or restart for status
			// 9; other statuses leave the list as it was.
			String status = userInfo.getStatus();
			if("1".equals(status)){
				menuAdapter.setItem(0, R.string.stop_user);
			}else if("9".equals(status)){
				menuAdapter.setItem(0, R.string.restart_user);
			}
		}

		// The divider is removed after show because the popup's list view exists only once it is
		// showing.
		moreMenu.show();
		moreMenu.getListView().setDivider(null);
		moreMenu.getListView().setDividerHeight(0);
	}

	// 1 启用  2禁用  3 删除
	private void operateUser(final int type, final String operate, final String userId) {
		// type chooses the toast and the local update on success, while operate is the value
		// signed and sent; the callers pass the pairs 1/"1", 2/"2" and 3/"3".
		String authCode = SPUtil.getStringValue("authCode");
		String merchantId = SPUtil.getStringValue("merchantId");
		String loginUser = SPUtil.getStringValue("userId");

		// Same fields as queryUserDetail plus operate, collected in AuthParams before signing.
		AuthParams params = new AuthParams();
		params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
		params.put("userId", loginUser);
		params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		params.put("queryUserId", userId);
		params.put("operate", operate);

		String sign = SignUtils.sign(params, 0);
		ServiceFactory.getMerchantService()
				.operateUser(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), loginUser)
				.compose(RxObserver.applySchedulers()).subscribe(new RxObserver<ResultCode>() {
			@Override
			public void onSuccess(ResultCode result) {
				switch (type){
					case 1:
						showToast(R.string.success_start);
						// Local status follows the result: a start sets 1 and a stop sets 9, the
						// same values showMoreMenu reads to pick its first item.
						userInfo.setStatus("1");
						mUserStateView.setText(userInfo.getStatusLabel());
						RxBus.get().post(new FunctionEntry("UserManagement",""));
						break;
					case 2:
						showToast(R.string.success_stop);
						userInfo.setStatus("9");
						mUserStateView.setText(userInfo.getStatusLabel());
						RxBus.get().post(new FunctionEntry("UserManagement",""));
						break;
					case 3:
						showToast(R.string.success_delete);
						RxBus.get().post(new FunctionEntry("UserManagement",""));
						// After a delete the screen is popped from the router.
						getRouter().popController(UserDetailController.this);
						break;
				}
			}

			@Override
			protected void onError(ResultCode result, String code) {
				String operateError = "";
				// Known server codes put a specific reason before the generic failure text, e.g. a
				// code matching ONLINE_USER_OPERATE on a stop gives the b000060 text, a comma,
				// then the stop-failure text; unknown codes show the generic text alone.
				if(code.equals(ResultCode2.ONLINE_USER_OPERATE.getCode())){
					operateError = getResources().getString(R.string.fail_changeUserStates_b000060);
				}else if(code.equals(ResultCode2.ADMIN_FORBIDDEN_DELETE.getCode())){
					operateError = getResources().getString(R.string.fail_changeUserStates_b000062);
				}else if(code.equals(ResultCode2.MERCHANT_DELETE_NUM.getCode())){
					operateError = getResources().getString(R.string.fail_changeUserStates_b000063);
				}else if(code.equals(ResultCode2.SUPER_ADMINISTRATION_FORBIDDEN_DELETE.getCode())){
				    operateError = getResources().getString(R.string.fail_changeUserStates_b000065);
                }else if(code.equals(ResultCode2.SUPER_ADMINISTRATION_FORBIDDEN_ENABLE.getCode())){
					operateError = getResources().getString(R.string.fail_changeUserStates_b000067);
				}else if(code.equals(ResultCode2.ADMINISTRATION_DELETE_POWER.getCode())){
					operateError = getResources().getString(R.string.fail_changeUserStates_b000066);
					RxBus.get().post(new FunctionEntry("UserManagement",""));
					getRouter().popController(UserDetailController.this);
				}
				String message = "";
				if(type == 1){
					message = getResources().getString(R.string.fail_start);
				}else if(type == 2){
					message = getResources().getString(R.string.fail_stop);
				}else if(type == 3){
					message = getResources().getString(R.string.fail_delete);
				}
				if ("".equals(operateError)) {
					showToast(message);
				} else {
					showToast(operateError+", "+message);
				}
			}
		});
	}

	@Override
	protected void onAttach(@NonNull View view) {
		// Clearing the popup makes showMoreMenu rebuild it, with the current anchor view, on the
		// next tap.
		moreMenu = null;
		super.onAttach(view);
	}

	@Override
	public boolean handleBack(){
		// Back first closes an open popup and consumes the event; otherwise the base class
		// decides.
		boolean handled = false;
		if (moreMenu != null && moreMenu.isShowing()) {
			moreMenu.dismiss();
			handled = true;
		}else {
			handled = super.handleBack();
		}
		return handled;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Only the home item acts, yet every item click is reported as handled.
		switch (item.getItemId()) {
			case android.R.id.home://返回键的id
				handleBack();
				return true;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.delete_user_validate_ok:
				// The delete request is sent only while the confirmation dialog is showing; it is
				// cancelled first, so a second tap sends nothing.
				if(DialogHelper.dialog != null && DialogHelper.dialog.isShowing()){
					DialogHelper.dialog.cancel();
					operateUser(3, "3", userId);
				}
				break;
		}
	}
}
