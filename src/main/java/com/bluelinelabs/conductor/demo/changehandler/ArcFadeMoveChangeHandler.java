/*
 * Builds a Lollipop transition for Conductor's TransitionChangeHandler that runs three stages one
 * after another. The outgoing content fades out, then bounds, clip bounds and transforms change
 * together, and then the incoming content fades in.
 */
package com.bluelinelabs.conductor.demo.changehandler;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.changehandler.TransitionChangeHandler;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ArcFadeMoveChangeHandler extends TransitionChangeHandler {

    @NonNull
    @Override
    protected Transition getTransition(@NonNull ViewGroup container, View fromView, View toView, boolean isPush) {
        // Sequential ordering starts each stage only after the one before it ends. The inner set
        // keeps the default together ordering, so its three bound changes run at once.
        TransitionSet transition = new TransitionSet()
                .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                .addTransition(new Fade(Fade.OUT))
                .addTransition(new TransitionSet()
                        .addTransition(new ChangeBounds())
                        .addTransition(new ChangeClipBounds())
                        .addTransition(new ChangeTransform()))
                .addTransition(new Fade(Fade.IN));

        // TransitionSet passes this path motion on to its child transitions, so moves follow arcs
        // instead of straight lines.
        transition.setPathMotion(new ArcMotion());

        return transition;
    }

}
