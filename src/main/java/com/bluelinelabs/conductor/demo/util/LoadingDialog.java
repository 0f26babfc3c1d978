/*
 * Wraps a Dialog built from the loading layout, with a progress label whose text can be changed.
 * Touching outside never closes it, and the back key closes it through dismiss() and consumes the
 * key event.
 */
package com.bluelinelabs.conductor.demo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.R;

public class LoadingDialog {
	private Dialog mDialog;
	private TextView tv_progress;
	private Activity currentActivity;

	/**
	 * The context must be an Activity or the cast throws; isCancel is unboxed, so passing null
	 * throws as well.
	 */
	public LoadingDialog(Context context, String loadingcontent,Boolean isCancel) {
		currentActivity = ((Activity) context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading, null);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(isCancel);
		tv_progress.setText(loadingcontent);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean intercept = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back key closes the loading dialog
					dismiss();
					intercept = true;
				}

				return intercept;
			}
		});

	}

	public void show() {
		try {
			mDialog.show();
		} catch (Exception e) {

		}
	}

	public void dismiss() {
		// Dismissing is skipped once the activity is finishing, and also when the activity
		// reference is null.
		if (currentActivity != null && !currentActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}


	public boolean isshow() {
		return mDialog.isShowing();
	}

	public void setContent(String text){
		tv_progress.setText(text);
	}
}
