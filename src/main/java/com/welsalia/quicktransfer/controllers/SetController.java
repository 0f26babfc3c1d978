/*
 * Drives the settings screen: setup reads per-user preferences from SPUtil (push mode and push
 * time range, keyed by the decrypted merchant id plus user id, and the language) and the current
 * account from DbManager, fills the labels, and sets font sizes for a few exact phone screen
 * widths. Row taps go through one shared listener that opens child controllers, a push-mode
 * dialog, a dialer or an update check. Controllers given this instance as a ResultCallback can
 * send values back through resultCallback. Each attach and each confirmed push-mode choice sends
 * the current push type and time range to the merchant service, but only the dialog confirmation
 * shows a success toast. The static pushMode is shared by initView, the dialog and
 * onActivityResumed.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.model.ItemDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.AppUpdateChecker;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.DialogFactory;
import com.welsalia.quicktransfer.util.PushSettingDialog;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.TabletDeviceDialog;

import java.util.HashMap;
import java.util.Map;

public class SetController extends BaseController implements ResultCallback{

	private static final int REQUEST_CODE_1 = 1001;
	private static final int REQUEST_CODE_2 = 1002;
	private static final int REQUEST_CODE_3 = 1003;
	private static final int REQUEST_CODE_4 = 1004;
	@BindView(R.id.open_or_close)
	TextView open_or_close;
	@BindView(R.id.update_password)
	LinearLayout update_password;
	@BindView(R.id.other)
	LinearLayout other;
	@BindView(R.id.set_language)
	LinearLayout set_language;
	@BindView(R.id.push_way)
	LinearLayout push_way;
	@BindView(R.id.push)
	TextView push;
	@BindView(R.id.about_version_des)
	LinearLayout about_version_des;
	@BindView(R.id.about_check_txt)
	LinearLayout about_check_txt;
	@BindView(R.id.I_want_to_share)
	LinearLayout I_want_to_share;
	@BindView(R.id.Focus_on_ddbill)
	LinearLayout Focus_on_ddbill;
	@BindView(R.id.safe_gesturepwd)
	LinearLayout safe_gesturepwd;
	@BindView(R.id.language_type)
	TextView language_type;
	@BindView(R.id.banbenjiance)
	TextView banbenjiance;
	@BindView(R.id.fengxiang)
	TextView fengxiang;
	@BindView(R.id.guanzhu)
	TextView guanzhu;
	@BindView(R.id.banbenshuoming)
	TextView banbenshuoming;
	@BindView(R.id.call)
	TextView call;
	@BindView(R.id.lixikefu)
	TextView lixikefu;
	@BindView(R.id.Lag)
	TextView Lag;
	@BindView(R.id.tv_update_Password)
	TextView tv_update_Password;
	@BindView(R.id.S_MM)
	TextView S_MM;
	@BindView(R.id.qita)
	TextView qita;
	@BindView(R.id.dao)
	TextView dao;
	@BindView(R.id.ag)
	TextView ag;
	@BindView(R.id.push_m)
	TextView push_m;
	@BindView(R.id.push_f)
	TextView push_f;
	private ItemDetail userInfo;
	private int openStatus;
	private int positionType;
	private DialogFactory dialogFactory;
	private String appVersion;
	private TabletDeviceDialog alertDialog;
	private Dialog dialog;
	public static int pushModeIndex; // 当前显示的提示方式（1不推送，2即时推送，3定时推送）
	/**
	 * Selected push mode, 1 to 3 in the same order as pushModeIndex. It is static, so a choice
	 * made in the dialog outlives this instance and is read again by onActivityResumed. initView
	 * treats any value outside 1 to 3 as the hourly mode.
	 */
	public static int pushMode;
	private PushSettingDialog pushDialog;
	@BindView(R.id.start)
	TextView start;
	@BindView(R.id.end)
	TextView end;
	@BindView(R.id.push_time)
	LinearLayout push_time;
	@BindView(R.id.push_sti)
	TextView push_sti;
	private  String pushStartTime; // 推送消息起始时间
	private  String pushEndTime; // 推送消息结束时间
	String merchantKey;
	String userId;
	/**
	 * When set from a mode it is always pushMode minus one, as a string: mode 3 gives "2". It is
	 * the value uploadPushSettings sends.
	 */
	private String pushType = "1"; // 通过推送方式：0:不推送，1:即时推送，2:延时推送
	private RadioButton pushCloseRadio;
	private RadioButton pushPunctualRadio;
	private RadioButton pushHourRadio;
	/**
	 * Read when the upload response arrives, not when the request starts, so its value at that
	 * moment decides the toast for any request still in flight.
	 */
	private boolean suppressToast;

	@Override
	protected void initView(@NonNull View view) {
		// Width in pixels. It is only compared for exact equality in the font-size block below.
		int width = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
		other.setOnClickListener(clickListener);
		Focus_on_ddbill.setOnClickListener(clickListener);
		push_way.setOnClickListener(clickListener);
		set_language.setOnClickListener(clickListener);
		push_time.setOnClickListener(clickListener);
		safe_gesturepwd.setOnClickListener(clickListener);
		update_password.setOnClickListener(clickListener);
		about_version_des.setOnClickListener(clickListener);
		about_check_txt.setOnClickListener(clickListener);
		I_want_to_share.setOnClickListener(clickListener);
		
		// The decrypted merchant id and the user id are joined into a per-user key prefix. For
		// example, merchant "M1" and user "U2" give the key "M1U2ShowChcek" here, and "M1U2start"
		// and "M1U2end" for the time range. The same keys are written by the dialog's OK branch.
		merchantKey = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
		userId = SPUtil.getStringValue("userId");
		// The branches below set the label, pushModeIndex and pushType together. A stored 1, 2 or
		// 3 maps to pushType "0", "1" or "2", and anything else shows the hourly mode.
		pushMode = SPUtil.getIntValue(merchantKey + userId+"ShowChcek");
		// 根据显示模式显示对应的文字
		if (pushMode == 3) {
			push.setText(getResources().getString(R.string.push_hour_txt));
			pushModeIndex = 3;
			pushType = "2"; // 延时推送
		} else if (pushMode == 2) {
			push.setText(getResources().getString(R.string.push_punctual_txt));
			pushModeIndex = 2;
			pushType = "1"; // 即时推送
		} else if (pushMode == 1) {
			push.setText(getResources().getString(R.string.push_close_txt));
			pushModeIndex = 1;
			pushType = "0"; // 不推送
		} else {
			push.setText(getResources().getString(R.string.push_hour_txt));
			pushModeIndex = 3;
			pushType = "2"; // 延时推送
		}
		
		merchantKey = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
		userId = SPUtil.getStringValue("userId");
		// Shows this user's saved start time, or 9:30 when the stored string is empty. The end
		// time below falls back to 22:00 in the same way.
		if (!SPUtil.getStringValue(merchantKey + userId+"start").equals("") && SPUtil.getStringValue(merchantKey + userId+"start") != null) {
			String startTime = SPUtil.getStringValue(merchantKey + userId+"start");
			start.setText(startTime);
		} else {
			start.setText("9:30");
		}
		if (!SPUtil.getStringValue(merchantKey + userId+"end").equals("") && SPUtil.getStringValue(merchantKey + userId+"end") != null) {
			String endTime = SPUtil.getStringValue(merchantKey + userId+"end");
			end.setText(endTime);
		} else {
			end.setText("22:00");
		}
		// Only "zh", "en" and an empty value change the label. Any other stored language leaves
		// the layout's text.
		if("zh".equals(SPUtil.getStringValue("language"))){
			language_type.setText(getResources().getString(R.string.language_ch));
		}else if("en".equals(SPUtil.getStringValue("language"))){
			language_type.setText(getResources().getString(R.string.language_en));
		}else if(TextUtils.isEmpty(SPUtil.getStringValue("language"))){
			language_type.setText(getResources().getString(R.string.language_default));
		}
		AccountDetail accountDetail = DbManager.getInstance().getCurrentUserInfo();
		if(accountDetail != null){
			// Without an account openStatus keeps its default of 0, and a null open date also
			// gives 0. Either way the label below shows the closed state, because only 1 shows
			// open.
			openStatus = accountDetail.getOpenDate() == null ? 0 : Integer.parseInt(accountDetail.getOpenDate());
		}
		if (openStatus == 1) {
			open_or_close.setText(R.string.open);
		} else {
			open_or_close.setText(R.string.close);
		}
		dialogFactory = new DialogFactory(mainActivity);
		// appVersion stays null when no package info comes back.
		PackageInfo info = CommUtils.getInstalledPackageInfo(mainActivity, null);
		if (info != null) {
			appVersion = info.versionName;
		}
		// Only non-tablet screens whose width is exactly 480, 720, 1080 or 1440 pixels get these
		// sizes, and every other width keeps the layout's sizes. Most 1080 and 1440 values are 1.5
		// and 2 times the 720 values; for example push_f goes 34, 51, 68. px2sp converts each
		// value before it is applied.
		if(!CommUtils.isTabletScreen(mainActivity)){
			if (width == 480) {
				push_m.setTextSize(CommUtils.px2sp(mainActivity, 22));
				push_f.setTextSize(CommUtils.px2sp(mainActivity, 25));
				push.setTextSize(CommUtils.px2sp(mainActivity, 21));
				push_sti.setTextSize(CommUtils.px2sp(mainActivity, 25));
				start.setTextSize(CommUtils.px2sp(mainActivity, 21));
				end.setTextSize(CommUtils.px2sp(mainActivity, 21));
				dao.setTextSize(CommUtils.px2sp(mainActivity, 21));
				ag.setTextSize(CommUtils.px2sp(mainActivity, 22));
				S_MM.setTextSize(CommUtils.px2sp(mainActivity, 25));
				tv_update_Password.setTextSize(CommUtils.px2sp(mainActivity, 25));
				open_or_close.setTextSize(CommUtils.px2sp(mainActivity, 21));
				qita.setTextSize(CommUtils.px2sp(mainActivity, 22));
				Lag.setTextSize(CommUtils.px2sp(mainActivity, 25));
				language_type.setTextSize(CommUtils.px2sp(mainActivity, 22));
				lixikefu.setTextSize(CommUtils.px2sp(mainActivity, 25));
				call.setTextSize(CommUtils.px2sp(mainActivity, 25));
				banbenshuoming.setTextSize(CommUtils.px2sp(mainActivity, 25));
				banbenjiance.setTextSize(CommUtils.px2sp(mainActivity, 25));
				fengxiang.setTextSize(CommUtils.px2sp(mainActivity, 25));
				guanzhu.setTextSize(CommUtils.px2sp(mainActivity, 25));
			} else if (width == 720) {
				push_m.setTextSize(CommUtils.px2sp(mainActivity, 30));
				push_f.setTextSize(CommUtils.px2sp(mainActivity, 34));
				push.setTextSize(CommUtils.px2sp(mainActivity, 28));
				push_sti.setTextSize(CommUtils.px2sp(mainActivity, 34));
				start.setTextSize(CommUtils.px2sp(mainActivity, 30));
				end.setTextSize(CommUtils.px2sp(mainActivity, 28));
				dao.setTextSize(CommUtils.px2sp(mainActivity, 28));
				ag.setTextSize(CommUtils.px2sp(mainActivity, 28));
				S_MM.setTextSize(CommUtils.px2sp(mainActivity, 34));
				tv_update_Password.setTextSize(CommUtils.px2sp(mainActivity, 34));
				open_or_close.setTextSize(CommUtils.px2sp(mainActivity, 28));
				qita.setTextSize(CommUtils.px2sp(mainActivity, 30));
				Lag.setTextSize(CommUtils.px2sp(mainActivity, 34));
				language_type.setTextSize(CommUtils.px2sp(mainActivity, 30));
				lixikefu.setTextSize(CommUtils.px2sp(mainActivity, 34));
				call.setTextSize(CommUtils.px2sp(mainActivity, 34));
				banbenshuoming.setTextSize(CommUtils.px2sp(mainActivity, 34));
				banbenjiance.setTextSize(CommUtils.px2sp(mainActivity, 34));
				fengxiang.setTextSize(CommUtils.px2sp(mainActivity, 34));
				guanzhu.setTextSize(CommUtils.px2sp(mainActivity, 34));
			} else if (width == 1080) {
				push_m.setTextSize(CommUtils.px2sp(mainActivity, 45));
				push_f.setTextSize(CommUtils.px2sp(mainActivity, 51));
				push.setTextSize(CommUtils.px2sp(mainActivity, 42));
				push_sti.setTextSize(CommUtils.px2sp(mainActivity, 51));
				start.setTextSize(CommUtils.px2sp(mainActivity, 42));
				end.setTextSize(CommUtils.px2sp(mainActivity, 42));
				dao.setTextSize(CommUtils.px2sp(mainActivity, 42));
				ag.setTextSize(CommUtils.px2sp(mainActivity, 45));
				S_MM.setTextSize(CommUtils.px2sp(mainActivity, 51));
				tv_update_Password.setTextSize(CommUtils.px2sp(mainActivity, 51));
				open_or_close.setTextSize(CommUtils.px2sp(mainActivity, 42));
				qita.setTextSize(CommUtils.px2sp(mainActivity, 45));
				Lag.setTextSize(CommUtils.px2sp(mainActivity, 51));
				language_type.setTextSize(CommUtils.px2sp(mainActivity, 45));
				lixikefu.setTextSize(CommUtils.px2sp(mainActivity, 51));
				call.setTextSize(CommUtils.px2sp(mainActivity, 51));
				banbenshuoming.setTextSize(CommUtils.px2sp(mainActivity, 51));
				banbenjiance.setTextSize(CommUtils.px2sp(mainActivity, 51));
				fengxiang.setTextSize(CommUtils.px2sp(mainActivity, 51));
				guanzhu.setTextSize(CommUtils.px2sp(mainActivity, 51));
			} else if (width == 1440) {
				push_m.setTextSize(CommUtils.px2sp(mainActivity, 60));
				push_f.setTextSize(CommUtils.px2sp(mainActivity, 68));
				push.setTextSize(CommUtils.px2sp(mainActivity, 56));
				push_sti.setTextSize(CommUtils.px2sp(mainActivity, 68));
				start.setTextSize(CommUtils.px2sp(mainActivity, 60));
				end.setTextSize(CommUtils.px2sp(mainActivity, 56));
				dao.setTextSize(CommUtils.px2sp(mainActivity, 56));
				ag.setTextSize(CommUtils.px2sp(mainActivity, 56));
				S_MM.setTextSize(CommUtils.px2sp(mainActivity, 68));
				tv_update_Password.setTextSize(CommUtils.px2sp(mainActivity, 68));
				open_or_close.setTextSize(CommUtils.px2sp(mainActivity, 56));
				qita.setTextSize(CommUtils.px2sp(mainActivity, 60));
				Lag.setTextSize(CommUtils.px2sp(mainActivity, 68));
				language_type.setTextSize(CommUtils.px2sp(mainActivity, 60));
				lixikefu.setTextSize(CommUtils.px2sp(mainActivity, 68));
				call.setTextSize(CommUtils.px2sp(mainActivity, 68));
				banbenshuoming.setTextSize(CommUtils.px2sp(mainActivity, 68));
				banbenjiance.setTextSize(CommUtils.px2sp(mainActivity, 68));
				fengxiang.setTextSize(CommUtils.px2sp(mainActivity, 68));
				guanzhu.setTextSize(CommUtils.px2sp(mainActivity, 68));
			}
		}
	}
	@Override
	protected void initData() {
		positionType = SPUtil.getIntValue("positionType");
	}
	@Override
	protected int getLayoutId() {
		return R.layout.set;
	}
	/*
	 * 点击事件
	 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
        	  // Drops a tap that follows another one too quickly, so a double tap cannot push the
        	  // same controller twice.
        	  if (CommUtils.isFastDoubleClick() == true) {
                	return;
            }
            switch (v.getId()) {
            case R.id.push_way:
            	// 提示方式
            	showPushDialog();
            	break;
            // The labels' current times go to the child under "start" and "end", and this
            // controller is passed as its callback. The start/end branch of resultCallback updates
            // these labels.
            case R.id.push_time:
            	// 提示时间段
            	Bundle bundle=new BundleBuilder(new Bundle()).
            			putString("start", start.getText().toString()).
            			putString("end", end.getText().toString()).build();

    			// RETAIN_DETACH keeps this view, with its bound labels and their texts, while the
    			// child controller covers it.
    			setRetainViewMode(RetainViewMode.RETAIN_DETACH);
    			pushController(new Push_timeController(SetController.this,bundle));
            	break;
			case R.id.Focus_on_ddbill:
				pushController(new MyFocusController());
				break;
			case R.id.I_want_to_share:
				pushController(new MySharedController());
				break;
			case R.id.update_password:
				setRetainViewMode(RetainViewMode.RETAIN_DETACH);
				pushController(new ChangePasswordController());

				break; 
			case R.id.safe_gesturepwd:
				setRetainViewMode(RetainViewMode.RETAIN_DETACH);
				pushController(new SafeManageController(SetController.this));
				break;
			case R.id.set_language:
				pushController(new LanguageController());
				break;
			case R.id.other:
				// Tablets get an information dialog instead of the dialer.
				if(CommUtils.isTabletScreen(mainActivity)){
					// 平板电脑上弹出提示框
					showKnownDialog();
				}else{
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call. The number depends on whether the language setting is "en".
					if("en".equals(SPUtil.getStringValue("language"))){
						Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100123"));
						mainActivity.startActivity(mIntent);
		        	}else{
			            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555010"));  
			            mainActivity.startActivity(mIntent);
		        	}
				}
				break;
			case R.id.about_version_des:
				pushController(new VersionDesController());
				break;
			case R.id.about_check_txt:
				// The argument true is passed to checkUpdate, and the result is handled inside
				// AppUpdateChecker.
				new AppUpdateChecker().checkUpdate(true);
				break;
			default:
				break;
			}
        }
	};
	/**
	 * The dialog is kept in a field so its own button listener can cancel it. Title and message
	 * are empty strings, and the single i_konw button closes it.
	 */
	private void showKnownDialog() {
		alertDialog = new TabletDeviceDialog(mainActivity, true);
		alertDialog.showWithMessage("", "",
				getResources().getString(R.string.i_konw), new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.i_konw:
						alertDialog.cancel();
						break;
					}
				}
		});
	}
	/**
	 * Turns each "|" into a newline, so "a|b" becomes "a" and "b" on two lines. Text that
	 * SignUtils.isEmpty accepts is returned unchanged.
	 */
	protected String formatLineBreaks(String text) {
		if (!SignUtils.isEmpty(text)) {
			return text.replace("|", "\n");
		}
		return text;
	}
	/*
	 * 接收返回的数据
	 */
	@Override
	public void resultCallback(Map result) {
		// The open_close key is checked first, so a map that holds both kinds of keys only updates
		// the switch label. The time range is applied only when both "start" and "end" are
		// present.
		if(result.containsKey("open_close")){
			if ((Integer) result.get("open_close") == 1) {
				open_or_close.setText(R.string.open);
			} else {
				open_or_close.setText(R.string.close);
			}
		}else if (result.containsKey("start") && result.containsKey("end")) {
			start.setText("" + result.get("start"));
			end.setText("" + result.get("end"));
		}
		// The toolbar and title are restored after any result, because a child controller may have
		// changed them while it was shown.
		toolbar.setVisibility(View.VISIBLE);
		setTitle(R.string.Settings);
	}
	/**
	 * Refreshes labels when the activity resumes. The switch label follows DbManager's login
	 * state, where 1 means open.
	 */
	@Override
	protected void onActivityResumed(Activity activity) {
		// 手势锁开关为1时显示开，否则显示关
		if(DbManager.getInstance().getLoginState() == 1){
			// The bound views may be null when no view is attached, hence the checks.
			if(open_or_close != null){
				open_or_close.setText(R.string.open);
			}
		}else{
			if(open_or_close != null){
				open_or_close.setText(R.string.close);
			}
		}
		// Re-applies the static pushMode to the label and index only; pushType is left as it was.
		// A mode outside 1 to 3 leaves the label untouched.
		if(push != null){
			// 根据显示模式显示对应的文字
			if(pushMode == 3){
				push.setText(getResources().getString(R.string.push_hour_txt));
				pushModeIndex = 3;
			}else if(pushMode == 2){
				push.setText(getResources().getString(R.string.push_punctual_txt));
				pushModeIndex = 2;
			}else if(pushMode == 1){
				push.setText(getResources().getString(R.string.push_close_txt));
				pushModeIndex = 1;
			}
		}
		// The base class is called after the labels are refreshed.
		super.onActivityResumed(activity);
	}
	@Override
	protected void onAttach(@NonNull View view) {
		// Each attach restores the toolbar and title and uploads the current settings.
		super.onAttach(view);
		toolbar.setVisibility(View.VISIBLE);
		setTitle(R.string.Settings);
		setRetainViewMode(RetainViewMode.RETAIN_DETACH);
		// The flag has to be set before the upload so the success callback of this automatic
		// upload shows no toast.
		suppressToast = true;
		uploadPushSettings();
	}
	/*
	 * 弹出消息推送方式选择框
	 **/
	private void showPushDialog() {
		// The dialog is kept in a field because its click listener looks up the radio buttons and
		// closes the dialog through it.
		pushDialog = new PushSettingDialog(mainActivity, true);
		pushDialog.showWithOptions("", "",
				getResources().getString(R.string.setting_ok_txt),
				getResources().getString(R.string.app_cancle),
				getResources().getString(R.string.push_close_txt), 
				getResources().getString(R.string.push_punctual_txt),
				getResources().getString(R.string.push_hour_txt),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The three radio buttons are looked up again on every click inside the
						// dialog.
						pushCloseRadio = (RadioButton)pushDialog.findViewById(R.id.rb_1);
    			    	pushPunctualRadio = (RadioButton)pushDialog.findViewById(R.id.rb_2);
    			    	pushHourRadio = (RadioButton)pushDialog.findViewById(R.id.rb_3);
						switch (v.getId()) {
						case R.id.rb_1: // 不接收消息（不推送）
							pushCloseRadio.setButtonDrawable(getResources().getDrawable(R.drawable.check));
							pushPunctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							pushHourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							// A radio tap writes the static pushMode at once, before OK. The
							// cancel branch is what puts it back.
							pushMode = 1;
							break;
						case R.id.rb_2: // 即时通知方式
							pushCloseRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							pushPunctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable.check));
							pushHourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							pushMode = 2;
							break;
						case R.id.rb_3: // 定时通知方式
							pushCloseRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							pushPunctualRadio.setButtonDrawable(getResources().getDrawable(R.drawable.uncheck));
							pushHourRadio.setButtonDrawable(getResources().getDrawable(R.drawable.check));
							pushMode = 3;
							break;
						// OK stores the chosen mode under the per-user "ShowChcek" key and sets
						// the matching pushType. Mode 2, for example, shows the punctual text,
						// sets pushType "1" and stores 2.
						case R.id.btn_push_ok:
							// 确定按钮：根据消息推送方式显示选择对应的文字
							if (pushMode == 1) {
								push.setText(getResources().getString(R.string.push_close_txt));
								pushType = "0";
								merchantKey = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
								userId = SPUtil.getStringValue("userId");
								SPUtil.setValue(merchantKey + userId+"ShowChcek", 1); // 保存到本地数据中
							} else if (pushMode == 2) {
								push.setText(getResources().getString(R.string.push_punctual_txt));
								pushType = "1";
								merchantKey = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
								userId = SPUtil.getStringValue("userId");
								SPUtil.setValue(merchantKey + userId+"ShowChcek", 2); // 保存到本地数据中
							} else if (pushMode == 3) {
								push.setText(getResources().getString(R.string.push_hour_txt));
								pushType = "2";
								merchantKey = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
								userId = SPUtil.getStringValue("userId");
								SPUtil.setValue(merchantKey + userId+"ShowChcek", 3); // 保存到本地数据中
							}
							// 上传及显示消息
							suppressToast = false;
							// This upload has the toast enabled and is sent before the dialog
							// closes.
							uploadPushSettings();
							pushDialog.cancel();
							break;
						// Cancel recovers pushMode by comparing the label with the three option
						// strings. This undoes radio taps, because the label only changes on OK.
						case R.id.btn_push_cancle: // 取消按钮
							if (push.getText().toString().equals(getResources().getString(R.string.push_close_txt))) {
								pushMode = 1;
							} else if (push.getText().toString().equals(getResources().getString(R.string.push_punctual_txt))) {
								pushMode = 2;
							} else if (push.getText().toString().equals(getResources().getString(R.string.push_hour_txt))) {
								pushMode = 3;
							}
							pushDialog.dismiss();
							break;
						}
					}
				});
    }
	/*
	 * 上传提示方式和时间段
	 */
	private void uploadPushSettings() {
		// authCode and merchantId are stored encrypted and are decrypted with the normal key
		// before use; userId is used as stored.
		String authCode = SPUtil.getStringValue("authCode");// 用户登录认证码
		String merchantId = SPUtil.getStringValue("merchantId");
		String userId = SPUtil.getStringValue("userId");
		// Times are read from the labels, so the upload sends whatever the screen shows, including
		// the 9:30 and 22:00 defaults.
		pushStartTime = start.getText().toString();
		pushEndTime = end.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pushType", pushType);
		params.put("pushStartTime", pushStartTime);
		params.put("pushEndTime", pushEndTime);
		params.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
		params.put("userId", userId);
		params.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
		// The request is signed over all six parameters with mode 0, and only the signed string is
		// sent together with the merchant id and user id.
		final String signStr = SignUtils.sign(params, 0);
		// RxObserver.applySchedulers sets the threads for the call, and only a successful result
		// is handled here.
		ServiceFactory.getMerchantService().updatePushSetting(signStr, CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode data) {
                    	// 浏览界面时不显示保存成功的提示
                        if (!suppressToast) {
                        	// Tablets use CommUtils.showToast, while phones use the controller's
                        	// own showToast.
                        	if(CommUtils.isTabletScreen(mainActivity)){
                        		CommUtils.showToast(mainActivity, getResources().getString(R.string.push_saveToast));
                        	}else{
                        		showToast(getResources().getString(R.string.push_saveToast));
                        	}
                        }
                    }
                });
    }
	
}
