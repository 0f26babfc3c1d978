/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener.OnItemClickListener),
 * which no registry serves for the support library. Written from the app's calls: added with
 * RecyclerView.addOnItemTouchListener, it turns a tap on a BaseQuickAdapter row into
 * onItemChildClick (the tap hit a child registered with BaseViewHolder.addOnClickListener) or
 * onSimpleItemClick (anywhere else on the row). Taps on footers are ignored.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Only single taps, reported when the finger lifts, reach the callbacks here; the library's
 * listener also has long-press callbacks for rows and children, which this stub never calls.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent up) {
                    return dispatchTap(rv, up.getX(), up.getY());
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatchTap(RecyclerView rv, float x, float y) {
        View row = rv.findChildViewUnder(x, y);
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return false;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.getData().size()) return false;
        int rowX = (int) (x - row.getX());
        int rowY = (int) (y - row.getY());
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child == null || !child.isShown()) continue;
            Rect r = new Rect(0, 0, child.getWidth(), child.getHeight());
            if (child != row) ((ViewGroup) row).offsetDescendantRectToMyCoords(child, r);
            if (r.contains(rowX, rowY)) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onSimpleItemClick(adapter, row, position);
        return true;
    }
}
