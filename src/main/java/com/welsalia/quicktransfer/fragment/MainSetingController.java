/*
 * "More" tab controller that shows a menu of rows and routes each tap to a screen on the parent
 * MainController. initView uses the stored merchantType and position values to decide whether the
 * user-management row and the collection row are shown, and only wires the collection row's click
 * there; initData then wires every other row. One shared clickListener dispatches on the view id.
 * onAttach stores the parent controller, so taps depend on the view being attached first.
 */
package com.welsalia.quicktransfer.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.controllers.BalanceController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SetController;
import com.welsalia.quicktransfer.controllers.SummaryGraphsController;
import com.welsalia.quicktransfer.controllers.TradeChartController;
import com.welsalia.quicktransfer.controllers.UserManagementController;
import com.welsalia.quicktransfer.util.ExitAppDialog;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.ViewUtils;

public class MainSetingController extends BaseController  {
	private ExitAppDialog controllerHelper;
	@BindView(R.id.Collection)  RelativeLayout Collection;
	@BindView(R.id.transaction_management)  RelativeLayout transaction_management;
	@BindView(R.id.balance_enquiry)  RelativeLayout balance_enquiry;
	@BindView(R.id.summary_figure)  RelativeLayout summary_figure;
	@BindView(R.id.transaction_figure)  RelativeLayout transaction_figure;
	@BindView(R.id.set)  RelativeLayout set;
	@BindView(R.id.btn_seting_exit)  LinearLayout btn_seting_exit;
	@BindView(R.id.rl_user_management)
	RelativeLayout rl_user_management;
	@BindView(R.id.view_line)
	View view_line;
	boolean rightsPending;
	boolean rightsChecked;
	boolean rightsEnabled;
	private Activity activity;
	
	private MainController mainController;
	
	@Override
	protected void initView(@NonNull View view) {
		setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
		toolbar.setTitle(R.string.More);
		String merchantType = SPUtil.getStringValue("merchantType");
        String postion = SPUtil.getStringValue("position");
		// Position "0" only ever makes the user-management row and its divider visible; for any
		// other position they keep the visibility set in the layout.
		if("0".equals(postion)){
			rl_user_management.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		}
		// Example: merchantType "1" with position "2" shows the collection row and wires its
		// click, while merchantType "0" hides it. Any other pair, such as merchantType "1" with
		// position "3", leaves the row at its layout visibility with no listener.
		if("0".equals(merchantType)){
			Collection.setVisibility(View.GONE);
		}else if("1".equals(merchantType)&&"0".equals(postion)){
			Collection.setVisibility(View.VISIBLE);
			Collection.setOnClickListener(clickListener);
		}else if("1".equals(merchantType)&&"1".equals(postion)){
			Collection.setVisibility(View.VISIBLE);
			Collection.setOnClickListener(clickListener);
		}else if("1".equals(merchantType)&&"2".equals(postion)){
			Collection.setVisibility(View.VISIBLE);
			Collection.setOnClickListener(clickListener);
		}
	}
	
	@Override
	protected void initData() {
		// Unlike the collection row, these rows get a listener for every user; the user-management
		// row is clickable even when it stays at its layout default visibility.
		set.setOnClickListener(clickListener);
		btn_seting_exit.setOnClickListener(clickListener);
		transaction_management.setOnClickListener(clickListener);
		balance_enquiry.setOnClickListener(clickListener);
		summary_figure.setOnClickListener(clickListener);
		transaction_figure.setOnClickListener(clickListener);
		rl_user_management.setOnClickListener(clickListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.more;
	}
	
	

	@Override
	protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
		if (changeType.isEnter) {
			
		} 
		super.onChangeStarted(changeHandler, changeType);
	}
	

	private static final int REQUEST_CODE_FIRST = 1000;
    private static final int REQUEST_CODE_SECOND = 1001;
    
    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }
	
	/**
	 * One listener shared by all rows; the switch on view id picks the destination, and ids not
	 * listed are ignored.
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_seting_exit:
				   mainActivity.showLogoutDialog();
				break;
			case R.id.Collection:
				NavigationUtil.openGetMoneyPageWithFetch(mainController,false);
				break;
			case R.id.rl_user_management:
				mainController.pushController(new UserManagementController());
				break;
			case R.id.transaction_management:
				// Switches the parent's pager to page 2 in place of pushing a new screen; when the
				// parent's vp2 field is null, it finds the pager in the activity by id instead.
				if (mainController.vp2 != null) {
					mainController.vp2.setCurrentItem(2);
				}else {
					((ViewPager) mainActivity.findViewById(R.id.vp_2)).setCurrentItem(2);
				}
				break;
			case R.id.balance_enquiry:
				mainController.pushController(new BalanceController());
				break;
			case R.id.summary_figure:
				mainController.pushController(new SummaryGraphsController());
				break;
			case R.id.transaction_figure:
				mainController.pushController(new TradeChartController());
				break;
			case R.id.set:
				mainController.pushController(new SetController());
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onAttach(@NonNull View view) {
		ViewUtils.setupToolbar(toolbar);
		// The cast fails unless this controller is a child of MainController, and every navigation
		// case in clickListener needs this field.
		mainController = (MainController)getParentController();
		super.onAttach(view);
	}
}
