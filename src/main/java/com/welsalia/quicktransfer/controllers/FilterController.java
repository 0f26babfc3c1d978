/*
 * Lets the user build a trade filter and hands it back to the controller that opened this screen.
 * The filter is a date range, taken from one of eleven quick periods or from manual start and end
 * dates, plus payment, settlement and order states. Each state or quick-period row builds a list
 * of FilterItem options and pushes FilterItemController with this controller as its target. The
 * chosen item comes back through resultCallback, where its sort order decides which field it
 * updates. The date pickers and the quick periods share startDate/endDate, the year/month/day
 * fields that seed the pickers, and quickTime, where "-1" marks a manual range. The toolbar save
 * action runs submitFilter, which validates the range, sends a map of all fields to the target and
 * pops this controller.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.FilterItem;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays two roles: it is the click listener for its own option rows, and it is the ResultCallback
 * target of every FilterItemController it pushes, so option picks arrive in resultCallback below.
 */
public class FilterController extends BaseController implements View.OnClickListener, ResultCallback {
    /**
     * Date strings formatted by CommUtils; validateDateRange appends a time of day to each before
     * parsing, so they must stay in the date-only form those helpers produce.
     */
    private String startDate;
    private String endDate;
    /**
     * The three state fields stay null until the user picks an option, and they are sent to the
     * target as null in that case. Picking the "whole" option stores the empty code "".
     */
    private String payState;       //付款状态
    private String settleState;    //结算状态
    private String orderState;     //订单状态
    /**
     * Read from the constructor arguments. The value "4" hides the payment-state row in initView,
     * and any non-empty value drops two order-state options in loadFilterItems.
     */
    private String orderType;
    /**
     * Code of the chosen quick period, from "0" to "10" (the item code minus one). "-1" means the
     * range came from the date pickers or from the defaults.
     */
    private String quickTime = "-1";
    /**
     * One list reused for every option screen: loadFilterItems clears and refills it before each
     * push.
     */
    private List<FilterItem> items;

    /**
     * The f_ text views are only touched by adjustTextSizes, while the tv_filter_ views show the
     * current selection for each row.
     */
    @BindView(R.id.f_tiem)
    TextView f_tiem;
    @BindView(R.id.f_bianjie)
    TextView f_bianjie;
    @BindView(R.id.f_start)
    TextView f_start;
    @BindView(R.id.f_end)
    TextView f_end;
    @BindView(R.id.f_zhuangtai)
    TextView f_zhuangtai;
    @BindView(R.id.f_fukuangzhuangtai)
    TextView f_fukuangzhuangtai;
    @BindView(R.id.f_jeisuan)
    TextView f_jeisuan;
    @BindView(R.id.f_dingdan)
    TextView f_dingdan;
    @BindView(R.id.tv_filter_paystate)
    TextView tv_filter_paystate;
    @BindView(R.id.tv_filter_settlestate)
    TextView tv_filter_settlestate;
    @BindView(R.id.tv_filter_orderstate)
    TextView tv_filter_orderstate;
    @BindView(R.id.tv_filter_quickdate)
    TextView tv_filter_quickdate;
    @BindView(R.id.tv_filter_enddate)
    TextView tv_filter_enddate;
    @BindView(R.id.tv_filter_startdate)
    TextView tv_filter_startdate;
    /**
     * Clickable rows; every one of them is routed to onClick through initView.
     */
    @BindView(R.id.lly_filter_quickdate)
    LinearLayout llyQuickDate;
    @BindView(R.id.lly_filter_startdate)
    LinearLayout llyStartDate;
    @BindView(R.id.lly_filter_enddate)
    LinearLayout llyEndDate;
    @BindView(R.id.lly_filter_paystate)
    LinearLayout llyPayState;
    @BindView(R.id.lly_filter_settlestate)
    LinearLayout llySettleState;
    @BindView(R.id.lly_filter_orderstate)
    LinearLayout llyOrderState;

    /**
     * Seed values for the two DatePickerDialogs. The month is 0-based as in Calendar, so January
     * is 0. They are kept in step with startDate/endDate by the listeners, by initDefaultDates and
     * by each quick period, so a picker opens on the date last chosen.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * Runs when the user confirms the start-date dialog. It stores the picked date so the next
     * dialog opens on it, and formats it into startDate.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  //dialog上设置日期，点确定后的动作
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            Calendar d = Calendar.getInstance();
            d.set(startYear, startMonth, startDay);
            startDate = CommUtils.formatDateOnly(d.getTime());
            tv_filter_startdate.setText(startDate);
            // A manual date cancels any quick period. Resetting the label to the no-choice text
            // sends submitFilter down the branch that demands both date fields, and quickTime "-1"
            // tells the target that the dates are manual.
            tv_filter_quickdate.setText(getResources().getString(R.string.trade_filter_noChoose));
            quickTime = "-1";
        }
    };

    /**
     * Mirror of startDateListener for the end date. The only difference is the CommUtils formatter
     * used for the string.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  //dialog上设置日期，点确定后的动作
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            Calendar d = Calendar.getInstance();
            d.set(endYear, endMonth, endDay);
            endDate = CommUtils.formatDateOrNow(d.getTime());
            tv_filter_enddate.setText(endDate);
            tv_filter_quickdate.setText(getResources().getString(R.string.trade_filter_noChoose));
            quickTime = "-1";
        }
    };

    /**
     * No-argument form, for the framework to recreate the controller. An instance built this way
     * has no target controller from this class, so submitFilter's callback depends on one being
     * set elsewhere.
     */
    public FilterController() {}

    /**
     * The bound T extends Controller & ResultCallback guarantees that the cast of
     * getTargetController() in submitFilter succeeds.
     */
    public <T extends Controller & ResultCallback> FilterController(T targetController) {
        setTargetController(targetController);
    }

    /**
     * Only "orderType" is read from args. A null Bundle leaves orderType null, which initView and
     * loadFilterItems treat the same as empty.
     */
    public <T extends Controller & ResultCallback> FilterController(T targetController, Bundle args) {
        setTargetController(targetController);
        if (args != null) {
            this.orderType = args.getString("orderType");
        }
    }

    /**
     * Shows the toolbar and adds the save menu. The click goes to the item's action view rather
     * than to a menu-item listener, so the layout of save_filter_item must supply that action view
     * or getActionView() returns null.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.trademanager_filter_txt);
        toolbar.inflateMenu(R.menu.save_filter);
        toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFilter();
            }
        });
    }

    /**
     * Static, so all instances share it and it outlives any one controller. setHandler replaces
     * whatever was stored before.
     */
    private static Handler handler;
    public static void setHandler(Handler handler) {
        FilterController.handler = handler;
    }

    /**
     * Sends the filter only when validation passes; on failure it shows a toast and stays on
     * screen. After a successful send it pops itself, so the target receives the map before this
     * controller leaves the router.
     */
    private void submitFilter() {
        // The quick-date label still shows the no-choice text, so the range is manual. Because
        // quick periods blank the date text views, only this branch can check them.
        if (tv_filter_quickdate.getText().equals(getResources().getString(R.string.trade_filter_noChoose))) {
            // The text views are tested, not the fields. A quick period clears the text but leaves
            // startDate set, so after switching back to manual mode the user must re-pick both
            // dates or this check stops the submit.
            if (TextUtils.isEmpty(tv_filter_startdate.getText())) {
                showToast(R.string.startdata_no_null);
            } else if (TextUtils.isEmpty(tv_filter_enddate.getText())) {
                showToast(R.string.finishdata_no_null);
            } else {
                if (validateDateRange()) {
                    // The target reads these six keys. startDate and endDate are always sent, even
                    // when quickTime names a period, and unchosen states go as null.
                    Map changeMap = new HashMap();
                    changeMap.put("startDate", startDate);
                    changeMap.put("endDate", endDate);
                    changeMap.put("payState", payState);
                    changeMap.put("settleState", settleState);
                    changeMap.put("orderState", orderState);
                    changeMap.put("quickTime", quickTime);
                    ((ResultCallback) getTargetController()).resultCallback(changeMap);
                    // Pops by instance rather than popping the top, so this controller is removed
                    // even if something else has been pushed over it.
                    getRouter().popController(FilterController.this);
                }

            }
        } else {
            // A quick period is shown, so the dates were computed in resultCallback and only their
            // order is checked.
            if (validateDateRange()) {
                Map changeMap = new HashMap();
                changeMap.put("startDate", startDate);
                changeMap.put("endDate", endDate);
                changeMap.put("payState", payState);
                changeMap.put("settleState", settleState);
                changeMap.put("orderState", orderState);
                changeMap.put("quickTime", quickTime);
                ((ResultCallback) getTargetController()).resultCallback(changeMap);
                getRouter().popController(FilterController.this);
            }

        }

    }

    /**
     * Sizes the text first, then applies the order-type rule. Registering the listeners here also
     * covers the pay row when it is hidden, where it simply cannot be clicked.
     */
    @Override
    protected void initView(@NonNull View view) {
        adjustTextSizes();

        // The isEmpty test is redundant with the equals check but harmless: a null orderType fails
        // either way.
        if (!TextUtils.isEmpty(orderType) && "4".equals(orderType)) {
            llyPayState.setVisibility(View.GONE);
        }

        llyQuickDate.setOnClickListener(this);
        llyStartDate.setOnClickListener(this);
        llyEndDate.setOnClickListener(this);
        llyPayState.setOnClickListener(this);
        llySettleState.setOnClickListener(this);
        llyOrderState.setOnClickListener(this);
    }

    /**
     * Seeds the default range of yesterday to today, which is shown in the date text views.
     */
    @Override
    protected void initData() {
        initDefaultDates();
    }

    /**
     * Computes yesterday and now from two separate clock reads, so near midnight the two may not
     * be one calendar day apart.
     */
    private void initDefaultDates() {
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date();
        now.setTime(nowDate);
        Calendar yesterday = Calendar.getInstance();
        // Subtracts 86,400,000 ms, which fits in an int, from the current time. On a day where the
        // clock shifts for daylight saving the result can land on a different day than a calendar
        // subtraction would.
        yesterday.setTimeInMillis(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        startYear = yesterday.get(Calendar.YEAR);
        startMonth = yesterday.get(Calendar.MONTH);
        startDay = yesterday.get(Calendar.DATE);
        endYear = now.get(Calendar.YEAR);
        endMonth = now.get(Calendar.MONTH);
        endDay = now.get(Calendar.DATE);
        startDate = CommUtils.formatDateOnly(yesterday.getTime());
        tv_filter_startdate.setText(startDate);
        endDate = CommUtils.formatDateOrNow(now.getTime());
        tv_filter_enddate.setText(endDate);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * Sets sizes only on phones whose display is exactly 480, 720, 1080 or 1440 px wide. Any other
     * width, or a tablet, keeps the sizes from the layout.
     */
    private void adjustTextSizes() {
        WindowManager wm = mainActivity.getWindowManager();
        // Display.getWidth() is the width in the current orientation. A 1080×1920 phone held in
        // landscape reports 1920, matches no branch and keeps the layout sizes.
        int mWidthPixels = wm.getDefaultDisplay().getWidth();

        if (!CommUtils.isTabletScreen(mainActivity)) {
            if (mWidthPixels == 480) {
                // Values are pixel sizes converted to sp by px2sp for setTextSize. The 1080 row is
                // 1.5 times the 720 row, for example 30→45, 34→51 and 28→42, and the 1440 row is
                // twice the 720 row (60, 68, 56). The 480 row does not follow the same ratio.
                f_tiem.setTextSize(CommUtils.px2sp(mainActivity, 22));
                f_bianjie.setTextSize(CommUtils.px2sp(mainActivity, 25));
                tv_filter_quickdate.setTextSize(CommUtils.px2sp(mainActivity, 21));
                f_start.setTextSize(CommUtils.px2sp(mainActivity, 25));
                tv_filter_startdate.setTextSize(CommUtils.px2sp(mainActivity, 21));
                f_end.setTextSize(CommUtils.px2sp(mainActivity, 25));
                tv_filter_enddate.setTextSize(CommUtils.px2sp(mainActivity, 21));
                f_zhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 22));
                f_fukuangzhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 23));
                tv_filter_paystate.setTextSize(CommUtils.px2sp(mainActivity, 21));
                f_jeisuan.setTextSize(CommUtils.px2sp(mainActivity, 25));
                tv_filter_settlestate.setTextSize(CommUtils.px2sp(mainActivity, 21));
                f_dingdan.setTextSize(CommUtils.px2sp(mainActivity, 25));
                tv_filter_orderstate.setTextSize(CommUtils.px2sp(mainActivity, 21));

            } else if (mWidthPixels == 720) {
                f_tiem.setTextSize(CommUtils.px2sp(mainActivity, 30));
                f_bianjie.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_quickdate.setTextSize(CommUtils.px2sp(mainActivity, 28));
                f_start.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_startdate.setTextSize(CommUtils.px2sp(mainActivity, 28));
                f_end.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_enddate.setTextSize(CommUtils.px2sp(mainActivity, 28));
                f_zhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 30));
                f_fukuangzhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_paystate.setTextSize(CommUtils.px2sp(mainActivity, 28));
                f_jeisuan.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_settlestate.setTextSize(CommUtils.px2sp(mainActivity, 28));
                f_dingdan.setTextSize(CommUtils.px2sp(mainActivity, 34));
                tv_filter_orderstate.setTextSize(CommUtils.px2sp(mainActivity, 28));

            } else if (mWidthPixels == 1080) {
                f_tiem.setTextSize(CommUtils.px2sp(mainActivity, 45));
                f_bianjie.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_quickdate.setTextSize(CommUtils.px2sp(mainActivity, 42));
                f_start.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_startdate.setTextSize(CommUtils.px2sp(mainActivity, 42));
                f_end.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_enddate.setTextSize(CommUtils.px2sp(mainActivity, 42));
                f_zhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 45));
                f_fukuangzhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_paystate.setTextSize(CommUtils.px2sp(mainActivity, 42));
                f_jeisuan.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_settlestate.setTextSize(CommUtils.px2sp(mainActivity, 42));
                f_dingdan.setTextSize(CommUtils.px2sp(mainActivity, 51));
                tv_filter_orderstate.setTextSize(CommUtils.px2sp(mainActivity, 42));

            } else if (mWidthPixels == 1440) {
                f_tiem.setTextSize(CommUtils.px2sp(mainActivity, 60));
                f_bianjie.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_quickdate.setTextSize(CommUtils.px2sp(mainActivity, 56));
                f_start.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_startdate.setTextSize(CommUtils.px2sp(mainActivity, 56));
                f_end.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_enddate.setTextSize(CommUtils.px2sp(mainActivity, 56));
                f_zhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 60));
                f_fukuangzhuangtai.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_paystate.setTextSize(CommUtils.px2sp(mainActivity, 56));
                f_jeisuan.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_settlestate.setTextSize(CommUtils.px2sp(mainActivity, 56));
                f_dingdan.setTextSize(CommUtils.px2sp(mainActivity, 68));
                tv_filter_orderstate.setTextSize(CommUtils.px2sp(mainActivity, 56));

            }
        }

    }


    /**
     * Returns true unless both dates are set and the start comes after the end. If either string
     * is empty the check is skipped rather than failed.
     */
    private boolean validateDateRange() {
        if (!SignUtils.isEmpty(startDate) && !SignUtils.isEmpty(endDate)) {
            // Start at the beginning of its day and end at the last second of its day, so equal
            // dates pass. For example 2 to 2 compares 00:00:00 with 23:59:59.
            Date sdate = CommUtils.parseDateTime(startDate + " 00:00:00");
            Date edate = CommUtils.parseDateTime(endDate + " 23:59:59");
            // A null from parseDateTime would throw here, which is why the strings must keep the
            // format the CommUtils helpers give them.
            if (sdate.getTime() > edate.getTime()) {
                showToast(R.string.transaction_code_date_error);
                return false;
            }
        }
        return true;
    }

    /*查询快捷时间和状态*/
    private void loadFilterItems(int filterType) {
        // Created lazily and then reused. onClick casts it to ArrayList, which holds because it is
        // only ever created as one.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        FilterItem item;
        // filterType 1 to 4 selects quick time, pay, settle or order options. Any other value
        // leaves the list empty.
        switch (filterType) {
            case 1:
                //快捷时间
                item = new FilterItem();
                // Sort order 0 tags a quick-time item. resultCallback uses this tag to decide
                // which field an item updates, and the code ("1" to "11") to choose the period.
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_today));
                item.setCode("1");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_Yesterday));
                item.setCode("2");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_twoDay));
                item.setCode("3");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_thisWeek));
                item.setCode("4");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_lastWeek));
                item.setCode("5");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_oneWeek));
                item.setCode("6");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_thisMouth));
                item.setCode("7");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_lastMouth));
                item.setCode("8");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_oneMouth));
                item.setCode("9");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_twoMouth));
                item.setCode("10");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(0);
                item.setTitle(getResources().getString(R.string.trade_filter_threeMouth));
                item.setCode("11");
                items.add(item);
                break;
            case 2:
                //付款状态
                item = new FilterItem();
                // Sort order 1 is for payment state. The "whole" option has code "", so picking it
                // stores an empty payState rather than null.
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.whole));
                item.setCode("");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_noPay));
                item.setCode("0");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_paySuccess));
                item.setCode("2");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_payFail));
                item.setCode("3");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_applyRefund));
                item.setCode("4");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_refunding));
                item.setCode("5");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(1);
                item.setTitle(getResources().getString(R.string.trade_filter_refunded));
                item.setCode("6");
                items.add(item);
                break;
            case 3:
                //结算状态
                item = new FilterItem();
                // Sort order 2 is for settlement state, with codes "", "0" and "1".
                item.setSortOrder(2);
                item.setTitle(getResources().getString(R.string.whole));
                item.setCode("");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(2);
                item.setTitle(getResources().getString(R.string.trade_filter_noSettlement));
                item.setCode("0");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(2);
                item.setTitle(getResources().getString(R.string.trade_filter_settlement));
                item.setCode("1");
                items.add(item);
                break;
            case 4:
                //订单状态
                item = new FilterItem();
                // Sort order 3 is for order state. With no orderType the list is whole, 0, 1, 2,
                // 3; with an orderType it shrinks to whole, 1, 2.
                item.setSortOrder(3);
                item.setTitle(getResources().getString(R.string.whole));
                item.setCode("");
                items.add(item);

                // Codes "0" and "3" are offered only when orderType is empty or null.
                if(TextUtils.isEmpty(orderType)){
                    item = new FilterItem();
                    item.setSortOrder(3);
                    item.setTitle(getResources().getString(R.string.trade_filter_normal));
                    item.setCode("0");
                    items.add(item);
                }

                item = new FilterItem();
                item.setSortOrder(3);
                item.setTitle(getResources().getString(R.string.trade_filter_freeze));
                item.setCode("1");
                items.add(item);

                item = new FilterItem();
                item.setSortOrder(3);
                item.setTitle(getResources().getString(R.string.trade_filter_complaints));
                item.setCode("2");
                items.add(item);

                if(TextUtils.isEmpty(orderType)){
                    item = new FilterItem();
                    item.setSortOrder(3);
                    item.setTitle(getResources().getString(R.string.trade_filter_complaintsSolve));
                    item.setCode("3");
                    items.add(item);
                }
                break;
            default:
                break;

        }
    }

    /*进入筛选项页面*/
    private void pushFilterItemController(Bundle bundle) {
        // Passes this controller as the target, so the picked item returns to resultCallback.
        // Horizontal slides are used both when pushing and when popping.
        getRouter().pushController(RouterTransaction.with(new FilterItemController(this, bundle))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler()));
    }


    /**
     * Option rows share one flow: fill items, bundle them with a title under "title" and
     * "listItems", keep this view on detach, then push the picker screen. The two date rows open a
     * DatePickerDialog instead.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.lly_filter_quickdate:
                // Must run before the bundle is built, because the bundle takes the list as it
                // stands after this call.
                loadFilterItems(1);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.trade_filter_time))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) items)
                        .build();
                // RETAIN_DETACH keeps this view while the picker screen covers it. The bound text
                // views therefore keep the values already chosen when this screen returns.
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushFilterItemController(bundle);
                break;
            case R.id.lly_filter_startdate:
                // Opens on the stored start fields; Calendar's 0-based month is the form
                // DatePickerDialog expects.
                new DatePickerDialog(mainActivity, startDateListener, startYear, startMonth, startDay).show();
                break;
            case R.id.lly_filter_enddate:
                new DatePickerDialog(mainActivity, endDateListener, endYear, endMonth, endDay).show();
                break;
            case R.id.lly_filter_paystate:
                loadFilterItems(2);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.trade_filter_payStates))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) items)
                        .build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushFilterItemController(bundle);
                break;
            case R.id.lly_filter_settlestate:
                loadFilterItems(3);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.trade_filter_settlementStatus))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) items)
                        .build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushFilterItemController(bundle);
                break;
            case R.id.lly_filter_orderstate:
                loadFilterItems(4);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.trade_filter_orderStates))
                        .putParcelableArrayList("listItems", (ArrayList<FilterItem>) items)
                        .build();
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushFilterItemController(bundle);
                break;
        }
    }

    /**
     * Handles results from FilterItemController. Maps without "filterItem", or with a null item,
     * are ignored. Sort order 0 sets the quick-time label, both dates, their picker seeds and
     * quickTime, and blanks the manual date views. Orders 1 to 3 only set one state field and its
     * label.
     */
    @Override
    public void resultCallback(Map changeMap) {
        if (changeMap.containsKey("filterItem")) {
            FilterItem filterItem = (FilterItem) changeMap.get("filterItem");
            if (filterItem != null) {
                Calendar c = Calendar.getInstance();
                if (filterItem.getSortOrder() == 0) {
                    tv_filter_quickdate.setText(filterItem.getTitle());
                    // Today: start and end are the same date and quickTime is "0".
                    if ("1".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        endDate = CommUtils.formatDateOrNow(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        // quickTime is always the item code minus one. Here code "1" gives "0",
                        // and code "11" gives "10".
                        quickTime = "0";
                    } else if ("2".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        // Yesterday for both ends. Calendar is lenient by default, so on the 1st,
                        // day 0 rolls back to the last day of the previous month.
                        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);   //昨天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        endDate = CommUtils.formatDateOrNow(c.getTime());
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "1";
                    } else if ("3".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        // The end is fixed first, then c moves back one day for the start, giving
                        // yesterday to today. On January 1 the day-of-year of 0 rolls back to
                        // December 31 of the previous year.
                        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);   //昨天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "2";
                    } else if ("4".equals(filterItem.getCode())) {
                        //获取当前的日期
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime());
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);

                        // Turns DAY_OF_WEEK (Sunday=1 … Saturday=7) into days since Monday. Sunday
                        // becomes 8 so the week counts as starting on the Monday before it. For
                        // example, Wednesday gives d=4 and goes back 2 days, and Sunday goes back
                        // 6.
                        int d = c.get(Calendar.DAY_OF_WEEK);
                        if (d == 1) {
                            d = 8;
                        }
                        //获取本周一的日期
                        long nowLong = new Date().getTime();
                        // Steps back in raw milliseconds from a fresh clock read, so only the date
                        // part of the result is meaningful for startDate.
                        long thisWeekLong = nowLong - (long) (d - 2) * 24 * 3600 * 1000;
                        c.setTimeInMillis(thisWeekLong);   //本周一
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);

                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "3";
                    } else if ("5".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        // With Monday as the first day, going back 7 days and then setting MONDAY
                        // lands on the Monday of last week. Setting SUNDAY afterwards then gives
                        // the last day of that same week. For example, from Wednesday the 10th:
                        // back to the 3rd, then Monday the 1st, then Sunday the 7th.
                        c.setFirstDayOfWeek(Calendar.MONDAY);
                        c.add(Calendar.DATE, -7);
                        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);  //上周一
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);

                        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);  //上周日
                        endDate = CommUtils.formatDateOrNow(c.getTime());
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "4";
                    } else if ("6".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);

                        // Six days back plus today gives seven days inclusive. The lenient
                        // calendar carries the subtraction across year starts.
                        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 6);
                        startDate = CommUtils.formatDateOnly(c.getTime());//六天前
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "5";
                    } else if ("7".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        // Start is the first day of the current month and end is today.
                        c.set(Calendar.DAY_OF_MONTH, 1); //这个月的第一天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "6";
                    } else if ("8".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        // The previous month is covered in full. add clamps the day, so March 31
                        // becomes February 28 or 29, and the day is reset to 1 anyway.
                        // getActualMaximum then picks that month's real length, for example 28 for
                        // February in a non-leap year.
                        c.add(Calendar.MONTH, -1);  //上个月
                        c.set(Calendar.DAY_OF_MONTH, 1);//上个月第一天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);

                        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//上个月的最后一天
                        endDate = CommUtils.formatDateOrNow(c.getTime());
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "7";
                    } else if ("9".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        // One month back plus one day, so April 15 gives a start of March 16 and
                        // an end of April 15.
                        c.add(Calendar.MONTH, -1);  //一个月前
                        c.set(Calendar.DAY_OF_YEAR, (c.get(Calendar.DAY_OF_YEAR) + 1));   //一个月加一天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "8";
                    } else if ("10".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        // Same scheme as the one-month period with two months: April 15 gives
                        // February 16 to April 15.
                        c.add(Calendar.MONTH, -2);  //2个月前
                        c.set(Calendar.DAY_OF_YEAR, (c.get(Calendar.DAY_OF_YEAR) + 1));   //2个月加一天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "9";
                    } else if ("11".equals(filterItem.getCode())) {
                        c.setTime(new Date());
                        endDate = CommUtils.formatDateOrNow(c.getTime()); //现在
                        endYear = c.get(Calendar.YEAR);
                        endMonth = c.get(Calendar.MONTH);
                        endDay = c.get(Calendar.DATE);
                        // Same scheme with three months: April 15 gives January 16 to April 15.
                        c.add(Calendar.MONTH, -3);  //3个月前
                        c.set(Calendar.DAY_OF_YEAR, (c.get(Calendar.DAY_OF_YEAR) + 1));   //3个月加一天
                        startDate = CommUtils.formatDateOnly(c.getTime());
                        startYear = c.get(Calendar.YEAR);
                        startMonth = c.get(Calendar.MONTH);
                        startDay = c.get(Calendar.DATE);
                        tv_filter_startdate.setText("");
                        tv_filter_enddate.setText("");
                        quickTime = "10";
                    }
                } else if (filterItem.getSortOrder() == 1) {
                    tv_filter_paystate.setText(filterItem.getTitle());
                    payState = filterItem.getCode();
                } else if (filterItem.getSortOrder() == 2) {
                    tv_filter_settlestate.setText(filterItem.getTitle());
                    settleState = filterItem.getCode();
                } else if (filterItem.getSortOrder() == 3) {
                    tv_filter_orderstate.setText(filterItem.getTitle());
                    orderState = filterItem.getCode();
                }
            }
        }

    }
}
