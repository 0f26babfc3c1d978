/*
 * Backs a drop-down of saved account entries. It keeps a full list and a filtered visible list:
 * the filter builds the visible list from the full one by a case-insensitive prefix match, and
 * getView draws each visible entry with a delete icon. The match uses the holder name, or the bank
 * name when mode is 1. Tapping the icon removes the entry from the full list, marks it in the
 * database through the DAO and posts a message code to the caller's handler. The visible list
 * stays null until the first filter result is published, so the adapter reports no rows before the
 * filter has run.
 */
package com.welsalia.quicktransfer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.greendao.UserInfoDao;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动完成内容的适配器
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Source list for every filter pass and for deletion; the caller's list object is held as
     * given, so removals here change that same list.
     */
    private List<AccountDetail> allItems;   // all completed items

    /**
     * Replaced as a whole on each publishResults; getView and the delete listener index into it by
     * position.
     */
    private List<AccountDetail> visibleItems;  // filtered items
    /**
     * Taken only around the whole-list copy made for an empty prefix.
     */
    private final Object filterLock = new Object();
    /**
     * Applies only when a prefix is typed: with 8 matching entries the loop stops after the 5th
     * match, while an empty prefix returns every entry. A value of 0 or less removes the limit.
     */
    private int maxResults = 5;         //最大显示个数
    private Context context;
    //数据库操作对象
    private final UserInfoDao userInfoDao;

    /**
     * Shared field, reassigned on every getView call, so it only refers to the row currently being
     * bound.
     */
    ViewHolder holder;

    private AutoCompleteFilter filter;

    private Handler handler;//删除记录后发送通知

    //使用模式，1表示银行卡
    private int mode;

    /**
     * The DAO is fetched from the DbManager singleton, so its session must already exist when the
     * adapter is built.
     */
    public AutoCompleteAdapter(Context context, List<AccountDetail> allItems,
                               Handler handler) {
        this.context = context;
        this.allItems = allItems;
        this.handler = handler;
        this.userInfoDao = DbManager.getInstance().getDaoSession().getUserInfoDao();
    }

    /**
     * 设置所有的选项
     */
    public void setAllItems(List<AccountDetail> items) {
        // Only replaces the source; visibleItems keeps its old contents until the filter runs
        // again.
        this.allItems = items;
    }

    @Override
    public int getCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    public AccountDetail getItemAt(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.comm_auto_item, null);
            holder.setCancelIcon((ImageView) convertView.findViewById(R.id.iv_commauto_cancel));
            holder.setNameText((TextView) convertView.findViewById(R.id.tv_commauto_name));
            holder.setContainer((LinearLayout) convertView.findViewById(R.id.ppp));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            //每次先清空text，防止重用导致显示错误
            clearNameText(holder);
            holder.getContainer().setVisibility(View.VISIBLE); // a reused row that was deleted before
        }

        //从缓存中获取想要展示的对象
        final AccountDetail info = visibleItems.get(position);

        if (info != null) {
            // In the default mode the shown text is the holder name passed through maskPhone; mode
            // 1 replaces it with the bank name unchanged.
            String displayName = CommUtils.maskPhone(info.getHolderName());

            if (mode == 1) {
                displayName = info.getBankName();
            }

            // An empty name leaves the row blank (its text was cleared if it was recycled) and
            // binds no delete listener.
            if (SignUtils.isEmpty(displayName)) return convertView;
            holder.getNameText().setText(displayName);
            holder.getCancelIcon().setOnClickListener(deleteClickListener);
            // The position goes into the icon's tag because one listener serves all rows and reads
            // it back to find the visible item.
            holder.getCancelIcon().setTag(position);

            // This placeholder entry gets no delete icon and is not clickable.
            if ("无登陆用户记录".equals(displayName)) {
                holder.getCancelIcon().setVisibility(View.GONE);
                convertView.setClickable(false);
            }
        }

        return convertView;
    }

    private void clearNameText(ViewHolder holder) {
        holder.getNameText().setText("");
    }

    @Override
    public Filter getFilter() {

        // Created on first request and reused afterwards.
        if (filter == null) {
            filter = new AutoCompleteFilter();
        }

        return filter;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    class ViewHolder {
        private ImageView cancelIcon;
        private TextView nameText;
        public LinearLayout container;

        public ImageView getCancelIcon() {
            return cancelIcon;
        }

        public void setCancelIcon(ImageView cancelIcon) {
            this.cancelIcon = cancelIcon;
        }

        public TextView getNameText() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public LinearLayout getContainer() {
            return container;
        }

        public void setContainer(LinearLayout container) {
            this.container = container;
        }
    }

    class AutoCompleteFilter extends Filter {

        public AutoCompleteFilter() {
            super();
        }

        /**
         * 设置需要显示的选项
         */
        //每进行一次过滤操作，执行该方法
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            //过滤后的结果
            FilterResults results = new FilterResults();

            //没有过滤条件时
            if (prefix == null || prefix.length() == 0) {
                // A new ArrayList is returned, so later changes to allItems do not alter a
                // published result.
                synchronized (filterLock) {
                    if (allItems != null && allItems.size() > 0) {
                        ArrayList<AccountDetail> list = new ArrayList<>(
                                allItems);
                        results.values = list;
                        results.count = list.size();
                    } else {
                        results.values = new ArrayList<>(0);
                        results.count = 0;
                    }
                }
            } else {
                // Both the prefix and each name are lower-cased, so "ab" matches "Abc".
                String prefixString = prefix.toString().toLowerCase();

                if (allItems != null && allItems.size() > 0) {
                    int count = allItems.size();
                    ArrayList<AccountDetail> newValues = new ArrayList<>(
                            count);

                    for (int i = 0; i < count; i++) {
                        AccountDetail item = allItems.get(i);

                        if (item != null) {
                            // Matching uses the raw holder name, not the masked text shown in the
                            // row.
                            String displayName = item.getHolderName();
                            if (mode == 1) {
                                displayName = item.getBankName();
                            }
                            if (displayName.toLowerCase().startsWith(prefixString)) {
                                newValues.add(item);
                            }

                            // Checked after each item; with maxResults 5 the loop breaks as soon
                            // as the 5th match is added.
                            if (maxResults > 0 && newValues.size() > maxResults - 1) {
                                break;
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                } else {
                    results.values = new ArrayList<>(0);
                    results.count = 0;
                }

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // If the count is 0, notifyDataSetInvalidated is called instead of
            // notifyDataSetChanged.
            visibleItems = (List<AccountDetail>) results.values;
            if (results.count > 0) {

                //更新界面数据显示
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {

            // Text written into the input field when an entry is chosen: the bank name in mode 1,
            // otherwise the unmasked holder name.
            if (mode == 1) {
                return ((AccountDetail) resultValue).getBankName();
            } else {
                return ((AccountDetail) resultValue).getHolderName();
            }
        }

    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView, read back through its string form.
            int position = Integer.valueOf(v.getTag().toString());
            //找到当前删除的项
            AccountDetail info = visibleItems.get(position);
            // Removal from the full list happens before the null and empty-name checks, so an
            // entry with no holder name leaves the list without any database change.
            allItems.remove(info);
            if (info == null || SignUtils.isEmpty(info.getHolderName())) {
                return;
            }
            // visibleItems is not changed here, so the tapped entry stays in the visible list
            // until the next filter pass.
            if (mode == 1) {
                //删除银行卡
                info.setRemark("10");
                // Mode 1: the record is marked with remark "10" and saved, then code 4097 is
                // posted.
                userInfoDao.update(info);

                Message message = handler.obtainMessage();
                message.what = 4097;
                handler.sendMessage(message);
                notifyDataSetChanged();
            } else {
                //标记当前项并更新数据库
                info.setRemark("00");
                // The holder name is stored 3DES-encrypted with the key from
                // CommUtils.getNormalKey, along with remark "00".
                info.setHolderName(CryptoUtils.encrypt3DES(info.getHolderName(), CommUtils.getNormalKey()));
                userInfoDao.update(info);

                ((View) v.getParent()).setVisibility(View.GONE); // the tapped row's container


                // Code 4098 marks a holder-name deletion, distinct from 4097 used for bank cards.
                Message message = handler.obtainMessage();
                message.what = 4098;
                handler.sendMessage(message);
                notifyDataSetChanged();
            }
        }
    };


}
