/*
 * Shows a list of string resource ids as text rows, one per value. setItem lets a caller swap the
 * resource id at a position in place.
 */
package com.welsalia.quicktransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

import java.util.ArrayList;

/**
 * 显示字符串资源列表的菜单适配器
 */
public class IntegerMenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> values;

    public IntegerMenuAdapter(Context context, ArrayList<Integer> values) {
        this.context = context;
        this.values = values;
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
        // The id is the position.
        return id;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_row, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The value is passed as a resource id to setText(int), and the same Integer is kept as
        // the row's tag.
        viewHolder.getNameText().setText(values.get(index));
        viewHolder.getNameText().setTag(values.get(index));

        return convertView;
    }

    /**
     * Replaces the value only when index < size and reports whether it did. For example, with 3
     * values setItem(3, x) returns false. A negative index reaches ArrayList.set and throws. No
     * redraw happens here.
     */
    public boolean setItem(int index, int value) {
        boolean result = false;
        if (index < values.size()) {
            values.set(index, value);
            result = true;
        }

        return result;
    }

    public class ViewHolder {
        TextView nameText;

        public TextView getNameText() {
            return nameText;
        }
    }
}
