/*
 * Callbacks through which a download reports success, failure with a message, and finish.
 */
package com.welsalia.quicktransfer.service;

  public interface DownloadListener {

    void onSuccess(Object t);

    void onFailure(Exception e, String strMsg);

    void onFinish(Object t);
}
