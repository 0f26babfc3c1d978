/*
 * Feeds a fixed three-entry menu of notice actions to a list. Each row is a cur_annouce view
 * labelled with a string resource chosen by its position.
 */
package com.welsalia.quicktransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

/***
 * 通知菜单列表的Adapter。
 ***/
public class NoticeMenuAdapter extends BaseAdapter {
	private Context context;
	private int[] textIds;

	public NoticeMenuAdapter(Context context) {
		super();
		this.context = context;
		// Index i of textIds is the label for row i, so the order of these assignments is the
		// order shown.
		textIds = new int[3];
		textIds[0] = R.string.all_mark_read; // 全部标记为已读
		textIds[1] = R.string.select_unread; // 选择未读
		textIds[2] = R.string.search_all_notice; // 查询所有通知
	}

	@Override
	public int getCount() {
		// Fixed at 3 to match the length of textIds, because getView indexes that array by
		// position.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// There are no backing data objects, so getItem and getItemId return placeholders and
		// callers work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MenuHolder holder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cur_annouce, null);
			holder = new MenuHolder();
			holder.setTextView((TextView) view.findViewById(R.id.name));
			view.setTag(holder);
		} else {
			holder = (MenuHolder) view.getTag();
		}
		holder.getTextView().setText(textIds[position]);

		return view;
	}

	class MenuHolder {
		private TextView textView;

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}
}
