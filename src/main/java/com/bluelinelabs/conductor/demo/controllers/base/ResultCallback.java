package com.bluelinelabs.conductor.demo.controllers.base;

import java.util.Map;

/**
 * 回调方法
 */
public interface ResultCallback {
    /**
     * 结果回调方法
     */
    void resultCallback(Map result);
}
