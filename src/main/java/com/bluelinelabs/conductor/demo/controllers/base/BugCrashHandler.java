/*
 * Singleton that, once installed, logs every uncaught exception with its thread name and then
 * passes it on to the handler that was the default before it.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * 未捕获异常：记录后交给原来的处理器
 */
public class BugCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final BugCrashHandler INSTANCE = new BugCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static BugCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Skipping a repeat install keeps defaultHandler from being set to this object, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(ex, "uncaught exception in " + thread.getName());
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
