/*
 * Shows the More screen: three rows push the transaction management, statistics and settings
 * controllers, and an exit row opens a confirm dialog whose sure button logs out. logout reads the
 * stored merchant, user and auth code values, decrypts two of them, signs the parameters and calls
 * the account service. Success and error both end in NavigationUtil.logoutToLogin. Back either
 * calls openGetMoney or pops this controller, depending on the "fro" argument read in initView.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.TerritoryMark;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.ExitAppDialog;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.SignUtils;

public class MoreController extends BaseController {
	private static final int REQUEST_CODE_FIRST = 1000;
	private static final int REQUEST_CODE_SECOND = 1001;

	@BindView(R.id.transaction_management)
	RelativeLayout transaction_management;
	@BindView(R.id.transaction_statistics)
	RelativeLayout transaction_statistics;
	@BindView(R.id.set)
	RelativeLayout set;
	@BindView(R.id.btn_seting_exit)
	LinearLayout btnExit;
	/**
	 * Kept in a field so onDetach can dismiss a dialog that is still showing when the view
	 * detaches.
	 */
	ExitAppDialog exitDialog;
	private TerritoryMark territoryMark;
	/**
	 * Taken from the "fro" argument and false when no arguments are given; it decides what
	 * handleBack does.
	 */
	boolean fromSource;

	public MoreController() {
	}

	public MoreController(Bundle args) {
		super(args);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.more2;
	}

	@Override
	protected void initView(@NonNull View view) {
		toolbar.setVisibility(View.VISIBLE);

		toolbar.setTitle(R.string.More);
		if (getArgs() != null) {
			fromSource = getArgs().getBoolean("fro", false);
		}

		transaction_statistics.setOnClickListener(clickListener);
		transaction_management.setOnClickListener(clickListener);
		set.setOnClickListener(clickListener);
		btnExit.setOnClickListener(clickListener);
	}

	@Override
	protected void initData() {


	}

	/**
	 * One listener serves all four rows, which it tells apart by view id. Each row click pushes a
	 * new controller instance.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.transaction_management:
					pushController(new TransactionController());
					break;
				case R.id.transaction_statistics:
					pushController(new StatisticsController());
					break;
				case R.id.set:

					pushController(new SetController());
					break;
				case R.id.btn_seting_exit:

					showExitDialog();
					break;
				default:
					break;
			}

		}
	};


	//打开二维码收款页面
	public void openGetMoney() {
		System.out.println("444444");
		// Puts territoryMark into the arguments under the "territoryMark" key and pushes
		// QcodeGetMoneyController; the push happens only inside this null branch.
		if (territoryMark == null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("territoryMark", territoryMark);
			pushController(new QcodeGetMoneyController(bundle));
		}
	}

	/**
	 * Creates a new dialog on each call and replaces exitDialog, so onDetach only sees the latest
	 * one. The title and message are empty, and the click handler tells the two buttons apart by
	 * id.
	 */
	public void showExitDialog() {
		exitDialog = new ExitAppDialog(getActivity(), true);
		exitDialog.showWithButtons("", "",
				getResources().getString(R.string.app_sure),
				getResources().getString(R.string.app_cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.app_sure:
								// logout only starts the request; the dialog closes right away
								// while the call runs on the schedulers set by applySchedulers.
								logout();
								exitDialog.cancel();

								break;
							case R.id.app_cancle:

								exitDialog.dismiss();
								break;
						}
					}
				});
	}


	/**
	 * 登录注销
	 */
	private void logout() {
		// merchantId and authCode are stored encrypted and decrypted with CommUtils.getNormalKey
		// before use, while userId is sent as stored. The same decrypted merchant id goes into the
		// signed parameters and into the call argument, so the two match.
		String authCode = SPUtil.getStringValue("authCode");
		String merchantId = SPUtil.getStringValue("merchantId");
		String userId = SPUtil.getStringValue("userId");
		AuthParams authParams = new AuthParams();
		authParams.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
		authParams.put("userId", userId);
		authParams.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		String sign = SignUtils.sign(authParams, 0);
		ServiceFactory.getAccountService()
				.logout(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
				.compose(RxObserver.applySchedulers())
				.subscribe(new RxObserver<ResultCode>() {
					// Both outcomes navigate to login, so the user is logged out locally even when
					// the server call fails.
					@Override
					public void onError(Throwable e) {
						NavigationUtil.logoutToLogin(mainActivity);
					}

					@Override
					public void onSuccess(ResultCode code) {

						NavigationUtil.logoutToLogin(mainActivity);
					}
				});
	}

	@Override
	public boolean handleBack() {
		// When fromSource is set, back calls openGetMoney and this controller stays on the stack;
		// either way the press counts as handled.
		if (fromSource) {
			openGetMoney();
		} else {
			// This removes the current Controller from the host, bringing us back to the previous one
			getRouter().popCurrentController();
		}
		// Return true to tell the Controller that we've handled the back press and that it should abort its default implementation
		return true;
	}

	@Override
	protected void onDetach(@NonNull View view) {
		// Checks isShowing so that only a dialog still on screen is dismissed when this view
		// detaches.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}

		super.onDetach(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
