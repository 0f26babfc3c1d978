/*
 * Animates a Conductor controller change by fading the incoming view in while the outgoing view
 * fades out and shrinks to 80% size, all in one animator set.
 */
package com.bluelinelabs.conductor.demo.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

public class ScaleFadeChangeHandler extends AnimatorChangeHandler {

    public ScaleFadeChangeHandler() {
        // The values -1 and true go straight to AnimatorChangeHandler's constructor; the animators
        // built below set no duration of their own.
        super(-1, true);
    }

    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet set = new AnimatorSet();

        if (to != null) {
            if (toAddedToContainer) {
                set.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0.0f, 1.0f));
            }
        }

        if (from != null) {
            // Single-value ofFloat starts from the view's current values, so the end state is
            // alpha 0 and scale 0.8 whatever the view started at.
            set.play(ObjectAnimator.ofFloat(from, View.ALPHA, 0.0f));
            set.play(ObjectAnimator.ofFloat(from, View.SCALE_X, 0.8f));
            set.play(ObjectAnimator.ofFloat(from, View.SCALE_Y, 0.8f));
        }

        return set;
    }

    /**
     * Left empty, so nothing here restores the outgoing view's alpha or scale after the change.
     */
    @Override
    protected void resetFromView(@NonNull View from) {
    }

}
