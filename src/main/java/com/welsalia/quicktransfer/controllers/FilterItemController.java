/*
 * Shows a list of FilterItem objects passed in the arguments and lets the user pick exactly one,
 * returning it to the controller that opened it. initView reads the title and the "listItems" list
 * from the arguments, and initData builds the adapter over that list only when it was found. A tap
 * clears every item's selection, marks the tapped one, refreshes the list, hands a map holding the
 * choice to the target controller through ResultCallback, and then pops this controller off the
 * router.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.FilterItemAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.FilterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterItemController extends BaseController {

    @BindView(R.id.rl_filteritem_list)RecyclerView lvFilterItem;
    /**
     * Read from the "listItems" argument; stays null when no arguments were given, which leaves
     * the list without an adapter.
     */
    private List<FilterItem> items;
    private FilterItemAdapter adapter;

    public FilterItemController(Bundle args) {
        super(args);
    }

    public FilterItemController() {
    }

    /**
     * The bound on T requires the target to be both a Controller and a ResultCallback, which is
     * what the cast in the tap handler relies on.
     */
    public <T extends Controller & ResultCallback> FilterItemController(T targetController,Bundle args) {
        super(args);
        setTargetController(targetController);
    }

    @Override
    protected void initView(@NonNull View view) {
        // Without arguments the toolbar visibility and title are left as they are.
        if(getArgs()!=null){
            toolbar.setVisibility(View.VISIBLE);
            setTitle(getArgs().getString("title"));
            items = getArgs().getParcelableArrayList("listItems");
        }
        lvFilterItem.setLayoutManager(new LinearLayoutManager(mainActivity));
        lvFilterItem.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes items directly, so the adapter must show the items in the same
                // order as this list.
                FilterItem tappedItem = items.get(position);
                if(tappedItem!=null){
                    // single selection: clear every item, then mark the tapped one
                    for (int i = 0; i < items.size(); i++) {
                        FilterItem filterItem = items.get(i);
                        if (filterItem!=null){
                            filterItem.setSelected(false);
                        }
                    }
                    tappedItem.setSelected(true);
                    // Refreshes every row, because the flags changed on up to all of the items,
                    // not only the tapped one.
                    FilterItemController.this.adapter.notifyDataSetChanged();
                    Map<String,Object> map = new HashMap<>();
                    // The receiving controller reads the chosen item back under the "filterItem"
                    // key.
                    map.put("filterItem",tappedItem);
                    ((ResultCallback)getTargetController()).resultCallback(map);
                    // The result is delivered before the pop, so the target already holds the
                    // choice when it is shown again.
                    getRouter().popController(FilterItemController.this);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // With no list there is nothing to show; the RecyclerView keeps its layout manager but
        // gets no adapter.
        if(items!=null){
            adapter = new FilterItemAdapter(items);
            lvFilterItem.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_item;
    }

}
