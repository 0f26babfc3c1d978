/*
 * Started service that broadcasts a 300-second countdown on the "com.welsalia.timer" action,
 * sending one "progress" extra per second. countdown maps interval tick n to totalSeconds - n on
 * an io-scheduler thread and takes totalSeconds + 1 items, so the values run from 300 down to 0.
 * Every start command drops the previous subscription and restarts from 300, and onDestroy
 * unsubscribes.
 */
package com.welsalia.quicktransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimeService extends Service {
    /**
     * Countdown length in seconds; it also sets how many ticks take() lets through.
     */
    int totalSeconds = 300;
    Subscription subscription;
    /**
     * A single Intent is reused for every broadcast, and its "progress" extra is overwritten on
     * each tick.
     */
    private Intent timerIntent=new Intent("com.welsalia.timer");
    public TimeService( ) {
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Observable<Integer> countdown() {
        return Observable.interval(0L,1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toCountdown((Long) o);
                    }

                    public Integer toCountdown(Long seconds) {
                        // Tick 0 gives 300 and tick 300 gives 0; take(totalSeconds + 1) completes
                        // the stream right after the 0.
                        return totalSeconds - seconds.intValue();
                    }
                }).take(totalSeconds+1);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first means repeated starts never leave two countdowns broadcasting at once.
        if(subscription!=null){subscription.unsubscribe(); }
        subscription=countdown().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                sendProgress((Integer)o);
            }
            public void sendProgress(Integer o){
                // Negative values are not broadcast.
                if (o>=0) {
                    timerIntent.putExtra("progress",o);
                    sendBroadcast(timerIntent);
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscription!=null){subscription.unsubscribe(); }
    }
}
