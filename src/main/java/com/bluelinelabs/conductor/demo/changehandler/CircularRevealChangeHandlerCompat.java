/*
 * Uses the superclass's animator on Lollipop and newer, and builds a plain fade animation on older
 * versions.
 */
package com.bluelinelabs.conductor.demo.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public class CircularRevealChangeHandlerCompat extends CircularRevealChangeHandler {
    public CircularRevealChangeHandlerCompat() { }

    public CircularRevealChangeHandlerCompat(@NonNull View anchorView, @NonNull View containerView) {
        super(anchorView, containerView);
    }

    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        Animator animator;

        // Below API 21 the superclass is never asked for an animator. The fallback fades the new
        // view from 0 to 1, but only when it was just added to the container. Because single-value
        // ofFloat starts from the current value, the old view fades from its current alpha to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = super.getAnimator(container, from, to, isPush, toAddedToContainer);
        }else{
            AnimatorSet set = new AnimatorSet();
            if (to != null) {
                if (toAddedToContainer) {
                    set.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0.0f, 1.0f));
                }
            }

            if (from != null) {
                set.play(ObjectAnimator.ofFloat(from, View.ALPHA, 0.0f));
            }

            animator = set;
        }

        return animator;
    }
}
