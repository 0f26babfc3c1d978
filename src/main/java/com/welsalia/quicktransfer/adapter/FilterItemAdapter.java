/*
 * Renders FilterItem objects as comm_filter_item rows. convert casts each item, and bindFilterItem
 * writes the title and shows the check image only when the item reports itself selected.
 */
package com.welsalia.quicktransfer.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.FilterItem;

import java.util.List;

public class FilterItemAdapter extends BaseQuickAdapter {
    @Override
    protected  void convert(BaseViewHolder helper, Object item) {
        bindFilterItem(helper,(FilterItem) item);
    }


    public FilterItemAdapter(List data){
        super(R.layout.comm_filter_item,data);
    }


    protected void bindFilterItem(BaseViewHolder helper,FilterItem filterItem){

        helper.setText(R.id.tv_filteritem_name,filterItem.getTitle());
        // Both branches set visibility and background, so a recycled row that was checked loses
        // the filter_checked drawable when it is bound to an unselected item.
        if(filterItem.isSelected()){
            helper.getView(R.id.iv_filteritem_checked).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_filteritem_checked).setBackgroundResource(R.drawable.filter_checked);
        }else{
            helper.getView(R.id.iv_filteritem_checked).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_filteritem_checked).setBackground(null);
        }

    }

}
