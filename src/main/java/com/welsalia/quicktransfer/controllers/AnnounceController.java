/*
 * Lists announcements for the stored merchant and user one page at a time, with pull-to-refresh,
 * load-more paging and a back-to-top image. initView builds the list and adapter, initData loads
 * page one of all announcements, and loadAnnouncements signs a request from stored credentials and
 * either replaces or appends rows on reply. A toolbar popup, built lazily after each attach, marks
 * all as read or switches between unread-only and all. currentRequest records which filter last
 * loaded, so refresh and paging repeat it. pageIndex and hasMore are shared by the menu, refresh
 * and load-more paths, and every reset sets them back to 1 and true.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.AnnouncementAdapter;
import com.welsalia.quicktransfer.adapter.NoticeMenuAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.fragment.MessageFragment;
import com.welsalia.quicktransfer.model.ItemListResult;
import com.welsalia.quicktransfer.model.SalesmanInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnounceController extends BaseController implements
          SwipeRefreshLayout.OnRefreshListener,
    Toolbar.OnMenuItemClickListener, View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener{
  @BindView(R.id.rv_announce_List)
  RecyclerView mRecyclerView;

  @BindView(R.id.swipeLayout_announce_List)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.iv_announce_bottom)
  ImageView iv_announce_bottom;
  @BindView(R.id.tv_announce_nocontent)
  TextView tv_announce_nocontent;

  /**
   * Rows shown by the adapter and indexed by position on item click. Every non-empty first-page
   * reply replaces this reference with the reply's own list.
   */
  private List<SalesmanInfo> announcements;
  private AnnouncementAdapter announcementAdapter;
  /**
   * Sent as pageNumber in each request and passed to openLoadMore.
   */
  private static final int pageSize = 10;
  /**
   * One-based page number sent as startNumber. Every first-page load resets it to 1, and it is
   * incremented before each load-more request, so the first load-more sends 2.
   */
  private int pageIndex = 1;
  /**
   * Cleared when a load-more reply is empty or fails. onLoadMoreRequested sends nothing while it
   * is false.
   */
  private boolean hasMore;
  // request codes: which list is currently shown
  private static final int requestLoad = 0x3e8;
  private static final int requestUnread = 0x3ee;
  private static final int requestAll = 0x3f0;
  /**
   * Set to requestAll in initView and afterwards only to the requestCode of a successful load. A
   * failed filter switch therefore leaves refresh and paging on the previous filter.
   */
  private int currentRequest;
  /**
   * Reset to null on attach and on entering, so the next tap builds a new popup anchored to the
   * current toolbar action view.
   */
  private ListPopupWindow moreMenu;
  /**
   * Set only by the MessageFragment constructor. handleBack passes a map to it when it is present.
   */
  private MessageFragment messageFragment;

  public AnnounceController() {
    setHasOptionsMenu(true);
  }

  public AnnounceController(Bundle args) {
    super(args);
    setHasOptionsMenu(true);
  }

  public AnnounceController( MessageFragment messageFragment ) {
    this.messageFragment = messageFragment;

  }

  @Override
  protected void onAttach(@NonNull View view) {
    super.onAttach(view);
    toolbar.setVisibility(View.VISIBLE);
    setTitle(R.string.message_welsalia);
    // Clearing before inflating keeps repeated attaches from adding duplicate items. It also
    // creates a new action view, which is why moreMenu is reset just below.
    toolbar.getMenu().clear();
    toolbar.inflateMenu(R.menu.message_toolbar_menu);
    toolbar.setOnMenuItemClickListener(this);
    moreMenu = null;
    View moreAction = toolbar.getMenu().findItem(R.id.submenu_more).getActionView();
    moreAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View anchor) {
        // The popup and its listeners are built only on the first tap after a reset. Later taps
        // just show it again.
        if (moreMenu == null) {
           moreMenu = new ListPopupWindow(mainActivity);
           moreMenu.setAnchorView(anchor);
          NoticeMenuAdapter noticeMenuAdapter = new NoticeMenuAdapter(mainActivity);
           moreMenu.setAdapter(noticeMenuAdapter);

          //设置ListView宽
          int width;
          // Tablets get a 256 dp list and other screens 156 dp, converted to pixels so the offsets
          // below use the same unit.
          if(CommUtils.isTabletScreen(mainActivity)){
            width = CommUtils.dp2px(mainActivity, 256);
          }else {
            width = CommUtils.dp2px(mainActivity, 156);

          }
           moreMenu.setWidth(width);
           moreMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
           //设置偏移，使其显示在左下方
           moreMenu.setVerticalOffset(10 - anchor.getHeight());
           // The vertical offset lifts the list by the anchor height minus 10 px. This offset puts
           // the list's right edge 10 px inside the anchor's right edge. For example, a 48 px
           // anchor and a 400 px width give offsets of -38 and -362.
           moreMenu.setHorizontalOffset(anchor.getWidth() - 10 - width);
           moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Position 0 marks all as read. Position 1 reloads with isRead "0" as a filter, and
              // position 2 reloads with no isRead filter.
              switch (position) {
                case 0:
                  markAllAsRead();
                  break;
                case 1:
                  // Each switch restarts paging at page one, drops adapter footers, shows the list
                  // and hides the empty text. It also empties the current rows before requesting
                  // the new filter, and loadMore false makes the reply replace the list.
                  pageIndex = 1;
                  hasMore = true;
                  announcementAdapter.removeAllFooterView();
                  mRecyclerView.setVisibility(View.VISIBLE);
                  tv_announce_nocontent.setVisibility(View.GONE);
                  if (announcements != null) {
                    announcements.clear();
                  }
                  loadAnnouncements( false, true, "0", requestUnread );
                  break;
                case 2:
                  pageIndex = 1;
                  hasMore = true;
                  announcementAdapter.removeAllFooterView();
                  mRecyclerView.setVisibility(View.VISIBLE);
                  tv_announce_nocontent.setVisibility(View.GONE);
                  if (announcements != null) {
                    announcements.clear();
                  }
                  loadAnnouncements(  false, false, "0", requestAll );
                  break;
                default:
                  break;
              }
              // Dismissed after every position, including unknown ones.
              moreMenu.dismiss();
            }
          });
        }
         // The selector is set after show, because ListPopupWindow creates its ListView only while
         // showing.
         moreMenu.show();
         moreMenu.getListView().setSelector(
            getResources().getDrawable(R.drawable.list_item_bg));
      }
    });
  }

  @Override
  protected void initView(@NonNull View view) {
    // Starts on the all-announcements filter, so an early refresh or load-more has a request to
    // repeat.
    currentRequest = requestAll;
    // Stays hidden until the list is scrolled away from the top.
    iv_announce_bottom.setVisibility(View.INVISIBLE);
    iv_announce_bottom.setOnClickListener(this);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
    initRecyclerView();
    mRecyclerView.setAdapter(announcementAdapter);
  }

  /**
   * Creates the adapter over a new empty list, turns on load-more with pageSize, and wires the
   * scroll and item-click listeners. initView calls it after the layout manager is set.
   */
  private void initRecyclerView() {
    announcements = new ArrayList<>();
    announcementAdapter = new AnnouncementAdapter(announcements);
    announcementAdapter.openLoadAnimation();
    announcementAdapter.openLoadMore(pageSize);
    mRecyclerView.setAdapter(announcementAdapter);
    announcementAdapter.setOnLoadMoreListener(this);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // Checked only when scrolling stops. The back-to-top image shows unless the first item is
        // visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
          LinearLayoutManager lm
              = (LinearLayoutManager)recyclerView.getLayoutManager();
          if (lm.findFirstVisibleItemPosition() == 0) {
            iv_announce_bottom.setVisibility(View.INVISIBLE);
          } else {
            iv_announce_bottom.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores rapid repeat taps, so the detail controller is not pushed twice.
        if (!CommUtils.isFastDoubleClick()) {
          if (announcements != null) {
            // The announcement's id, title and time are carried in the SalesmanInfo userId,
            // userName and email fields.
            SalesmanInfo announcement = announcements.get(position);
            Bundle args = new BundleBuilder(new Bundle())
                .putString("announceId", announcement.getUserId())
                .putString("announceTitle", announcement.getUserName())
                .putString("announceTime", announcement.getEmail())
                .build();
            // RETAIN_DETACH keeps this controller's view while the detail controller is on top, so
            // the list survives the return.
            setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
            pushController(new AnnounceDetailController(args));
            // Marks the row read locally with the same "1" value markAllAsRead writes, then
            // redraws the list.
            announcement.setPhone("1");
            announcementAdapter.notifyDataSetChanged();
          }
        }
      }
    });
  }

  @Override
  protected void initData() {
    // First load: page one of all announcements, with no isRead filter, replacing the list.
    hasMore = true;
    pageIndex = 1;
     loadAnnouncements(
         false, false, "0", requestAll);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_announcelist;
  }



  /**
   * loadMore chooses between appending and replacing rows, filterByRead adds isRead to the
   * request, and requestCode becomes currentRequest only on success. The stored merchantId and
   * authCode go through decrypt3DES with CommUtils.getNormalKey() before use, while userId is sent
   * as stored.
   */
  private void loadAnnouncements(final boolean loadMore,  boolean filterByRead, String isRead, final int requestCode) {
    String authCode = SPUtil.getStringValue("authCode");
    String merchantId = SPUtil.getStringValue("merchantId");
    String userId = SPUtil.getStringValue("userId");

    Map<String,String> map = new HashMap<>();
    map.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
    map.put("userId",userId);
    map.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
    if (filterByRead){
      map.put("isRead",isRead);
    }
    // startNumber carries the page number and pageNumber the page size. The third page, for
    // example, sends startNumber 3 and pageNumber 10.
    map.put("startNumber",String.valueOf(pageIndex));
    map.put("pageNumber",String.valueOf(pageSize));
    // The service call sends this signature together with the decrypted merchantId and the stored
    // userId.
    String  signData = SignUtils.sign(map,0);

    ServiceFactory.getMessageService()
        .getAnnouncements(signData, CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()), userId)
        .compose(RxObserver.applySchedulers())
        .subscribe(new RxObserver() {
          @Override
          protected void onError(ResultCode resultCode, String msg) {

            loadFailure((ItemListResult) resultCode, msg);

          }

          @Override
          public void onSuccess(ResultCode resultCode) {

            loadSuccess((ItemListResult) resultCode);
          }

          public void loadSuccess(ItemListResult resultCode) {
            // Stops the pull-to-refresh spinner when this load came from onRefresh. The null check
            // covers a cleared view binding.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
              mSwipeRefreshLayout.setRefreshing(false);
            }
            // This is the only place the active filter changes, so it switches only once the new
            // list has arrived.
            currentRequest = requestCode;
            if (loadMore) {
              // An empty load-more page ends paging and tells the adapter loading is done. A
              // non-empty page is appended.
              if (resultCode.getItems().size() <= 0) {
                hasMore = false;
                announcementAdapter.loadComplete();
              } else {
                announcementAdapter.addData(resultCode.getItems());
              }
            } else {
              // An empty first page shows the no-content text in place of the list and hides the
              // back-to-top image.
              if (resultCode.getItems().size() <= 0) {
                mRecyclerView.setVisibility(View.GONE);
                tv_announce_nocontent.setVisibility(View.VISIBLE);
                iv_announce_bottom.setVisibility(View.GONE);
              } else {
                // The reply list becomes the backing list, so later item clicks and markAllAsRead
                // act on it. Scrolling to the top starts the new filter at its first row.
                announcements = resultCode.getItems();
                mRecyclerView.setVisibility(View.VISIBLE);
                tv_announce_nocontent.setVisibility(View.GONE);
                mRecyclerView.scrollToPosition(0);
                iv_announce_bottom.setVisibility(View.INVISIBLE);
                announcementAdapter.setNewData(announcements);
              }

            }
          }

          protected void loadFailure(ItemListResult resultCode, String msg) {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
              mSwipeRefreshLayout.setRefreshing(false);
            }
            // A failed load-more stops paging until the next reset. A failed first page shows the
            // empty state.
            if (loadMore) {
              hasMore = false;
              announcementAdapter.loadComplete();
            } else {
              if (tv_announce_nocontent != null) {
                mRecyclerView.setVisibility(View.GONE);
                tv_announce_nocontent.setVisibility(View.VISIBLE);
                iv_announce_bottom.setVisibility(View.GONE);
              }
            }
          }
        });
  }

  /**
   * Asks the service to mark every announcement read for this user, signing the same three
   * credentials as loadAnnouncements but no paging fields. On response status "0", every loaded
   * row is set to "1" and redrawn instead of reloaded. Any other status shows the failure toast.
   */
  private void markAllAsRead() {
    String authCode = SPUtil.getStringValue("authCode");
    String merchantId = SPUtil.getStringValue("merchantId");
    String userId = SPUtil.getStringValue("userId");

    Map<String,String> map = new HashMap<>();
    map.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
    map.put("userId",userId);
    map.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
    String  signData = SignUtils.sign(map,0);
    ServiceFactory.getMessageService()
        .readAllAnnouncements(signData, CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()), userId)
        .compose(RxObserver.applySchedulers())
        .subscribe(new RxObserver<ResultCode>() {
          @Override
          public void onSuccess(ResultCode resultCode) {
            if ("0".equals(resultCode.getResponseStatus())) {
              if(announcements!=null) {
                for (int i = 0; i < announcements.size(); i++) {
                  announcements.get(i).setPhone("1");
                }
              }
              announcementAdapter.notifyDataSetChanged();
              showToast(R.string.markSuccess);
            } else {
              showToast(R.string.markFail);
            }
          }
        });
  }

  /**
   * Restarts at page one with the last successful filter and re-enables load-more with the page
   * size.
   */
  @Override
  public void onRefresh() {
    pageIndex = 1;
    hasMore = true;
    announcementAdapter.openLoadMore(pageSize);
    if(currentRequest == requestAll){
      loadAnnouncements( false, false,"0", currentRequest);
    }else if(currentRequest == requestUnread){
      loadAnnouncements( false, true, "0",currentRequest);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    // Posting runs the check and request later on the view's message queue instead of inside the
    // adapter's callback.
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        if (hasMore) {
          // Advanced before the call so the request asks for the next page. After page 1, for
          // example, this sends startNumber 2.
          pageIndex++;
          if(currentRequest == requestAll){
            loadAnnouncements( true, false, "0", currentRequest);
          }else if(currentRequest == requestUnread){
            loadAnnouncements( true, true, "0", currentRequest);
          }

        }
      }
    });
  }

  /**
   * A popup whose three rows do the same as the toolbar list's three positions: mark all as read,
   * unread only, and all.
   */
  class MorePopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private LinearLayout markAllReadItem, unreadItem, readItem;


    public MorePopupWindow(Activity context) {
      super(context);
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      contentView = inflater.inflate(R.layout.more_popup_dialog, null);
      setContentView(contentView);
      initViews();
      setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      // Being focusable and outside-touchable, with the background drawable set below, lets a
      // touch outside dismiss it.
      setFocusable(true);
      setOutsideTouchable(true);
      update();
      setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.dialog_shadow_bg));
      setAnimationStyle(R.style.AnimationPreview);
    }

    private void initViews() {
      markAllReadItem = (LinearLayout) contentView.findViewById(R.id.liner_all_mark_read);
      markAllReadItem.setOnClickListener(this);
      unreadItem = (LinearLayout) contentView.findViewById(R.id.liner_serach_unread);
      unreadItem.setOnClickListener(this);
      readItem = (LinearLayout) contentView.findViewById(R.id.liner_serach_read);
      readItem.setOnClickListener(this);
    }

    /**
     * Shows the popup below the anchor when hidden and dismisses it when showing, so one tap
     * handler both opens and closes it.
     */
    public void toggle(View anchor) {
      if (!isShowing()) {
        showAsDropDown(anchor, anchor.getLayoutParams().width / 2, -100);
      } else {
        dismiss();
      }
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.liner_all_mark_read:
          markAllAsRead();
          break;
        case R.id.liner_serach_unread:
          pageIndex = 1;
          hasMore = true;
          announcementAdapter.removeAllFooterView();
          mRecyclerView.setVisibility(View.VISIBLE);
          tv_announce_nocontent.setVisibility(View.GONE);
          if (announcements != null) {
            announcements.clear();
          }
          loadAnnouncements( false, true, "0", requestUnread );
          break;
        case R.id.liner_serach_read:
          pageIndex = 1;
          hasMore = true;
          announcementAdapter.removeAllFooterView();
          mRecyclerView.setVisibility(View.VISIBLE);
          tv_announce_nocontent.setVisibility(View.GONE);
          if (announcements != null) {
            announcements.clear();
          }
          loadAnnouncements( false, false, "0", requestAll);
          break;
        default:
          break;
      }
      // Closed after every tap, including one on an unknown id.
      dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_announce_bottom:
        // Jumps to the first row and hides the image at once, without waiting for the scroll
        // listener.
        mRecyclerView.scrollToPosition(0);
        iv_announce_bottom.setVisibility(View.INVISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        handleBack();
        break;
      default:
        break;
    }
    // Returns false for every item, so the click is not reported as consumed.
    return false;
  }

  @Override
  protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
    // On every enter, including a return from the detail controller, the popup is dropped so the
    // next tap rebuilds it.
    if (changeType.isEnter){
      moreMenu= null;
    }

    super.onChangeStarted(changeHandler, changeType);
  }

  @Override
  public boolean handleBack() {
    // An empty map is passed to the fragment's callback before the normal back handling.
    HashMap hashMap = new HashMap();
    if (messageFragment != null) {
      messageFragment.resultCallback(hashMap);
    }
    // Closes the popup before leaving so it is not left showing over the next screen.
    if(moreMenu !=null && moreMenu.isShowing()){
      moreMenu.dismiss();
    }
    return super.handleBack();
  }

  @Override
  protected void onDetach(@NonNull View view) {
    // Closes the popup before the view detaches, for example when the detail controller is pushed.
    if(moreMenu !=null && moreMenu.isShowing()){
      moreMenu.dismiss();
    }
    super.onDetach(view);
  }
}
