package com.welsalia.quicktransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import c.d.o;
import c.g_2;
import c.n;

import java.util.concurrent.TimeUnit;

public class TimeService extends Service {
    int totalSeconds = 300;
    n subscription;
    private Intent timerIntent=new Intent("com.welsalia.timer");
    public TimeService( ) {
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public g_2<Integer> countdown() {
        return g_2.a(0L,1L, TimeUnit.SECONDS).d(c.i.c_2.e())
                .r(new o() {
                    @Override
                    public Object call(Object o) {
                        return toCountdown((Long) o);
                    }

                    public Integer toCountdown(Long seconds) {
                        return totalSeconds - seconds.intValue();
                    }
                }).j(totalSeconds+1);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        subscription=countdown().g(new c.d.c_2() {
            @Override
            public void call(Object o) {
                sendProgress((Integer)o);
            }
            public void sendProgress(Integer o){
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
