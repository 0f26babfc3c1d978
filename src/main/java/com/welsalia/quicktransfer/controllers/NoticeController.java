/*
 * Shows a paged list of system notices with pull-to-refresh, load-more paging, a back-to-top image
 * and a toolbar popup that marks all notices read or switches between unread and all notices.
 * requestNotices is the one path to the server: it signs the stored credentials with the page
 * fields and, on reply, either replaces the list or appends a page. pageIndex, hasMoreData and
 * currentRequestCode are shared state that each query path resets or reads, and currentRequestCode
 * decides which query refresh and load-more repeat. Tapping a notice pushes NoticeDetailController
 * and marks that item read locally.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.NoticeAdapter;
import com.welsalia.quicktransfer.adapter.NoticeMenuAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.fragment.MessageFragment;
import com.welsalia.quicktransfer.model.TradeInfo;
import com.welsalia.quicktransfer.model.TradeListResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeController extends BaseController implements SwipeRefreshLayout.OnRefreshListener
        , Toolbar.OnMenuItemClickListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final int REQUEST_CODE_OTHER = 1000;
    //查询未读
    private static final int REQUEST_CODE_UNREAD = 1006;
    //查询所有的
    private static final int REQUEST_CODE_ALL = 1008;
    //默认是所有的
    private int currentRequestCode;

    @BindView(R.id.rv_notice_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout_notice_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.iv_notice_bottom)
    ImageView iv_notice_bottom;
    @BindView(R.id.tv_notice_nocontent)
    TextView tv_notice_nocontent;

    /**
     * Page number starting at 1, sent as startNumber; every fresh query resets it to 1 and only
     * load-more increments it.
     */
    private int pageIndex = 1;
    private static final int PAGE_SIZE = 10;
    private NoticeAdapter noticeAdapter;
    private List<TradeInfo> noticeList;
    /**
     * Cleared when a load-more page comes back empty or fails; load-more then does nothing until a
     * fresh query sets it true again.
     */
    private boolean hasMoreData;
    /**
     * Built on the first tap of the more action view and set back to null on each attach, so it is
     * rebuilt against the newly inflated anchor view.
     */
    private ListPopupWindow moreMenuPopup;
    private MessageFragment messageFragment;

    /**
     * Leaves messageFragment null, so handleBack then skips the result callback.
     */
    public NoticeController() {
    }

    public NoticeController(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    /**
     * Re-inflates the toolbar menu on every attach, clearing items left by other controllers, and
     * wires the more action view to the popup.
     */
    @Override
    protected void onAttach(@NonNull final View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.message_system);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.message_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);
        moreMenuPopup = null;
        toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                if (moreMenuPopup == null) {
                    moreMenuPopup = new ListPopupWindow(mainActivity);
                    moreMenuPopup.setAnchorView(anchor);
                    NoticeMenuAdapter noticeMenuAdapter = new NoticeMenuAdapter(mainActivity);
                    moreMenuPopup.setAdapter(noticeMenuAdapter);
                    // Width is 256dp on tablets and 156dp on phones, converted to pixels before
                    // use in the offsets below.
                    int width;
                    if (CommUtils.isTabletScreen(mainActivity)) {
                        width = CommUtils.dp2px(mainActivity, 256.0F);
                    } else {
                        width = CommUtils.dp2px(mainActivity, 156.0F);
                    }
                    moreMenuPopup.setWidth(width);
                    moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With an anchor 48 px tall the offset is 10 - 48 = -38, lifting the dropdown
                    // so its top sits 10 px below the anchor's top.
                    moreMenuPopup.setVerticalOffset(10 - anchor.getHeight());
                    // With a 48 px wide anchor and a 312 px popup the offset is 48 - 10 - 312 =
                    // -274, so the popup's right edge lands 10 px inside the anchor's right edge.
                    moreMenuPopup.setHorizontalOffset(anchor.getWidth() - 10 - width);
                    moreMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Position 0 marks all as read; 1 and 2 start a fresh first-page query
                            // for unread or all notices after clearing footers, the no-content
                            // text and the current items.
                            switch (position) {
                                case 0:
                                    markAllAsRead();
                                    break;
                                case 1:
                                    pageIndex = 1;
                                    hasMoreData = true;
                                    noticeAdapter.removeAllFooterView();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tv_notice_nocontent.setVisibility(View.GONE);
                                    if (noticeList != null) {
                                        noticeList.clear();
                                    }
                                    // The unread query sets isSearchUnread, which adds isRead "0"
                                    // to the request; REQUEST_CODE_UNREAD becomes current only
                                    // when the reply succeeds.
                                    requestNotices(false, true, "0", REQUEST_CODE_UNREAD);
                                    break;
                                case 2:
                                    pageIndex = 1;
                                    hasMoreData = true;
                                    noticeAdapter.removeAllFooterView();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tv_notice_nocontent.setVisibility(View.GONE);
                                    if (noticeList != null) {
                                        noticeList.clear();
                                    }
                                    requestNotices(false, false, "0", REQUEST_CODE_ALL);
                                    break;
                            }
                            // Dismissed after any position, including ones the switch does not
                            // handle.
                            moreMenuPopup.dismiss();
                        }
                    });
                }
                moreMenuPopup.show();
                // The selector is set after show because the popup's list view exists only once it
                // has been shown.
                moreMenuPopup.getListView().setSelector(getResources().getDrawable(R.drawable.list_item_bg));
            }
        });
    }

    @Override
    protected void initView(@NonNull View view) {
        // Default query is all notices, so a refresh before any reply repeats the all-notices
        // query.
        currentRequestCode = REQUEST_CODE_ALL;
        // Hidden while the list is at the top; the scroll listener shows it once the user scrolls
        // away.
        iv_notice_bottom.setVisibility(View.INVISIBLE);
        iv_notice_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        initRecyclerView();
        mRecyclerView.setAdapter(noticeAdapter);
    }

    private void initRecyclerView() {
        noticeList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(noticeList);
        noticeAdapter.openLoadAnimation();
        // Turns on the adapter's load-more with a page size of 10; reaching the end calls
        // onLoadMoreRequested.
        noticeAdapter.openLoadMore(PAGE_SIZE);
        mRecyclerView.setAdapter(noticeAdapter);
        noticeAdapter.setOnLoadMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops: the back-to-top image shows unless the first
                // item is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem == 0)
                        iv_notice_bottom.setVisibility(View.INVISIBLE);
                    else
                        iv_notice_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a rapid second tap so one notice does not push two detail screens.
                if (CommUtils.isFastDoubleClick()) {
                    return;
                }
                if (noticeList != null) {
                    // The adapter position is used directly as the index into noticeList.
                    TradeInfo noticeInfo = noticeList.get(position);
                    Bundle extras = new BundleBuilder(new Bundle())
                            .putString("noticeId", noticeInfo.getNoticeId())
                            .putString("noticeTitle", noticeInfo.getNoticeTitle())
                            .putString("noticeTime", noticeInfo.getNoticeTime())
                            .build();
                    // Keeps this controller's view while the detail screen is on top, so the list
                    // and its scroll position are still there on return.
                    setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                    pushController(new NoticeDetailController(extras));
                    // Marked read only in the local item and redrawn; no request is sent from
                    // here.
                    noticeInfo.setIsRead("1");
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // First load once the view exists: page 1 of all notices.
        hasMoreData = true;
        pageIndex = 1;
        requestNotices(false, false, "0", REQUEST_CODE_ALL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noticelist;
    }

    //读取公告列表信息
    private void requestNotices(boolean isLoadMore, boolean isSearchUnread, String isRead, final int requestCode) {
        String authCode = SPUtil.getStringValue("authCode");
        String merId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> parameters = new HashMap<>();
        // merchantId and authCode are stored encrypted and decrypted with the normal key before
        // sending; userId is sent as stored.
        parameters.put("merchantId", CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
        parameters.put("userId", userId);
        parameters.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        if (isSearchUnread) {//查询未读
            parameters.put("isRead", isRead);
        }
        // With pageIndex 3 this sends startNumber 3 and pageNumber 10.
        parameters.put("startNumber", String.valueOf(pageIndex));
        parameters.put("pageNumber", String.valueOf(PAGE_SIZE));
        String paramsString = SignUtils.sign(parameters, 0);
        // The merchant id is decrypted again for the service call's own argument next to the
        // signed parameter string.
        ServiceFactory.getMessageService().getNotifications(paramsString, CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {
                    @Override
                    protected void onError(ResultCode result, String description) {
                        // Both callbacks cast the result to TradeListResult before handing it on.
                        onNoticesFailed((TradeListResult) result, description);
                    }

                    @Override
                    public void onSuccess(ResultCode result) {
                        onNoticesLoaded((TradeListResult) result);
                    }

                    public void onNoticesLoaded(TradeListResult tradeListResult) {
                        // Stops the pull-to-refresh spinner whatever started the request; the null
                        // check covers a reply arriving after the bindings were cleared.
                        if (mSwipeRefreshLayout != null) {
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        // Recorded even for an empty result, so refresh repeats this query.
                        currentRequestCode = requestCode;
                        if (isLoadMore) {
                            // An empty page ends paging: hasMoreData goes false and the adapter's
                            // loading state is closed.
                            if (tradeListResult.getNoticeList().size() <= 0) {
                                hasMoreData = false;
                                noticeAdapter.loadComplete();
                            } else {
                                noticeAdapter.addData(tradeListResult.getNoticeList());
                            }
                        } else {
                            // An empty first page swaps the list for the no-content text and hides
                            // the back-to-top image.
                            if (tradeListResult.getNoticeList().size() <= 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_notice_nocontent.setVisibility(View.VISIBLE);
                                iv_notice_bottom.setVisibility(View.GONE);
                            } else {
                                // noticeList is replaced by the server's list so item clicks and
                                // mark-all-as-read act on what is shown.
                                noticeList = tradeListResult.getNoticeList();
                                mRecyclerView.setVisibility(View.VISIBLE);
                                tv_notice_nocontent.setVisibility(View.GONE);
                                noticeAdapter.setNewData(noticeList);
                                // A fresh result starts at the top, so the back-to-top image is
                                // hidden to match.
                                mRecyclerView.scrollToPosition(0);
                                iv_notice_bottom.setVisibility(View.INVISIBLE);
                            }
                        }
                    }


                    protected void onNoticesFailed(TradeListResult result, String description) {
                        if (mSwipeRefreshLayout != null) {
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        // A failed load-more stops further paging; a failed first page shows the
                        // no-content text.
                        if (isLoadMore) {
                            hasMoreData = false;
                            noticeAdapter.loadComplete();
                        } else {
                            // tv_notice_nocontent is null once bindings are cleared, so a late
                            // reply changes no views.
                            if (tv_notice_nocontent != null) {
                                mRecyclerView.setVisibility(View.GONE);
                                tv_notice_nocontent.setVisibility(View.VISIBLE);
                                iv_notice_bottom.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    //一键标记为已读
    private void markAllAsRead() {
        String authCode = SPUtil.getStringValue("authCode");
        String merId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("merchantId", CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
        parameters.put("userId", userId);
        parameters.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        String paramsString = SignUtils.sign(parameters, 0);
        ServiceFactory.getMessageService().readAllNotifications(paramsString, CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver<ResultCode>() {
            @Override
            public void onSuccess(ResultCode results) {
                if ("0".equals(results.getResponseStatus())) {
                    if (noticeList != null) {
                        for (int i = 0; i < noticeList.size(); i++) {
                            noticeList.get(i).setIsRead("1");
                        }
                    }
                    noticeAdapter.notifyDataSetChanged();
                    showToast(R.string.markSuccess);
                } else {
                    showToast(R.string.markFail);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        hasMoreData = true;
        noticeAdapter.openLoadMore(PAGE_SIZE);
        if (currentRequestCode == REQUEST_CODE_ALL) {
            requestNotices(false, false, "0", currentRequestCode);
        } else if (currentRequestCode == REQUEST_CODE_UNREAD) {
            requestNotices(false, true, "0", currentRequestCode);
        }
        // Load-more is reopened and footers removed so paging works again after an earlier empty
        // page closed it.
        noticeAdapter.openLoadMore(PAGE_SIZE);
        noticeAdapter.removeAllFooterView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView so the request runs on a later turn of the message queue, not
        // inside the adapter's callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (hasMoreData) {
                    // The page advances before the request, e.g. from 1 to 2 for the second ten
                    // items; a failure does not roll it back but sets hasMoreData false.
                    pageIndex++;
                    if (currentRequestCode == REQUEST_CODE_ALL) {
                        requestNotices(true, false, "0", currentRequestCode);
                    } else if (currentRequestCode == REQUEST_CODE_UNREAD) {
                        requestNotices(true, true, "0", currentRequestCode);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_notice_bottom:
                // Jumps to the top without animation and hides the image itself.
                mRecyclerView.scrollToPosition(0);
                iv_notice_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Home goes through handleBack so messageFragment is notified; returning false marks the
        // item as not consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;
        }
        return false;
    }

    /**
     * Hands messageFragment an empty result map before the normal back handling.
     */
    @Override
    public boolean handleBack() {
        HashMap resultMap = new HashMap<>();
        if (messageFragment != null) {
            messageFragment.resultCallback(resultMap);
        }
        return super.handleBack();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Dismisses a shown popup so it does not stay on screen after the view detaches.
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        }
        super.onDetach(view);
    }


    /**
     * Popup menu with three rows that run the same actions as the toolbar popup's positions;
     * focusable and touchable outside so a tap outside closes it.
     */
    class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

        private LinearLayout allMarkReadItem, unreadItem, readItem;

        private View popupView;

        public MoreMenuPopup(Activity context) {
            super(context);
            // 设置popupWindow显示的菜单布局
            popupView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.more_popup_dialog, null);
            this.setContentView(popupView);
            // 绑定布局中的控件
            bindViews();
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_shadow_bg));
            // 设置弹出窗体显示时的动画
            setAnimationStyle(R.style.AnimationPreview);
        }

        private void bindViews() {
            allMarkReadItem = (LinearLayout) popupView.findViewById(R.id.liner_all_mark_read);
            allMarkReadItem.setOnClickListener(this);

            unreadItem = (LinearLayout) popupView.findViewById(R.id.liner_serach_unread);
            unreadItem.setOnClickListener(this);

            readItem = (LinearLayout) popupView.findViewById(R.id.liner_serach_read);
            readItem.setOnClickListener(this);
        }

        /**
         * Shows below v, shifted right by half its layout width and up by 100 px, or dismisses it
         * when already showing.
         */
        public void togglePopup(View v) {
            if (!this.isShowing()) {
                this.showAsDropDown(v, v.getLayoutParams().width / 2, -100);
            } else {
                this.dismiss();
            }
        }

        /**
         * Each query row resets paging the same way as the toolbar popup; the liner_serach_read
         * row runs the all-notices query with no isRead filter, and the popup closes after any
         * click.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.liner_all_mark_read:
                    markAllAsRead();
                    break;
                case R.id.liner_serach_unread:
                    pageIndex = 1;
                    hasMoreData = true;
                    noticeAdapter.removeAllFooterView();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_notice_nocontent.setVisibility(View.GONE);
                    if (noticeList != null) {
                        noticeList.clear();
                    }
                    requestNotices(false, true, "0", REQUEST_CODE_UNREAD);
                    break;
                case R.id.liner_serach_read:
                    pageIndex = 1;
                    hasMoreData = true;
                    noticeAdapter.removeAllFooterView();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    tv_notice_nocontent.setVisibility(View.GONE);
                    if (noticeList != null) {
                        noticeList.clear();
                    }
                    requestNotices(false, false, "0", REQUEST_CODE_ALL);
                    break;
            }
            this.dismiss();
        }
    }
}
