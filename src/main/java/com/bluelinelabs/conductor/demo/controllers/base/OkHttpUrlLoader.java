package com.bluelinelabs.conductor.demo.controllers.base;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

import okhttp3.e;

/**
 * A thin wrapper around an {@link okhttp3.e.a_2} and to make it easier
 * to override its behavior
 */
public class OkHttpUrlLoader implements l<d, InputStream> {
    private final e.a_2 client;

    /**
     * A Factory for producing {@link OkHttpUrlLoader} instances.
     */
    public static class Factory implements m<d, InputStream> {
        // Lazily instantiate the internal OkHttpClient to ensure there's only one instance.
        private static volatile e.a_2 internalClient;
        private e.a_2 client;

        private static e.a_2 getInternalClient() {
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
         * @param client this is typically an instance of {@link okhttp3.e.a_2}.
         */
        public Factory(e.a_2 client) {
            this.client = client;
        }

        @Override
        public l<d, InputStream> build(Context context, com.bumptech.glide.load.c.c_2 multiFactory) {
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
     * @param client this is typically an instance of {@link okhttp3.e.a_2}.
     */
    public OkHttpUrlLoader(e.a_2 client) {
        this.client = client;
    }

    @Override
    public c_2<InputStream> getResourceFetcher(d model, int width,
                                                  int height) {
        return new OkHttpStreamFetcher(client, model);
    }
}
