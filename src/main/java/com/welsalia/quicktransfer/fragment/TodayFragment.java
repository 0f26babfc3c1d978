/*
 * Shows today's payment summary list: a Total row with the overall amount and count, followed by
 * per-item rows returned by a remote summary service. initViews prepares the RecyclerView and
 * adapter, then loads position 0. Later reloads come from RxBus "Statistics" events, received only
 * between onAttach and onDetach. Each load signs a parameter map built from stored credentials and
 * a range from the start to the end of today, with quickTime "0". The success callback rebuilds
 * the list and saves the chosen position in preferences.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayFragment extends BaseFragment {
    /**
     * Overwritten on every loadStatistics call with today's date followed by " 00:00:00".
     */
    public String startTime;
    public List<GoodsItem> items;
    private StatisticsAdapter adapter;
    @BindView(R.id.rl_statistics_List)
    RecyclerView rl_statistics_List;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics_sum;
    }

    @Override
    public void initViews() {
        setupRecyclerView();
        // Position 0 maps to type "4", so the first screen shows that type.
        loadStatistics(0);
    }

    private void setupRecyclerView() {
        // The adapter must exist before any response arrives, because showStatistics calls
        // adapter.setNewData; it starts with an empty list.
        rl_statistics_List.setLayoutManager(new LinearLayoutManager(mainActivity));
        items = new ArrayList<GoodsItem>();
        adapter = new StatisticsAdapter(items);
        rl_statistics_List.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RxBus.get().register(this);
    }

    /**
     * Reacts only to FunctionEntry events labelled "Statistics" with a non-null target. The target
     * is parsed as an integer, and values other than 0, 1 or 2 are ignored. A non-numeric target
     * or a null label throws inside the try; the exception is caught and only logged.
     */
    @Subscribe
    public void doSubscribeRefreshStatistics(FunctionEntry functionEntry) {
        try {
            if (functionEntry.getLabel().equals("Statistics") && functionEntry.getTarget() != null) {
                switch (Integer.valueOf(functionEntry.getTarget())) {
                    case 0:
                        loadStatistics(0);
                        break;
                    case 1:
                        loadStatistics(1);
                        break;
                    case 2:
                        loadStatistics(2);
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("Statistics", "call: error");
        }
    }

    /**
     * Maps the selected position to the request "type": 0 gives "4", 1 gives "2", 2 gives "3", and
     * any other value keeps "1".
     */
    private void loadStatistics(final int position) {
        String payType = "1";

        if (position == 0) {
            payType = "4";
        } else if (position == 1) {
            payType = "2";
        } else if (position == 2) {
            payType = "3";
        }

        // merchantId and authCode are kept encrypted in preferences and are decrypted with the
        // normal key before use; userId is used as stored.
        final String authCode = SPUtil.getStringValue("authCode");
        final String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> map = new HashMap<>();
        map.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        map.put("userId", userId);
        map.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        // Both ends of the range use CommUtils.formatDate of the current time, so the range covers
        // today from 00:00:00 to 23:59:59.
        startTime = CommUtils.formatDate(new Date().getTime()) + " 00:00:00";
        map.put("startTime", startTime);
        map.put("endTime", CommUtils.formatDate(new Date().getTime()) + " 23:59:59");
        map.put("type", payType);
        map.put("quickTime", "0");

        // The map goes only into SignUtils.sign; the service call receives the resulting string
        // plus the decrypted merchantId and userId as separate arguments.
        String sign = SignUtils.sign(map, 0);

        subscriptions.add(ServiceFactory.getCoreService().getOffLineReceiveSum(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {
                    @Override
                    public void onSuccess(ResultCode code) {
                        // The cast assumes this call yields a GoodsListResult; any other
                        // ResultCode subtype throws ClassCastException.
                        handleResponse((GoodsListResult) code);
                    }

                    public void handleResponse(GoodsListResult result) {
                        // Only status "0" refreshes the list, but the position is saved to
                        // "statistics_select_type" whatever the status.
                        if (result.getResponseStatus().equals("0")) {
                            showStatistics(result.getCursor(), result.getMessage(), result, position);
                        }
                        SPUtil.setValue("statistics_select_type", position);
                    }
                }));
    }

    /**
     * Rebuilds the whole list rather than appending. The cursor field carries the total amount and
     * message carries the count. For example, cursor "80", message "2" and one item give two rows:
     * Total with amount formatted by formatAmountScale2 and quantity 2, then the item. A
     * non-numeric message makes Integer.valueOf throw. Every row gets itemId = position.
     */
    private void showStatistics(String total, String totalCount, GoodsListResult result, int position) {

        items = new ArrayList<>();

        GoodsItem summary = new GoodsItem();
        summary.setItemId(position);
        summary.setItemType(getResources().getString(R.string.Total));
        summary.setItemSpec(CommUtils.formatAmountScale2(total));
        summary.setQuantity(Integer.valueOf(totalCount));

        items.add(summary);
        if (result.getItems() != null && result.getItems().size() > 0) {
            for (GoodsItem item : result.getItems()) {
                item.setItemId(position);
                // Each amount string is reformatted in place, changing the response's own item
                // objects.
                item.setItemSpec(CommUtils.formatAmountScale2(item.getItemSpec()));
                items.add(item);
            }
        }
        adapter.setNewData(items);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so bus events stop reaching a detached
        // fragment.
        RxBus.get().unregister(this);
    }
}
