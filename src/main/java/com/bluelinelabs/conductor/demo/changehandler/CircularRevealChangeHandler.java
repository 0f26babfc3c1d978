/*
 * Builds the Conductor screen-change animation as a circle that grows from, or shrinks to, one
 * point in the container. The two-view constructor fixes that point once, and getAnimator later
 * sizes the circle for whatever container it is given.
 */
package com.bluelinelabs.conductor.demo.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

/**
 * 以 anchorView 的中心为圆心的圆形揭示: push 时新页面从圆心展开, pop 时旧页面收回圆心.
 */
public class CircularRevealChangeHandler extends AnimatorChangeHandler {
    /**
     * Centre of the circle in the container's coordinates; the no-argument constructor leaves both
     * at 0, which is the container's top-left corner.
     */
    private int cx;
    private int cy;

    public CircularRevealChangeHandler() {
    }

    public CircularRevealChangeHandler(@NonNull View anchorView, @NonNull View containerView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);
        int[] containerLocation = new int[2];
        containerView.getLocationInWindow(containerLocation);
        // Subtracting the container's window position makes the centre relative to the container,
        // and adding half the anchor's size moves it to the anchor's middle.
        cx = anchorLocation[0] - containerLocation[0] + anchorView.getWidth() / 2;
        cy = anchorLocation[1] - containerLocation[1] + anchorView.getHeight() / 2;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected Animator getAnimator(@NonNull ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        // The radius reaches the farthest container corner so the circle covers everything: with a
        // 1080 by 1920 container and centre (100, 200) it is hypot(980, 1720), about 1980.
        float radius = (float) Math.hypot(Math.max(cx, container.getWidth() - cx), Math.max(cy, container.getHeight() - cy));
        if (isPush && to != null) {
            return ViewAnimationUtils.createCircularReveal(to, cx, cy, 0, radius);
        } else if (!isPush && from != null) {
            return ViewAnimationUtils.createCircularReveal(from, cx, cy, radius, 0);
        }
        // When there is no view to animate in this direction, an empty set is returned.
        return new AnimatorSet();
    }

    @Override
    protected void resetFromView(@NonNull View from) {
    }
}
