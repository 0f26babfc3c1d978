/*
 * Pairs the arc transition handler with a plain fade handler, which TransitionChangeHandlerCompat
 * uses when transitions can't run.
 */
package com.bluelinelabs.conductor.demo.changehandler;

import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.TransitionChangeHandlerCompat;

public class ArcFadeMoveChangeHandlerCompat extends TransitionChangeHandlerCompat {
    public ArcFadeMoveChangeHandlerCompat() {
        super(new ArcFadeMoveChangeHandler(), new FadeChangeHandler());
    }
}
