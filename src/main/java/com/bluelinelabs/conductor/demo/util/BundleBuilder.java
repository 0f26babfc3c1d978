/*
 * Wraps an existing Bundle so several values can be put in one chained expression; every put
 * writes straight into that Bundle.
 */
package com.bluelinelabs.conductor.demo.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 链式填充 Bundle.
 */
public class BundleBuilder {
    private final Bundle bundle;

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Returns the same Bundle given to the constructor, not a copy, so the caller's Bundle already
     * holds every value put so far.
     */
    public Bundle build() {
        return bundle;
    }
}
