/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
 * which no registry serves for the support library. Written from the app's calls, with only the
 * members the app uses: rows are bound through convert(), footers follow the rows, and a load-more
 * request is fired when the last row of a full page is bound (a loading footer shows meanwhile).
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int FOOTER_VIEW = 0x00000111;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private final List<View> footers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestLoadMoreListener loadMoreListener;
    private View loadingView;
    private boolean loadMoreOpen;
    private boolean loadingMore;
    private int pageSize;
    private boolean animationOpen;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** New rows from the first page: asks for pages again if load-more was opened. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        loadMoreOpen = loadMoreOpen || (loadMoreListener != null && pageSize > 0);
        lastAnimatedPosition = -1;
        endLoading();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        endLoading();
        notifyDataSetChanged();
    }

    /** Asks for the next page whenever the last row is shown and the rows fill at least one page. */
    public void openLoadMore(int pageSize) {
        this.pageSize = pageSize;
        this.loadMoreOpen = true;
        endLoading();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** No more pages: stops asking until openLoadMore is called again. */
    public void loadComplete() {
        loadMoreOpen = false;
        endLoading();
        notifyDataSetChanged();
    }

    /** Rows fade in the first time they appear. */
    public void openLoadAnimation() {
        animationOpen = true;
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        footers.clear();
        loadingMore = false;
        notifyDataSetChanged();
    }

    private void endLoading() {
        loadingMore = false;
        footers.remove(loadingView);
    }

    @Override
    public int getItemCount() {
        return mData.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == FOOTER_VIEW) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(box);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position >= mData.size()) {
            FrameLayout box = (FrameLayout) holder.itemView;
            View footer = footers.get(position - mData.size());
            box.removeAllViews();
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            box.addView(footer);
            return;
        }
        convert(holder, mData.get(position));
        if (position == mData.size() - 1 && loadMoreOpen && !loadingMore && loadMoreListener != null
                && mData.size() >= pageSize) {
            loadingMore = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!loadingMore) return;
                    if (loadingView == null) loadingView = new ProgressBar(mContext);
                    addFooterView(loadingView);
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (animationOpen && position < mData.size() && position > lastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }
}
