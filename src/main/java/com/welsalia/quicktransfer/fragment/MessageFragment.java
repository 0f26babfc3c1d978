/*
 * Shows unread counts for announcements and notices, opens the matching list screens, and on the
 * app's first run may show a popup announcement. refreshMessageCount sends a signed request built
 * from stored credentials, and handleCount writes the reply into two local badges and a total
 * badge in the activity. A recount happens on attach, whenever the page becomes visible, when a
 * REFRESH_MESSAGE reaches the handler, and when a pushed screen reports back through
 * resultCallback.
 */
package com.welsalia.quicktransfer.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.controllers.AnnounceController;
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

import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener, ResultCallback {
    /**
     * This badge belongs to the activity layout, not this fragment's, so it is looked up through
     * mainActivity in setupViews.
     */
    private TextView totalCountView;
    public static final int REFRESH_MESSAGE = 1003;
    @BindView(R.id.ll_message_announce)
    LinearLayout ll_message_announce;
    @BindView(R.id.ll_message_notice)
    LinearLayout ll_message_notice;
    @BindView(R.id.tv_announce_msgcount)
    TextView tv_announce_msgcount;
    @BindView(R.id.tv_notice_msgcount)
    TextView tv_notice_msgcount;

    /**
     * The handler is handed to the announcement dialog. Any REFRESH_MESSAGE posted to it triggers
     * a recount.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_MESSAGE:
                    refreshMessageCount();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * Fragment.onAttach runs before the views are bound, so a reply to this request can arrive
     * while the badge fields are still null. handleCount checks for that.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        refreshMessageCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recounts each time the page becomes visible to the user, for example when the user
        // switches to it in a pager.
        if (isVisibleToUser) {
            refreshMessageCount();
        }
    }

    @Override
    public void initViews() {
        setupViews();
        // AppConstants.isFirstRun is cleared right after the first call, so the popup request goes
        // out at most once while the flag stays false.
        if (AppConstants.isFirstRun) {
            loadPopupNotice();
            AppConstants.isFirstRun = false;
        }

    }

    private void setupViews() {
        ll_message_announce.setOnClickListener(this);
        ll_message_notice.setOnClickListener(this);
        totalCountView = (TextView) mainActivity.findViewById(R.id.tv_main_msgcount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends the decrypted merchantId, the userId and the decrypted authCode in a signed request.
     * The reply goes to handleCount with no loading dialog.
     */
    public void refreshMessageCount() {

        String authCode = SPUtil.getStringValue("authCode");
        String merId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> params = new HashMap();
        params.put("merchantId", CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode,
                CommUtils.getNormalKey()));
        String sign = SignUtils.sign(params,0);
        ServiceFactory
                .getMessageService()
                .getMsgList(sign, CryptoUtils
                                .decrypt3DES(merId, CommUtils.getNormalKey()),
                        userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<CountListResult>() {
                    @Override
                    public boolean isNeedDialog() {
                        return false;
                    }

                    @Override
                    public void onSuccess(CountListResult resp) {
                        handleCount(resp);
                    }
                });
    }

    /**
     * Adds every entry's count into the total. Name "1" drives the announcement badge and "2" the
     * notice badge. A badge is hidden at 0 or below, shown empty above 99, and shows the number
     * otherwise. For example, counts of 3 and 120 show "3", an empty notice badge, and an empty
     * total badge for 123.
     */
    public void handleCount(CountListResult resp) {
        try {
            int totalCount = 0;
            for (NamedCount nc : resp.getCounts()) {
                totalCount += Integer.valueOf(nc.getCount());

                // Entries with other names still add to the total but drive no local badge.
                if (nc.getName().equals("1")) {
                    if (tv_announce_msgcount != null) {
                        if (nc.getCount() <= 0) {
                            tv_announce_msgcount.setVisibility(View.INVISIBLE);
                        } else {
                            tv_announce_msgcount.setVisibility(View.VISIBLE);
                            if(nc.getCount()>99){
                                tv_announce_msgcount.setText("");
                            } else {
                                tv_announce_msgcount.setText(String.valueOf(nc.getCount()));
                            }
                        }
                    }


                } else if (nc.getName().equals("2")) {
                    if (tv_notice_msgcount != null) {
                        if (nc.getCount() <= 0) {
                            tv_notice_msgcount.setVisibility(View.INVISIBLE);
                        } else {
                            tv_notice_msgcount.setVisibility(View.VISIBLE);
                            if(nc.getCount()>99){
                                tv_notice_msgcount.setText("");
                            } else {
                                tv_notice_msgcount.setText(String.valueOf(nc.getCount()));
                            }
                        }
                    }
                }
            }

            // Only the total badge is updated here; it stays untouched if the activity has no such
            // view.
            if (totalCountView != null) {
                if (totalCount <= 0) {
                    totalCountView.setVisibility(View.INVISIBLE);

                } else {
                    totalCountView.setVisibility(View.VISIBLE);
                    if(totalCount>99){
                        totalCountView.setText("");
                    } else {
                        totalCountView.setText(String.valueOf(totalCount));
                    }
                }
            }
        } catch (NumberFormatException e) {
            // On a NumberFormatException the total badge is hidden. The per-type badges keep
            // whatever the loop set before the failure.
            totalCountView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Requests the popup announcement with the same signed credential fields as the count query.
     * Errors are swallowed, so a failed request shows nothing.
     */
    private void loadPopupNotice() {
        String authCode = SPUtil.getStringValue("authCode");
        String merId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> params = new HashMap();
        params.put("merchantId", CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode,
                CommUtils.getNormalKey()));
        String sign = SignUtils.sign(params,0);
        ServiceFactory
                .getMessageService()
                .getLastUnreadAnnouncement(sign,
                        CryptoUtils
                                .decrypt3DES(merId, CommUtils.getNormalKey()),
                        userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<SalesmanInfo>() {
                    @Override
                    public boolean isNeedDialog() {
                        return false;
                    }

                    @Override
                    public void onSuccess(SalesmanInfo result) {
                        handleSuccess(result);
                    }

                    @Override
                    protected void onError(SalesmanInfo result, String message) {

                    }
                });
    }

    /**
     * The dialog appears only when responseStatus is "0". It gets the reply's userName, email and
     * address values as its content, plus this fragment's handler.
     */
    public void handleSuccess(SalesmanInfo result) {
        if ("0".equals(result.getResponseStatus())) {
            DialogHelper.showAnnouncement(mainActivity, result.getUserName(), result.getEmail(),
                    result.getAddress(), handler);
        }
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard stops a double tap from pushing two screens.
        if(!CommUtils.isFastDoubleClick())
        {
            switch (v.getId()) {
                case R.id.ll_message_announce:
                    // This fragment is passed as the callback, so resultCallback recounts when the
                    // pushed screen reports back.
                    pushController(new AnnounceController(this));
                    break;
                case R.id.ll_message_notice:
                    pushController(new NoticeController(this));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each report from a pushed screen triggers a fresh count request, whatever the map holds.
     */
    @Override
    public void resultCallback(Map map) {
        // load messages count
        refreshMessageCount();
    }
}
