/*
 * Watches for SMS changes and, on each change, checks the newest outbox message against an
 * optional address and a body prefix, then signals the handler with message 1 on a match.
 */
package com.welsalia.quicktransfer.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * 短信发件箱监听: 发件箱里最新一条短信发给 address (为 null 时不限) 且内容以 bodyStart 开头时,
 * 给 handler 发送消息 1 (短信分享已发出).
 */
public class SmsOutboxObserver extends ContentObserver {

    private Context context;
    private Handler handler;
    private String address;
    private String bodyStart;

    public SmsOutboxObserver(Context context, Handler handler, String address, String bodyStart) {
        // Passing the handler makes onChange run on that handler's thread.
        super(handler);
        this.context = context;
        this.handler = handler;
        this.address = address;
        this.bodyStart = bodyStart;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Sorted newest first, so only the most recent outbox row is checked.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/outbox"),
                new String[]{"address", "body"}, null, null, "date desc");
        if (cursor != null) {
            // An empty outbox fails moveToFirst, and a null body is rejected before startsWith.
            if (cursor.moveToFirst() && (address == null || address.equals(cursor.getString(0)))
                    && cursor.getString(1) != null && cursor.getString(1).startsWith(bodyStart)) {
                handler.sendEmptyMessage(1);
            }
            cursor.close();
        }
    }
}
