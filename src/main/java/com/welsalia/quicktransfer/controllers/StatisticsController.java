/*
 * Shows a statistics screen with three pager pages (TodayFragment, WeekFragment, MonthFragment)
 * under a row of three tab labels, plus an overflow popup for choosing one of three statistics
 * scopes. Tab clicks move the pager, and the pager's page listener recolors the tabs and
 * underlines, so the two stay in step. Choosing a scope in the popup sends a Handler message that
 * stores the index in selectedType and posts it on the RxBus as a FunctionEntry, leaving the pages
 * to react to it. Preference values decide on attach whether the overflow button is shown, and a
 * back press closes an open popup before leaving.
 */
package com.welsalia.quicktransfer.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.CheckableIntegerAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.fragment.MonthFragment;
import com.welsalia.quicktransfer.fragment.TodayFragment;
import com.welsalia.quicktransfer.fragment.WeekFragment;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatisticsController extends BaseController implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener {

    /**
     * Underline views for the three tabs; after a page selection exactly one of them is VISIBLE.
     */
    @BindView(R.id.comments_line1)
    View comments_line1;
    @BindView(R.id.comments_line2)
    View comments_line2;
    @BindView(R.id.comments_line3)
    View comments_line3;
    @BindView(R.id.total_statistics)
    ViewPager total_statistics;
    @BindView(R.id.comments_text_tab_1)
    TextView comments_text_tab_1;
    @BindView(R.id.comments_text_tab_2)
    TextView comments_text_tab_2;
    @BindView(R.id.comments_text_tab_3)
    TextView comments_text_tab_3;
    @BindView(R.id.menuItemOverFlow)
    TextView menuItemOverFlow;
    @BindView(R.id.left)
    LinearLayout leftBack;
    @BindView(R.id.header_title)
    TextView header_title;
    /**
     * List order is pager position and tab index: 0, 1, 2.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    @BindView(R.id.bakc_img)
    ImageView bakc_img;
    //切换统计类型的消息
    private static final int MSG_SWITCH_TYPE = 0x10001;
    /**
     * Created in initView; popup item clicks obtain their messages from it, so it must exist
     * before the menu is first opened.
     */
    private Handler handler;
    /**
     * Kept as a field so handleBack can dismiss it; each menu open replaces it with a new window.
     */
    private ListPopupWindow popupWindow;
    /**
     * Scope index 0 to 2. It starts at 0 and is the value that setupPager hands to the pages and
     * initData saves.
     */
    private int selectedType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }
    @Override
    protected void initView(@NonNull View view) {
        bakc_img.setOnClickListener(this);
        menuItemOverFlow.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        comments_text_tab_1.setOnClickListener(this);
        comments_text_tab_2.setOnClickListener(this);
        comments_text_tab_3.setOnClickListener(this);
        setupPager();
        // The no-arg Handler is tied to the looper of the thread running initView, so each scope
        // change is applied on a later loop pass, not inside the click callback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SWITCH_TYPE:
                        // obj carries the boxed index set in the popup's item listener; it is
                        // unboxed here.
                        selectedType = (int) msg.obj;
                        // The index goes out as a string under the tag "Statistics"; for example,
                        // scope 2 becomes "2".
                        RxBus.get().post(new FunctionEntry("Statistics",""+selectedType));
                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * 初始化日、周、月统计页面
     */
    private void setupPager() {

        // With three pages, a limit of 3 on each side keeps every page alive, so swiping never
        // destroys and rebuilds a page.
        total_statistics.setOffscreenPageLimit(3);
        total_statistics.setPageTransformer(false,  new ZoomOutPageTransformer());

        fragments = new ArrayList<>();
        // One Bundle is shared by all three fragments. It holds selectedType as it was at setup,
        // so later scope changes reach the pages only through the RxBus post.
        Bundle bundle = new Bundle();
        bundle.putInt("selectItemId", selectedType);

        TodayFragment todayFragment = new TodayFragment();
        todayFragment.setArguments(bundle);

        WeekFragment weekFragment = new WeekFragment();
        weekFragment.setArguments(bundle);

        MonthFragment monthFragment = new MonthFragment();
        monthFragment.setArguments(bundle);

        fragments.add(todayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);

        // Uses the activity's fragment manager, so the fragments belong to the activity rather
        // than to this controller.
        pagerAdapter = new FragmentPagerAdapter(mainActivity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        total_statistics.setAdapter(pagerAdapter);


        //切换标签高亮
        total_statistics.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 exist, so no default branch is needed. Each case shows one
                // underline, colors its label white and colors the other two bt_click.
                switch (position) {
                    case 0:
                        comments_line1.setVisibility(View.VISIBLE);
                        comments_line2.setVisibility(View.GONE);
                        comments_line3.setVisibility(View.GONE);
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.bt_click));
                        break;
                    case 1:
                        comments_line2.setVisibility(View.VISIBLE);
                        comments_line1.setVisibility(View.GONE);
                        comments_line3.setVisibility(View.GONE);
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.bt_click));
                        break;
                    case 2:
                        comments_line3.setVisibility(View.VISIBLE);
                        comments_line2.setVisibility(View.GONE);
                        comments_line1.setVisibility(View.GONE);
                        comments_text_tab_3.setTextColor(getResources().getColor(R.color.white));
                        comments_text_tab_1.setTextColor(getResources().getColor(R.color.bt_click));
                        comments_text_tab_2.setTextColor(getResources().getColor(R.color.bt_click));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so no toolbar menu item is handled here; the toolbar is hidden in
        // onAttach anyway.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuItemOverFlow:
                showStatisticsMenu(v);
                break;
            case R.id.bakc_img:
                // Goes straight to the router, whereas R.id.left calls this controller's override,
                // which first dismisses an open popup.
                getRouter().handleBack();
                break;
            case R.id.left:
                handleBack();
                break;
            case R.id.comments_text_tab_1:
                // false jumps without smooth scrolling; onPageSelected still fires when the page
                // changes, so the tab highlight follows.
                total_statistics.setCurrentItem(0, false);
                break;
            case R.id.comments_text_tab_2:
                total_statistics.setCurrentItem(1, false);
                break;
            case R.id.comments_text_tab_3:
                total_statistics.setCurrentItem(2, false);
                break;
        }
    }

    private void showStatisticsMenu(View v) {
        // The checked row comes from the saved preference rather than from selectedType; initData
        // writes that preference.
        final int selectItemId = SPUtil.getIntValue("statistics_select_type");
        popupWindow = new ListPopupWindow(mainActivity);
        popupWindow.setAnchorView(v);
        // The order of these string ids fixes what each index means; the same index becomes
        // message.obj and selectedType.
        final CheckableIntegerAdapter adapter = new CheckableIntegerAdapter(mainActivity, Arrays.asList(R.string.this_user_statistics, R.string.all_user_statistics, R.string.all_terminal_statistics));
        adapter.setCheckedIndex(selectItemId);
        popupWindow.setAdapter(adapter);
        int width = CommUtils.dp2px(mainActivity, 240.0F);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        // Moves the popup up by twice the anchor's height; for example, a 56px anchor gives an
        // offset of -112.
        popupWindow.setVerticalOffset(-v.getHeight() * 2);
        // Lines up the popup's right edge with the anchor's. For example, a 48px anchor and a
        // 720px popup give 48 - 720 = -672, shifting the popup left.
        popupWindow.setHorizontalOffset(v.getWidth() - width);
        Drawable popupBackground = ContextCompat.getDrawable(mainActivity, R.drawable.dialog_shadow_bg);
        popupWindow.setBackgroundDrawable(popupBackground);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckedIndex(position);

                Message message = handler.obtainMessage();
                message.what = MSG_SWITCH_TYPE;
                // Positions above 1 all map to 2; with three rows, position 2 is the only one that
                // does.
                if (position == 0) {
                    message.obj = 0;
                } else if (position == 1) {
                    message.obj = 1;
                } else {
                    message.obj = 2;
                }
                // The message is only queued, so the popup is dismissed before selectedType
                // changes and the RxBus post happens.
                handler.sendMessage(message);
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
        // Set after show() because ListPopupWindow creates its list view only when shown.
        popupWindow.getListView().setSelector(ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg));
    }

    @Override
    protected void initData() {
        // Saves the current selectedType under the same key that showStatisticsMenu reads to check
        // a row.
        SPUtil.setValue("statistics_select_type", selectedType);
    }

    @Override
    public boolean handleBack() {
        boolean handled;
        // popupWindow stays null until the menu is first opened, hence the null check. Returning
        // true consumes the back press, so the controller stays.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            handled = true;
        } else {
            handled = super.handleBack();
        }
        return handled;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The screen uses its own header row, with header_title and the back views, instead of the
        // shared toolbar.
        toolbar.setVisibility(View.GONE);
        header_title.setText(R.string.statistics);
        String position = SPUtil.getStringValue("position");
        String merchantType = SPUtil.getStringValue("merchantType");
        // merchantType "0" hides the overflow button. For other types, position "3" hides it too;
        // the icon and listener are still applied, but a GONE view gets no clicks.
        if ("0".equals(merchantType)) {
            menuItemOverFlow.setVisibility(View.GONE);
        } else {
            if ("3".equals(position)) {
                menuItemOverFlow.setVisibility(View.GONE);
            }
            menuItemOverFlow.setCompoundDrawablePadding(0);
            Drawable moreIcon = ContextCompat.getDrawable(mainActivity, R.drawable.ic_more_vert_black_48dp);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here
            // or the icon stays empty.
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            menuItemOverFlow.setCompoundDrawables(moreIcon, null, null, null);
            menuItemOverFlow.setOnClickListener(this);
        }
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Clearing the adapter makes the pager destroy its current pages, detaching the fragments
        // from the activity's manager before the view goes away.
        total_statistics.setAdapter(null);
        super.onDetach(view);
    }

}
