package com.bluelinelabs.conductor.demo.controllers.base;

import stubserver.StubServer;

/**
 * BaseApp under Robolectric (which takes Test + the manifest's application class when it exists):
 * the stub server starts first, so the settings that BaseApp reads at start point at it.
 */
public class TestBaseApp extends BaseApp {

    @Override
    public void onCreate() {
        try {
            StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException("the stub server did not start", e);
        }
        super.onCreate();
    }
}
