/*
 * Builds centered, untitled pop-up dialogs from R.layout.comm_show_dialog on the context given to
 * the constructor. Both methods follow the same order: configure the window, set the layout, show
 * the dialog, then look up and fill its views, and return the dialog already visible.
 * showConfirmDialog hides the cancel button. showTwoButtonDialog keeps it and dismisses the dialog
 * itself when no cancel listener is given.
 */
package com.welsalia.quicktransfer.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

public class DialogFactory {
	/**
	 * Every dialog is built on this context, so it has to be one that can show windows, such as an
	 * Activity.
	 */
	private Context appContext;

	public DialogFactory(Context context) {
		appContext = context;
	}
	/**
	 * 显示对话框：可设置是否能取消，不显示取消按钮
	 */
	public Dialog showConfirmDialog(String title, String content,
			String okBtnTxt, OnClickListener okClickListener, Boolean flag) {

		// flag must not be null, because setCancelable unboxes it to a boolean.
		final Dialog dialog;
		int width = CommUtils.getScreenWidth(appContext);

		// requestFeature on the window must come before setContentView, or Android rejects it once
		// content exists.
		dialog = new Dialog(appContext);
		// 设置标题不显示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 显示透明背景
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 显示的时候位置居中
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.setContentView(R.layout.comm_show_dialog);
		// 可以设置能不能被取消
		dialog.setCancelable(flag);

		// Shown before its views are filled; the texts and listeners set afterwards still apply to
		// the visible dialog.
		dialog.show();
		LinearLayout lySubmit = (LinearLayout) dialog
				.findViewById(R.id.ly_show_frame);

		Button okBtn = (Button) dialog.findViewById(R.id.btn_show_sure);
		Button cancleBtn = (Button) dialog.findViewById(R.id.btn_show_cancle);
		TextView titleTv = (TextView) dialog.findViewById(R.id.tv_show_content);
		TextView contentTV = (TextView) dialog
				.findViewById(R.id.tv_show_content_des);
		cancleBtn.setVisibility(View.GONE);
		if (!CommUtils.isTabletScreen(appContext)) {
			// On non-tablet screens the frame is made 30 narrower than the width from
			// CommUtils.getScreenWidth; tablets keep the layout's own width.
			lySubmit.getLayoutParams().width = width - 30;
		}
		okBtn.setText(okBtnTxt);

		titleTv.setText(title);
		// The description view becomes visible only for non-empty content; otherwise it keeps the
		// visibility the layout gives it.
		if (!SignUtils.isEmpty(content)) {
			contentTV.setText(content);
			contentTV.setVisibility(View.VISIBLE);
		}

		// The OK listener does not dismiss the dialog; the caller must do that through the
		// returned Dialog.
		okBtn.setOnClickListener(okClickListener);
		return dialog;
	}

	/**
	 * 显示对话框：可设置是否能取消，显示取消按钮
	 */
	public Dialog showTwoButtonDialog(String title, String content,
			String okBtnTxt, String cancleBtnTxt,
			OnClickListener okClickListener, OnClickListener cancleListener,
			final Boolean flag) {

		// flag must not be null here either, since setCancelable unboxes it.
		final Dialog dialog;
		CommUtils.getScreenWidth(appContext);

		dialog = new Dialog(appContext);
		// 设置标题不显示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 显示透明背景
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 显示的时候位置居中
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.setContentView(R.layout.comm_show_dialog);
		// 可以设置能不能被取消
		dialog.setCancelable(flag);

		dialog.show();
		LinearLayout lySubmit = (LinearLayout) dialog
				.findViewById(R.id.ly_show_frame);

		Button okBtn = (Button) dialog.findViewById(R.id.btn_show_sure);
		Button cancleBtn = (Button) dialog.findViewById(R.id.btn_show_cancle);
		TextView titleTv = (TextView) dialog.findViewById(R.id.tv_show_content);
		TextView contentTV = (TextView) dialog
				.findViewById(R.id.tv_show_content_des);

		okBtn.setText(okBtnTxt);
		cancleBtn.setText(cancleBtnTxt);

		titleTv.setText(title);
		if (!SignUtils.isEmpty(content)) {
			contentTV.setText(content);
			contentTV.setVisibility(View.VISIBLE);
		}

		okBtn.setOnClickListener(okClickListener);
		// Without a cancel listener the button just dismisses the dialog; a supplied listener
		// replaces that behaviour and must dismiss the dialog itself if needed.
		if (cancleListener == null)
			cancleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		else
			cancleBtn.setOnClickListener(cancleListener);
		return dialog;
	}
}
