/*
 * Lists Integer values as rows whose text is set with setText(int), so each value is used as a
 * string resource id. The row at checkedIndex shows a check icon and every other row hides it.
 */
package com.welsalia.quicktransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

import java.util.List;

/**
 * 该适配器显示一个提供货币列表的ListView
 */
public class CheckableIntegerAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> values;
    /**
     * Starts at 0, so the first row is checked. setCheckedIndex does not redraw;
     * notifyDataSetChanged must follow.
     */
    private int checkedIndex = 0;

    public CheckableIntegerAdapter(Context context, List<Integer> values) {
        this.context = context;
        this.values = values;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int index) {
        return values.get(index);
    }

    @Override
    public long getItemId(int id) {
        // The id is just the position.
        return id;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cur_row, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.checkCurrency);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.getNameText().setTag(values.get(index));
        // The Integer is unboxed to setText(int), which looks it up as a string resource; a value
        // that is not a resource id throws Resources.NotFoundException.
        viewHolder.getNameText().setText(values.get(index));

        // Visibility is set in both branches because recycled rows keep the icon state of the row
        // they last showed.
        if (checkedIndex == index) {
            viewHolder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getCheckIcon().setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class.
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView nameText;
        ImageView checkIcon;

        public TextView getNameText() {
            return nameText;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }
    }
}
