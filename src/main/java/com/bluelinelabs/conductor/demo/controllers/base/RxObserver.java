/*
 * Base subscriber for requests whose results carry a response status. When the subscription
 * starts, onStart stores the current activity and message helper, ends the subscription if there
 * is no network, and otherwise may show a loading indicator. onNext passes status "0" to the
 * subclass's onSuccess and sends every other status, or a null result, to onError(result, code),
 * which by default shows a toast or redirects to login. Stream failures go to onError(Throwable),
 * which picks a toast by exception type.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.orhanobut.logger.Logger;
import com.bluelinelabs.conductor.demo.R;
import com.bluelinelabs.conductor.rxlifecycle.ControllerEvent;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.MessageHelper;
import com.welsalia.quicktransfer.util.SslUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.EnumSet;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Rx实现处理类
 */
public abstract class RxObserver<T extends ResultCode> extends Subscriber<T> {

    /**
     * Set in onStart and used by every later toast, so the callbacks rely on onStart having run
     * first.
     */
    public Activity activity;
    MessageHelper dialogUtil;

    public abstract void onSuccess(T t);

    @Override
    public void onStart() {
        super.onStart();
        activity = BaseApp.getInstance().activity;
        dialogUtil = MessageHelper.getInstance();
        if (!CommUtils.isNetworkAvailable(activity)) {
            dialogUtil.showToast(activity, R.string.net_no);
            // Unsubscribing before the loading indicator appears means this path has nothing to
            // dismiss.
            unsubscribe();
            return;
        }
        if(isNeedDialog()) {
            dialogUtil.showLoading(activity);
        }
    }

    /**
     * Subclasses override this to return false for requests that should run without the loading
     * indicator.
     */
    public boolean isNeedDialog(){
        return true;
    }

    /**
     * 切换线程并绑定生命周期
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Work runs on the io scheduler, results arrive on the main thread, and the stream
                // ends when the app's current controller reaches DESTROY_VIEW.
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(BaseApp.getInstance().getRxController().<T>bindUntilEvent(ControllerEvent.DESTROY_VIEW));
            }
        };
    }

    @Override
    public void onCompleted() {
        dialogUtil.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        dialogUtil.dismissLoading();
        e.printStackTrace();
        // Classes are compared by exact name, so subclasses do not match: a ConnectException skips
        // the IOException branch and gets net_error. Only HttpException is checked with
        // instanceof.
        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
            dialogUtil.showToast(activity, R.string.net_time_out);
        } else if (e.getClass().getName().equals(IOException.class.getName())) {
            dialogUtil.showToast(activity, R.string.net_no);
        } else if (e.getClass().getName().equals(JSONException.class.getName())) {
            dialogUtil.showToast(activity, R.string.net_error);
        } else if (e instanceof HttpException) {
            dialogUtil.showToast(activity, R.string.net_time_out);
        } else {
            dialogUtil.showToast(activity, R.string.net_error);
        }

    }

    @Override
    public void onNext(T result) {
        Logger.e("", result);
        // A null result goes to onError(null, null), and showErrorCode ignores a null code, so no
        // toast appears.
        if (result != null && "0".equals(result.getResponseStatus())) {
            onSuccess(result);
        } else {
            onError(result, result == null ? null : result.getResponseStatus());
        }
    }

    protected void onError(T result, String resultCode) {
        showErrorCode(resultCode);
    }

    protected void showErrorCode(String resultCode) {
        if (resultCode != null) {
            // An invalid merchant code sends the user to login instead of showing a message.
            if (ResultCode2.MERCAHNT_CODE_INVALID.getCode().equals(resultCode)) {
                SslUtils.redirectToLogin();
            } else {
                EnumSet<ResultCode2> typesSet = EnumSet.allOf(ResultCode2.class);
                for (ResultCode2 type : typesSet) {
                    if (type.getCode().equals(resultCode)) {
                        dialogUtil.showToast(activity, type.getMessage(BaseApp.getInstance().getResources()));
                        return;
                    }

                }
                // No ResultCode2 constant matched, so the raw code itself is shown as the toast
                // text.
                dialogUtil.showToast(activity, resultCode);
            }
        }

    }

}
