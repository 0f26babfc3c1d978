package com.bluelinelabs.conductor.demo.controllers.base;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * A thin wrapper around an {@link okhttp3.Call.Factory} and to make it easier
 * to override its behavior
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    /**
     * A Factory for producing {@link OkHttpUrlLoader} instances.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        // Lazily instantiate the internal OkHttpClient to ensure there's only one instance.
        private static volatile Call.Factory internalClient;
        private Call.Factory client;

        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = BaseApp.getInstance().getOkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@link okhttp3.Call.Factory}.
         */
        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    /**
     * Constructor for a new OkHttpUrlLoader that runs requests using given client.
     *
     * @param client this is typically an instance of {@link okhttp3.Call.Factory}.
     */
    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width,
                                                  int height) {
        return new OkHttpStreamFetcher(client, model);
    }
}
