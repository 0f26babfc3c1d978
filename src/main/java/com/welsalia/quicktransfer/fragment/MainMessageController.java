/*
 * Message tab controller that shows unread counts for announcements and notices and opens their
 * detail screens. On first app run, initData asks the message service for the latest unread
 * announcement and shows it in a dialog, handing over messageHandler so that a
 * MESSAGE_REFRESH_WHAT message sent to it triggers refreshMessageCount. refreshMessageCount can
 * also be driven by resultCallback; it fetches per-type counts and updates this tab's two badges
 * plus the main activity's total badge. Both requests sign the stored, decrypted merchant and auth
 * values before calling the service. onAttach must run before any click, because it sets the
 * parent MainController that navigation pushes onto.
 */
package com.welsalia.quicktransfer.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.controllers.AnnounceController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.NoticeController;
import com.welsalia.quicktransfer.dialog.DialogHelper;
import com.welsalia.quicktransfer.model.CountListResult;
import com.welsalia.quicktransfer.model.NamedCount;
import com.welsalia.quicktransfer.model.SalesmanInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResultCallback so another screen can hand back a result that makes this tab recount
 * its messages.
 */
public class MainMessageController extends BaseController implements View.OnClickListener, ResultCallback {
	
	@BindView(R.id.tv_notice_msgcount)
	TextView tv_notice_msgcount;
	@BindView(R.id.tv_announce_msgcount)
	TextView tv_announce_msgcount;
	@BindView(R.id.ll_message_announce)
  LinearLayout ll_message_announce;
	@BindView(R.id.ll_message_notice)
  LinearLayout ll_message_notice;
	/**
	 * Message code that messageHandler treats as a request to reload the unread counts.
	 */
	public static final int MESSAGE_REFRESH_WHAT = 1003;


  /**
   * Total-unread badge owned by the main activity layout, not by this controller's view, so it is
   * looked up in initView rather than bound.
   */
  private TextView mainMsgCount;


    private MainController mainController;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this controller; messages of any other code are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_REFRESH_WHAT:
				refreshMessageCount();
				break;
			}
		}
	};

  @Override
  protected void initView(@NonNull View view) {
    	// RETAIN_DETACH keeps this view alive when the controller is detached, so the bound badge
    	// fields stay valid while the tab is hidden.
    	setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
    	ll_message_announce.setOnClickListener(this);
    	ll_message_notice.setOnClickListener(this);
    mainMsgCount = (TextView) mainActivity.findViewById(R.id.tv_main_msgcount);
  }

  @Override
  protected void initData() {

        // AppConstants.isFirstRun is static and is reset here, so the announcement popup is
        // requested at most once per process even if this controller is recreated.
        if (AppConstants.isFirstRun) {
            loadMessageCount();
            AppConstants.isFirstRun = false;
        }
  }

	public Handler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * Requests the last unread announcement without a dialog; the only visible effect is the popup
	 * on status "0", and errors are ignored.
	 */
	private void loadMessageCount(){
		 
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> paramPublic=new HashMap<String, String>();
		// merchantId and authCode are stored encrypted and are decrypted with the normal key
		// before signing, while userId is sent as stored.
		paramPublic.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
		paramPublic.put("userId", userId);
		paramPublic.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		String jsonStrData = SignUtils.sign(paramPublic,0);
        ServiceFactory.getMessageService().getLastUnreadAnnouncement(jsonStrData,CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()),userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver<SalesmanInfo>() {
            @Override
            protected void onError(SalesmanInfo errorResult, String errorMessage) {
            	 handleError(errorResult,errorMessage);
            }

            @Override
            public void onSuccess(SalesmanInfo resultData) {
            	handleSuccess(resultData);
            }

			@Override
			public boolean isNeedDialog() {
				return false;
			}
			
			public void handleError(SalesmanInfo errorResult, String errorMessage) {
			}
			
			public void handleSuccess(SalesmanInfo info) {
				
				String code = info.getResponseStatus();
				 if("0".equals(code)){
					 // messageHandler is passed along so the dialog can post MESSAGE_REFRESH_WHAT
					 // back to this controller to refresh the counts.
					 DialogHelper.showAnnouncement(mainActivity, info.getUserName(), info.getEmail(), info.getAddress(), messageHandler);
				 }
			}
        });
	}


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onClick(View view) {
      // Drops a tap that follows too closely on the previous one, so one double tap cannot push
      // two copies of a screen.
      if (CommUtils.isFastDoubleClick()) {
			return;
		}
      switch (view.getId()) {
    	// 跳转至公告
  		case R.id.ll_message_announce:
  			mainController.pushController(new AnnounceController());
  			break;
  		// 跳转至通知
  		case R.id.ll_message_notice:
  			mainController.pushController(new NoticeController());
  			break;
      
      default:
    	  break;
      }
    }
    
    @Override
	public void resultCallback(Map data) {
		refreshMessageCount();
	}

	/**
	 * Reads each NamedCount: name "1" drives the announcement badge, name "2" the notice badge,
	 * and every entry, whatever its name, is added to the total for the main badge.
	 */
	public void refreshMessageCount() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
		Map<String, String> paramPublic=new HashMap<String, String>();
		paramPublic.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
		paramPublic.put("userId", userId);
		paramPublic.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		String jsonStrData = SignUtils.sign(paramPublic,0);
        ServiceFactory.getMessageService().getMsgList(jsonStrData,CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()),userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver<CountListResult>() {
            @Override
            public void onSuccess(CountListResult resultData) {
            	handleCountResult(resultData);
            }

			@Override
			public boolean isNeedDialog() {
				return false;
			}
			
			public void handleCountResult(CountListResult result) {
				int count = 0;
				try {
					// Example: counts {1:3, 2:120} show "3" on announcements, a visible but empty
					// notice badge since 120 > 99, and an empty main badge for the total 123.
					for (NamedCount countType : result.getCounts()) {
						count = count + Integer.valueOf(countType.getCount());
						if (countType.getName().equals("1")) {
							// The bound views are nulled on unbind, so a response that arrives
							// after the view is gone skips the badge rather than crashing.
							if (tv_announce_msgcount != null) {
								if (countType.getCount() > 0) {
									tv_announce_msgcount.setVisibility(View.VISIBLE);
									if (countType.getCount() > 99)
										tv_announce_msgcount.setText("");
									else
										tv_announce_msgcount.setText(String.valueOf(countType.getCount()));
								} else {
									// INVISIBLE rather than GONE keeps the badge's space in the
									// layout, so a count of zero does not shift neighbouring
									// views.
									tv_announce_msgcount.setVisibility(View.INVISIBLE);
								}
							}
						} else if (countType.getName().equals("2")) {
							if (tv_notice_msgcount != null) {
								if (countType.getCount() > 0) {
									tv_notice_msgcount.setVisibility(View.VISIBLE);
									if (countType.getCount() > 99)
										tv_notice_msgcount.setText("");
									else
										tv_notice_msgcount.setText(String.valueOf(countType.getCount()));
								} else {
									tv_notice_msgcount.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					if (mainMsgCount != null) {
						if (count <= 0) {
							mainMsgCount.setVisibility(View.INVISIBLE);
						} else {
							mainMsgCount.setVisibility(View.VISIBLE);
							if (count > 99)
								mainMsgCount.setText("");
							else
								mainMsgCount.setText(String.valueOf(count));
						}
					}
				} catch (NumberFormatException nfe) {
					// If parsing fails, the per-type badges keep whatever they showed before and
					// only the total badge is hidden.
					mainMsgCount.setVisibility(View.INVISIBLE);
				}
			}
        });
	}

  @Override
  protected void onActivityResumed(Activity activity) {
    super.onActivityResumed(activity);
  }

  @Override
  protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
    super.onChangeStarted(changeHandler, changeType);
  }



    @Override
    protected void onAttach(@NonNull View view) {
      // The parent is cast to MainController, so this controller only works when hosted inside
      // one; the cast happens before super.onAttach.
      ViewUtils.setupToolbar(toolbar);
        mainController = (MainController) getParentController();
      super.onAttach(view);
    }
}
