/*
 * Glide module that leaves the builder options at their defaults and registers OkHttpUrlLoader's
 * factory for loading a GlideUrl as an InputStream.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Makes Glide load {@link GlideUrl}s through OkHttp.
 */
public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The factory is registered for the GlideUrl and InputStream pair, so Glide uses it
        // whenever it loads that model as a stream.
        glide.register(GlideUrl.class, InputStream.class, new com.bluelinelabs.conductor.demo.controllers.base.OkHttpUrlLoader.Factory());
    }
}
