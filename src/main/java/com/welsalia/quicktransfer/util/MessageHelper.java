/*
 * A singleton that shows toast messages and a loading dialog, each held in a static field and
 * reused across calls. The first showToast builds the toast: a centered custom view on tablets, or
 * a standard centered text toast otherwise. Later calls only replace its text and show it again.
 * The loading dialog is likewise created once per activity and afterwards only has its content
 * changed.
 */
package com.welsalia.quicktransfer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bluelinelabs.conductor.demo.R;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.LoadingDialog;

public class MessageHelper {
	/**
	 * Shared by every caller, so repeated calls reuse one toast object instead of creating a new
	 * one each time.
	 */
	private static Toast toast;
	private static LoadingDialog loadingDialog;
	private static Activity loadingActivity;

	private static final MessageHelper INSTANCE = new MessageHelper();

	private MessageHelper() {

	}

	public static MessageHelper getInstance() {
		return INSTANCE;
	}

	public void showToast(Activity activity, String text) {
		// The toast is built on the application context, so the activity argument is not used in
		// this method.
		if (toast == null) {
			if(CommUtils.isTabletScreen(BaseApp.getInstance().getApplicationContext())) {
				View view = LayoutInflater.from(BaseApp.getInstance().getApplicationContext()).inflate(R.layout.activity_toast, null);
				TextView text_tv = (TextView) view.findViewById(R.id.toastText);
				text_tv.setText(text);

				toast = new Toast(BaseApp.getInstance().getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(view);
			}else{
				toast = Toast.makeText(BaseApp.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}

		} else {
			// The tablet check is repeated because the two toast kinds hold their text
			// differently: the custom one in its toastText view, the standard one through setText.
			if(CommUtils.isTabletScreen(BaseApp.getInstance().getApplicationContext())) {
				TextView text_tv = (TextView) toast.getView().findViewById(R.id.toastText);
				text_tv.setText(text);
			}else {
				toast.setText(text);
			}
		}
		toast.show();
	}

	/**
	 * toast取消显示方法
	 */
	public void cancelToast(){
		if (toast!=null){
			toast.cancel();
		}
	}

	public void showToast(Activity activity, int text) {
		// Resolves the string resource through the activity, then uses the String version.
		showToast(activity, activity.getResources().getString(text));
	}

	public void showLoading(Activity activity, String content) {
		// Passes true for cancle, which matters only if this call is the one that creates the
		// dialog.
		showLoading(activity, content, true);
	}

	public void showLoading(Activity activity, String content, Boolean cancle) {
		// Any exception from creating or showing the dialog is swallowed, so on failure nothing
		// appears and the caller is not told.
		try {
			// Built anew when the activity differs from the one it was built with (a dialog cannot
			// show in a finished activity's window); later calls from that activity reuse it and
			// only change its content, so their cancle argument has no effect.
			if (loadingDialog == null || loadingActivity != activity) {
				loadingDialog = new LoadingDialog(activity, content, cancle);
				loadingActivity = activity;
			}
			loadingDialog.setContent(content);
			loadingDialog.show();
		} catch (Exception e) {
			// 忽略异常
		}

	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				// 忽略异常
			}

		}
	}

	public void showLoading(Activity activity) {
		showLoading(activity, activity.getResources().getString(R.string.dialog_loading));
	}
}
