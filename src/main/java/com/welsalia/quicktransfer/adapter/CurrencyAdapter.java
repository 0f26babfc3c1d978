/*
 * Supplies currency rows to a list view, showing each KeyPair's primary key on a Chinese-language
 * device and its secondary key otherwise. A check mark appears only on the row whose position
 * equals selectedIndex. Callers change selectedIndex and then call notifyDataSetChanged, which
 * re-reads the locale before redrawing.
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
import com.welsalia.quicktransfer.model.KeyPair;

import java.util.ArrayList;

/***
 * 币种选择列表的Adapter
 ***/
public class CurrencyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<KeyPair> items;
	private boolean isChinese;
	/**
	 * Defaults to 0, so the first row is checked until a caller sets another index.
	 */
	private int selectedIndex = 0;

	public CurrencyAdapter(Context context, ArrayList<KeyPair> items) {
		super();
		this.context = context;
		this.items = items;
		// getLanguage returns a code such as "zh" for Chinese locales, which selects primaryKey; a
		// code such as "en" selects secondaryKey.
		if (this.context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
			isChinese = true;
		} else {
			isChinese = false;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CurrencyHolder holder;

		// A new row is inflated once and its two child views are cached in the tag; recycled rows
		// reuse that cached holder instead of searching the layout again.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cur_row, null);
			holder = new CurrencyHolder();
			holder.nameView = (TextView) view.findViewById(R.id.menu_name);
			holder.checkView = (ImageView) view.findViewById(R.id.checkCurrency);
			view.setTag(holder);
		} else {
			holder = (CurrencyHolder) view.getTag();
		}
		if (isChinese) {
			holder.nameView.setText(items.get(position).getPrimaryKey());
		} else {
			holder.nameView.setText(items.get(position).getSecondaryKey());
		}
		// The KeyPair is stored on the name view so a click handler can read the row's data
		// straight from the view.
		holder.nameView.setTag(items.get(position));

		if (selectedIndex == position) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Checking the locale again here means a language change takes effect the next time the
		// data set is refreshed.
		if (this.context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
			isChinese = true;
		} else {
			isChinese = false;
		}
		super.notifyDataSetChanged();
	}

	public class CurrencyHolder {
		TextView nameView;
		ImageView checkView;

		public TextView getNameView() {
			return nameView;
		}

		public ImageView getCheckView() {
			return checkView;
		}
	}
}
