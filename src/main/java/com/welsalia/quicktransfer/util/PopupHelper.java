/*
 * Displays one content view in a PopupWindow at a chosen place: below an anchor, above it, at a
 * point, or along the top or bottom edge. Each show method first calls createPopup, which builds a
 * new window around the same content view with a transparent background and outside-touch
 * dismissal, so the helper only keeps a handle to the latest window. dismiss and
 * setFocusableTouchable act on that handle and need a show or createPopup call before them.
 */
package com.welsalia.quicktransfer.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welsalia.quicktransfer.R;

public class PopupHelper {

    private static final int WIDTH_WRAP = 0;
    private static final int WIDTH_MATCH_PARENT = 1;

    private PopupWindow popupWindow;
    private View contentView;

    public PopupHelper(View contentView) {
        this.contentView = contentView;
    }

    //show vertically aligned to view
    public void showDropDown(View view) {
        createPopup(WIDTH_WRAP);
        popupWindow.showAsDropDown(view);
    }

    //show vertically aligned to view, with offset
    public void showDropDownWithOffset(View view, int xoff, int yoff) {
        createPopup(WIDTH_WRAP);
        popupWindow.showAsDropDown(view, xoff, yoff);
    }

    public void showAtLocation(View rootView, int gravity, int x, int y) {
        createPopup(WIDTH_WRAP);
        popupWindow.showAtLocation(rootView, gravity, x, y);
    }


    //dimiss popup
    public void dismiss() {
        // Throws NullPointerException if no popup has been created yet.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /* show position */

    //show above anchorView
    public void showAboveView(View anchorView) {
        showAboveWithOffset(anchorView, 0, 0);
    }

    //show above anchorView with offset
    public void showAboveWithOffset(View anchorView, int xOffset, int yOffset) {

        createPopup(WIDTH_WRAP);

        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);

        //calulate height
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content's measured height sets how far above the anchor the popup starts.
        int height = contentView.getMeasuredHeight();

        //show position
        int[] location = new int[2];
        // Example: an anchor at window position (40, 600) with content height 200 and zero offsets
        // puts the popup's top-left at (40, 400), so it ends where the anchor begins.
        anchorView.getLocationInWindow(location);

        //show above anchorView with xOffset, yOffset
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP,
                location[0] + xOffset, location[1] - height + yOffset);
    }


    //show from bottom
    public void showFromBottom(View rootview) {

        createPopup(WIDTH_MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(rootview, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    //show from top
    public void showFromTop(View rootView) {

        createPopup(WIDTH_MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.AnimationFromTop);
        // The popup is offset from the top edge by getMarginPx, which is 25dp in pixels.
        popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, getMarginPx());
    }

    //whether outside is touchable to exit
    public void setFocusableTouchable(boolean isFocusTouchable) {

        // createPopup always calls this with true, so a false set earlier is replaced on the next
        // show.
        if (isFocusTouchable) {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        } else {
            //outside is not touchable
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
        }

    }

    public void createPopup(int widthType) {

        // Any other widthType leaves popupWindow unchanged, so the lines below act on the previous
        // window.
        if (widthType == WIDTH_WRAP) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (widthType == WIDTH_MATCH_PARENT) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //transparent background
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusableTouchable(true);

    }

    private int getMarginPx() {
        int dp = 25;

        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: density 2.75 gives 25 × 2.75 = 68.75, rounded to 69 pixels. The system display
        // metrics are used, not those of a context.
        return Math.round(dp * scale);
    }

}
