/*
 * Lets other code obtain the support ActionBar from whatever implements this.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import android.support.v7.app.ActionBar;

public interface ActionBarProvider {
    ActionBar getSupportActionBar();
}
