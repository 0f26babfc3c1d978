/*
 * Adapter for a country list in which each row shows a name and a dial code, and only the first
 * row of each letter group shows the group letter. getView calls getPositionForSection to decide
 * which row that is.
 */
package com.welsalia.quicktransfer.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

import java.util.List;

/**
 * 国家列表: 每组第一行显示分组字母, 每行显示名称和区号.
 */
public class CountryAdapter extends BaseAdapter {
    private Context context;
    private List<CountryItem> list;

    public CountryAdapter(Context context, List<CountryItem> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<CountryItem> list) {
        // Swaps in a new list, such as a filtered result, and redraws.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row view is inflated only when no recycled view is given.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        CountryItem item = list.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.country_tv_letter);
        letter.setText(item.sortLetters);
        // Rows of a group must be next to each other, as in a list sorted by letter. The letter
        // shows only on the first row with that letter, and sortLetters must not be empty.
        letter.setVisibility(position == getPositionForSection(item.sortLetters.charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.country_tv_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.country_tv_code)).setText(item.code);
        return convertView;
    }

    /**
     * 分组字母为 section 的第一行, 没有则 -1.
     */
    public int getPositionForSection(int section) {
        // A linear scan in which section is compared as a character code, so 'B' matches 66.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sortLetters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
