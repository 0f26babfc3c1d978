/*
 * Shows this week's statistics as a total row followed by one row per goods item. Data loads on
 * `initViews` with selection 0, and again whenever an RxBus `FunctionEntry` labelled "Statistics"
 * arrives with target 0, 1 or 2. The bus registration in `onAttach` is paired with unregistration
 * in `onDetach`. `loadStatistics` turns the selection into a type code and signs a request from
 * stored credentials covering this week's Monday through the end of today. On response status "0"
 * it rebuilds the list.
 */
package com.welsalia.quicktransfer.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.StatisticsAdapter;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.model.GoodsItem;
import com.welsalia.quicktransfer.model.GoodsListResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekFragment extends BaseFragment {
    @BindView(R.id.rl_statistics_List)
    RecyclerView rl_statistics_List;
    private StatisticsAdapter statisticsAdapter;
    /**
     * Replaced with a new list on every successful load, and not mutated in place.
     */
    public List<GoodsItem> statisticsList;
    /**
     * Holds the start of the most recent request window, this week's Monday at 00:00:00.
     */
    public String startTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics_sum;
    }

    @Override
    public void initViews() {
        initList();
        loadStatistics(0);
    }

    private void initList() {
        rl_statistics_List.setLayoutManager(new LinearLayoutManager(mainActivity));
        statisticsList = new ArrayList<>();
        statisticsAdapter = new StatisticsAdapter(statisticsList);
        rl_statistics_List.setAdapter(statisticsAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 注册RxBus
        RxBus.get().register(this);
    }

    // 统计标签匹配时，重新加载统计列表
    @Subscribe
    public void doSubscribeRefreshStatistics(FunctionEntry entry) {
        // A non-numeric target makes `Integer.valueOf` throw; the catch logs it, and no reload
        // happens.
        try {
            if (entry.getLabel().equals("Statistics") && entry.getTarget() != null) {
                switch (Integer.valueOf(entry.getTarget())) {
                    case 0:
                        loadStatistics(0);
                        break;
                    case 1:
                        loadStatistics(1);
                        break;
                    case 2:
                        loadStatistics(2);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("Statistics", "call: error");
        }
    }

    /**
     * Maps the selection to a type code: 0 to "4", 1 to "2", 2 to "3", and anything else to "1".
     * quickTime is always "3".
     */
    private void loadStatistics(int position) {
        String type = "1";
        final int selectType = position;
        if (selectType == 0) {
            type = "4";
        } else if (selectType == 1) {
            type = "2";
        } else if (selectType == 2) {
            type = "3";
        }

        String strAuth = SPUtil.getStringValue("authCode");
        String strMer = SPUtil.getStringValue("merchantId");
        String strUsr = SPUtil.getStringValue("userId");
        Map<String, String> map = new HashMap<>();
        // As in the order screens, `merchantId` and `authCode` are decrypted from storage before
        // signing, and `userId` is used as stored.
        map.put("merchantId", CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()));
        map.put("userId", strUsr);
        map.put("authCode", CryptoUtils.decrypt3DES(strAuth, CommUtils.getNormalKey()));
        startTime = getWeekStartTime() + " 00:00:00";
        map.put("startTime", startTime);
        map.put("endTime", CommUtils.formatDate(new Date().getTime()) + " 23:59:59");
        map.put("type", type);
        map.put("quickTime", "3");
        String sign = SignUtils.sign(map, 0);
        subscriptions.add(ServiceFactory.getCoreService().getOffLineReceiveSum(sign, CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()), strUsr)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode value) {
                        handleStatistics((GoodsListResult) value);
                    }

                    public void handleStatistics(GoodsListResult result) {
                        if (result.getResponseStatus().equals("0")) {
                            buildStatisticsList(result.getCursor(), result.getMessage(), result, selectType);
                        }
                        // The selection is saved whether or not the response status was "0".
                        SPUtil.setValue("statistics_select_type", selectType);
                    }
                }));
    }

    /**
     * 本周开始时间
     */
    private String getWeekStartTime() {
        // `DAY_OF_WEEK` counts Sunday as 1 and Monday as 2. Sunday becomes 8, so the week runs
        // back to the preceding Monday.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            dayOfWeek = 8;
        }
        // Steps back `dayOfWeek - 2` whole days: Wednesday (4) goes back 2 days, and Sunday (8)
        // goes back 6. At most 6 × 86,400,000 ms, the product stays within int range.
        return CommUtils.formatDate(new Date().getTime() - (dayOfWeek - 2) * 24 * 3600 * 1000);
    }

    /**
     * The first row carries the overall amount and count. `Integer.valueOf` throws if the count
     * string is not numeric, and nothing here catches it.
     */
    private void buildStatisticsList(String amount, String totalCount, GoodsListResult result, int selectType) {
        statisticsList = new ArrayList<>();
        // 交易汇总
        GoodsItem summary = new GoodsItem();
        summary.setItemId(selectType);
        summary.setItemType(getResources().getString(R.string.Total));
        summary.setItemSpec(CommUtils.formatAmountScale2(amount));
        summary.setQuantity(Integer.valueOf(totalCount));
        statisticsList.add(summary);
        // 商品统计
        if (result.getItems() != null && result.getItems().size() > 0) {
            for (GoodsItem goods : result.getItems()) {
                // Each goods item is tagged with the selection and its amount reformatted through
                // `formatAmountScale2` before it is added.
                goods.setItemId(selectType);
                goods.setItemSpec(CommUtils.formatAmountScale2(goods.getItemSpec()));
                statisticsList.add(goods);
            }
        }
        // 设置Adapter
        statisticsAdapter.setNewData(statisticsList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }
}
