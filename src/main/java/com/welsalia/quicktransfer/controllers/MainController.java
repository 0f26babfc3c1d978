/*
 * Runs the app's main screen: a four-page ViewPager of child controllers under a bottom bar of
 * four tab buttons. It keeps the toolbar, the tab icons and, on tablet screens, four label texts
 * in step with the page shown. initView wires the tab clicks, initData builds the pager adapter
 * that records each page controller in pages, and selectTab sets the toolbar and icons for one tab
 * index. Swipes, tab clicks and returns to this controller refresh pages 0 and 1 by posting a
 * message to that page's handler, so pages must hold the controller for that index before those
 * paths run. currentTab carries the shown tab from selectTab to onChangeStarted.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bluelinelabs.conductor.support.ControllerPagerAdapter;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.fragment.IndexFragment;
import com.welsalia.quicktransfer.fragment.MainIndexController;
import com.welsalia.quicktransfer.fragment.MainMessageController;
import com.welsalia.quicktransfer.fragment.MainSetingController;
import com.welsalia.quicktransfer.fragment.MainTransactionController;
import com.welsalia.quicktransfer.fragment.MessageFragment;
import com.welsalia.quicktransfer.fragment.SetingFragment;
import com.welsalia.quicktransfer.fragment.TransactionFragment;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面
 */
public class MainController extends BaseController {

    @BindView(R.id.vp_2)
    public ViewPager vp2;

    /**
     * Each tab has an ImageView icon and a LinearLayout that takes the click. initView puts them
     * into tabIcons and tabLayouts in the order index, message, trade, setting, which is also the
     * pager's page order 0 to 3.
     */
    @BindView(R.id.rbtn_main_index)
    ImageView rbtnMainIndex;
    @BindView(R.id.linear_index)
    LinearLayout linearIndex;

    @BindView(R.id.rbtn_main_message)
    ImageView rbtnMainMessage;
    @BindView(R.id.tv_main_msgcount)
    public TextView msgCount;
    @BindView(R.id.linear_message)
    LinearLayout linearMessage;

    @BindView(R.id.rbtn_main_rade)
    ImageView rbtnMainRade;
    @BindView(R.id.linear_rade)
    LinearLayout linearRade;

    @BindView(R.id.rbtn_main_seting)
    ImageView rbtnMainSeting;
    @BindView(R.id.linear_seting)
    LinearLayout linearSeting;

    @BindView(R.id.rdg_main_menu)
    LinearLayout rdgMenu;
    @BindView(R.id.bottly)
    FrameLayout bottly;
    /**
     * Read from the "type" argument in initData; any non-null value opens the pager on page 2.
     */
    String argType;
    boolean tabChanged;
    /**
     * One slot per pager position, filled when the adapter creates or restores each page. A slot
     * stays null until then, so the casts and handler calls that read it need that page to exist
     * already.
     */
    private List<BaseController> pages;
    /**
     * These four labels are looked up in the activity only on tablet screens and stay null
     * otherwise; every colour change on them sits behind the same isTabletScreen check.
     */
    TextView indexText;
    TextView notifyText;
    TextView statText;
    TextView moreText;


    private boolean isBackEnabled = false;

    public static final String messageReceivedAction = "com.welsalia.platform.MESSAGE_RECEIVED_ACTION";
    public static final String titleKey = "title";
    public static final String messageKey = "message";
    public static final String extrasKey = "extras";
    public static final String goTransactionKey = "gotransation";
    public static boolean isActive = false;


    private IndexFragment indexFragment; // 首页
    private MessageFragment messageFragment; // 消息
    private TransactionFragment transactionFragment; // 交易
    private SetingFragment settingFragment; //设置

    /**
     * Both arrays are indexed by tab position 0 to 3 and line up with selectedIcons, normalIcons
     * and the pager pages.
     */
    private ImageView[] tabIcons;
    private LinearLayout[] tabLayouts;

    private int lastTab;

    private ImageView indexIcon;
    private ImageView messageIcon;
    private ImageView tradeIcon;
    private ImageView moreIcon;

    /**
     * Drawables indexed by tab position: selectedIcons[i] shows tab i as chosen and normalIcons[i]
     * as not chosen. onAttach compares the current icons against this selected set to tell which
     * tab is lit.
     */
    private int[] selectedIcons = {R.drawable.bth_home_white, R.drawable.bth_message_white, R.drawable.bth_order_white, R.drawable.bth_more_white};
    private int[] normalIcons = {R.drawable.bth_home, R.drawable.bth_message, R.drawable.bth_order, R.drawable.bth_more};
    /**
     * Last index passed to selectTab; onChangeStarted reads it to rebuild the toolbar when this
     * controller comes back into view.
     */
    int currentTab;
    /**
     * Conductor recreates controllers through a no-argument or a Bundle constructor, so both are
     * kept.
     */
    public MainController() {
    }

    /**
     * The Bundle is read back in initData for the "type" and "fromSet" keys.
     */
    public MainController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(@NonNull View view) {
        // Clears the flag that asks the index page to refresh; onChangeStarted reads it, and
        // removes it again, when this controller re-enters on tab 0.
        SPUtil.remove("resumeIndex");
        AppConstants.isOfflineEnabled = false;
        toolbar.setVisibility(View.GONE);
        // RETAIN_DETACH keeps this view while another controller, such as FilterController, is
        // pushed on top, so the pager and its pages are not rebuilt on return.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
        tabLayouts = new LinearLayout[]{linearIndex, linearMessage, linearRade, linearSeting};
        tabIcons = new ImageView[]{rbtnMainIndex, rbtnMainMessage, rbtnMainRade, rbtnMainSeting};
        // The loop is bounded by tabIcons.length and indexes tabLayouts, which is safe because
        // both arrays have four entries.
        for (int i = 0; i < tabIcons.length; i++) {
            tabLayouts[i].setOnClickListener(tabClickListener);
        }

    }
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        ViewUtils.setupToolbar(toolbar);
        // On tablet screens, colours the labels to match whichever tab icon currently shows its
        // selected drawable, so a re-attached view keeps labels and icons in step. Phones skip the
        // labels entirely.
        if (CommUtils.isTabletScreen(mainActivity)) {
            indexText=  ( TextView)mainActivity.findViewById(R.id.shouye);
            notifyText = (TextView)mainActivity.findViewById(R.id.tongzhigonggao);
            statText = (TextView)mainActivity.findViewById(R.id.jiaoyitongji);
            moreText = (TextView)mainActivity.findViewById(R.id.gengduo);

            // Comparing constant states tells whether the icon was set from the same drawable
            // resource. The checks run index, then setting, then trade; if none of them matches,
            // the label colours are left as they were.
            if (rbtnMainIndex.getDrawable().getCurrent().getConstantState().
                    equals(getResources().getDrawable(R.drawable.bth_home_white).getConstantState())) {
                indexText.setTextColor(Color.WHITE);
                notifyText.setTextColor(Color.parseColor("#999999"));
                statText.setTextColor(Color.parseColor("#999999"));
                moreText.setTextColor(Color.parseColor("#999999"));
            }else if (rbtnMainSeting.getDrawable().getCurrent().getConstantState().
                    equals(getResources().getDrawable(R.drawable.bth_more_white).getConstantState())) {
                moreText.setTextColor(Color.WHITE);
                notifyText.setTextColor(Color.parseColor("#999999"));
                statText.setTextColor(Color.parseColor("#999999"));
                indexText.setTextColor(Color.parseColor("#999999"));
            }else if (rbtnMainRade.getDrawable().getCurrent().getConstantState().
                    equals(getResources().getDrawable(R.drawable.bth_order_white).getConstantState())) {
                statText.setTextColor(Color.WHITE);
                notifyText.setTextColor(Color.parseColor("#999999"));
                moreText.setTextColor(Color.parseColor("#999999"));
                indexText.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
    @Override
    protected void initData() {
        if (getArgs() != null) {
            argType = getArgs().getString("type");
            fromSettings = getArgs().getBoolean("fromSet",false);
        }
        // The pager has four pages, so a limit of 4 keeps every page alive once laid out. All four
        // controllers are therefore created and every slot in pages gets filled.
        vp2.setOffscreenPageLimit(4);
        vp2.setPageTransformer(false, new ZoomOutPageTransformer());
        // each new view starts on the first tab (selectTab(0) below): the pager keeps no page of its own
        vp2.setSaveEnabled(false);
        // Starts with four null slots, so set(position, ...) can fill any position in any order.
        pages = new ArrayList<>(Arrays.asList(new BaseController[4]));
        // The second argument asks ControllerPagerAdapter to save each page controller's state, so
        // pages that come back from a restore arrive through instantiateItem rather than through
        // getItem.
        ControllerPagerAdapter pagerAdapter = new ControllerPagerAdapter(this, true) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // the page's controller, made by getItem or restored with this controller
                Object page = super.instantiateItem(container, position);
                // Recording the page here as well covers pages restored from saved state, which
                // never pass through getItem.
                pages.set(position, (BaseController) page);
                return page;
            }

            @Override
            public Controller getItem(int position) {
                // Builds a new controller for each position and stores it in pages. Positions
                // outside 0 to 3 return null, but getCount never asks for them.
                switch (position) {
                    case 0:
                        MainIndexController indexController = new MainIndexController();
                        pages.set(0, indexController);
                        return indexController;
                    case 1:
                        MainMessageController messageController = new MainMessageController();
                        pages.set(1, messageController);
                        return messageController;
                    case 2:
                        MainTransactionController transactionController = new MainTransactionController();
                        pages.set(2, transactionController);
                        return transactionController;
                    case 3:
                        MainSetingController setingController = new MainSetingController();
                        pages.set(3, setingController);
                        return setingController;
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        vp2.setAdapter(pagerAdapter);
        // Starts the toolbar and icons on tab 0; the pager's current item is also 0 at this point.
        selectTab(0);

        // Set from the "fromSet" argument and opens on the settings tab. The 1 ms post runs after
        // initData returns, when the listener below is already in place, so setCurrentItem(3) also
        // passes through onPageSelected.
        if (fromSettings) {
            vp2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(3);
                    vp2.setCurrentItem(3, false);
                }
            }, 1L);
        }

        // This jump happens before the page-change listener is set below, so it does not go
        // through onPageSelected or selectTab.
        if (argType != null) {

            vp2.setCurrentItem(2, false);
        }
        vp2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                if (CommUtils.isTabletScreen(mainActivity)) {
                    if (position == 0) {
                        indexText.setTextColor(Color.WHITE);
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(position);
                        // obtainMessage ties the message to the index page's handler, so
                        // sendToTarget delivers REFRESH_WHAT there. pages.get(0) must already hold
                        // a MainIndexController.
                        Message msgIndex = ((MainIndexController) pages.get(0)).getMessageHandler().obtainMessage();
                        msgIndex.what = MainIndexController.REFRESH_WHAT;
                        msgIndex.sendToTarget();
                    } else if (position == 1) {
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.WHITE);
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(position);
                        Message msgMessage = ((MainMessageController) pages.get(1)).getMessageHandler().obtainMessage();
                        msgMessage.what = MainMessageController.MESSAGE_REFRESH_WHAT;
                        msgMessage.sendToTarget();
                    } else if (position == 2) {
                        // selectTab(2), called a few lines below, sets the toolbar visible again
                        // for this tab.
                        toolbar.setNavigationIcon(null);
                        toolbar.setVisibility(View.GONE);
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.WHITE);
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(position);
                    } else if (position == 3) {
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.WHITE);
                        selectTab(position);
                    }
                } else {
                    switch (position) {
                        case 0:
                            Message msgIndex = ((MainIndexController) pages.get(0)).getMessageHandler().obtainMessage();
                            msgIndex.what = MainIndexController.REFRESH_WHAT;
                            msgIndex.sendToTarget();
                            break;
                        case 1:
                            Message msgMessage = ((MainMessageController) pages.get(1)).getMessageHandler().obtainMessage();
                            msgMessage.what = MainMessageController.MESSAGE_REFRESH_WHAT;
                            msgMessage.sendToTarget();
                            break;
                        default:
                            break;
                    }
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    boolean fromSettings;
    /**
     * Resets the toolbar to visible with no navigation icon, then sets the title and menu for the
     * chosen tab. Tab 0 hides the toolbar. Tab 2 adds the filter menu and sends message code 111
     * to the trade page's handler. The closing loop then sets every icon again: the chosen tab
     * gets its selected drawable and every other tab its normal one.
     */
    private void selectTab(final int tab) {


        currentTab = tab;
        toolbar.setNavigationIcon(null);
        toolbar.setVisibility(View.VISIBLE);
        switch (tab) {
            case 0:
                toolbar.setVisibility(View.GONE);
                break;
            case 1:
                setTitle(R.string.main_menu_message);
                toolbar.getMenu().clear();
                break;
            case 2:
                setTitle(R.string.trade_manager_txt);
                // Clearing before inflating keeps the filter item from being added twice when tab
                // 2 is chosen again.
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.filter);
                // pages.get(2) must already hold the trade controller by the time tab 2 is chosen.
                final MainTransactionController transactionController = (MainTransactionController) pages.get(2);
                Message message = transactionController.getHandler().obtainMessage();
                message.what = 111;
                transactionController.getHandler().sendMessage(message);
                // The filter item's action view pushes a FilterController that is handed this same
                // trade page.
                toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushController(new FilterController(transactionController));
                    }
                });

                break;
            case 3:
                setTitle(R.string.More);
                toolbar.getMenu().clear();
                tabIcons[0].setImageDrawable(getResources().getDrawable(normalIcons[0]));
                tabIcons[3].setImageDrawable(getResources().getDrawable(selectedIcons[3]));
                break;
            default:
                break;

        }
        // Only tabs that are not chosen get the R.color.bt_lucence_all background; the chosen
        // tab's background is left unchanged here.
        for (int j = 0; j < tabIcons.length; j++) {
            if (j == tab) {
                //选中状态
                tabIcons[j].setImageDrawable(getResources().getDrawable(selectedIcons[j]));

            } else {
                //未选中状态
                tabIcons[j].setImageDrawable(getResources().getDrawable(normalIcons[j]));
                tabLayouts[j].setBackgroundColor(getResources().getColor(R.color.bt_lucence_all));
            }
        }
    }


    /**
     * Maps each tab layout's id to its page. selectTab runs first, then setCurrentItem without
     * animation. When the page actually changes, onPageSelected fires as well, so selectTab runs
     * twice and pages 0 and 1 also get their refresh message.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_index:
                    if (CommUtils.isTabletScreen(mainActivity)) {
                        indexText.setTextColor(Color.WHITE);
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(0);
                        vp2.setCurrentItem(0, false);
                    } else {
                        selectTab(0);
                        vp2.setCurrentItem(0, false);
                    }
                    break;
                case R.id.linear_message:
                    if (CommUtils.isTabletScreen(mainActivity)) {
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.WHITE);
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(1);
                        vp2.setCurrentItem(1, false);
                    } else {
                        selectTab(1);
                        vp2.setCurrentItem(1, false);
                    }
                    break;
                case R.id.linear_rade:
                    if (CommUtils.isTabletScreen(mainActivity)) {
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.WHITE);
                        moreText.setTextColor(Color.parseColor("#999999"));
                        selectTab(2);
                        vp2.setCurrentItem(2, false);
                    } else {
                        selectTab(2);
                        vp2.setCurrentItem(2, false);
                    }
                    break;
                case R.id.linear_seting:
                    if (CommUtils.isTabletScreen(mainActivity)) {
                        indexText.setTextColor(Color.parseColor("#999999"));
                        notifyText.setTextColor(Color.parseColor("#999999"));
                        statText.setTextColor(Color.parseColor("#999999"));
                        moreText.setTextColor(Color.WHITE);
                        selectTab(3);
                        vp2.setCurrentItem(3, false);
                    } else {
                        selectTab(3);
                        vp2.setCurrentItem(3, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeStarted(changeHandler, changeType);
        toolbar.getMenu().clear();
        if (changeType.isEnter) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(null);
            switch (currentTab) {
                case 0:
                    // Tab 0 refreshes only while the resumeIndex preference is set, then removes
                    // it, so one setting of the flag causes one refresh.
                    if (SPUtil.getBooleanValue("resumeIndex")) {
                        Message msgIndex = ((MainIndexController) pages.get(0)).getMessageHandler().obtainMessage();
                        msgIndex.what = MainIndexController.REFRESH_WHAT;
                        msgIndex.sendToTarget();
                        SPUtil.remove("resumeIndex");

                    }
                    toolbar.setVisibility(View.GONE);
                    break;
                case 1:


                    // Unlike tab 0, tab 1 refreshes on every entering transition.
                    Message msgMessage = ((MainMessageController) pages.get(1)).getMessageHandler().obtainMessage();
                    msgMessage.what = MainMessageController.MESSAGE_REFRESH_WHAT;
                    msgMessage.sendToTarget();
                    setTitle(R.string.main_menu_message);
                    break;
                case 2:
                    setTitle(R.string.trade_manager_txt);
                    // The menu was cleared above, so the filter item is inflated fresh. Unlike
                    // selectTab, no message 111 is sent to the trade page here.
                    toolbar.inflateMenu(R.menu.filter);
                    final MainTransactionController transactionController = (MainTransactionController) pages.get(2);
                    toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushController(new FilterController(transactionController));
                        }
                    });
                    break;
                case 3:

                    setTitle(R.string.More);
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    protected void onDestroyView(View view) {
        // Removing the adapter before the view goes lets the pager run destroyItem for each page
        // while it still exists.
        vp2.setAdapter(null);
        super.onDestroyView(view);
    }




    @Override
    public boolean handleBack() {
        // This removes the current Controller from the host, bringing us back to the previous one
        getRouter().popCurrentController();

        // Return true to tell the Controller that we've handled the back press and that it should abort its default implementation
        return true;
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Asks the host activity to dismiss its logout dialog before this view detaches.
        mainActivity.dismissLogoutDialog();
        super.onDetach(view);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
