/*
 * Opens one WebSocket over BaseApp's shared OkHttpClient and forwards its events to a
 * PushListener. The constructor only stores the target URI, the listener and optional headers.
 * connect builds the request and starts the socket, and close ends it if one was started. OkHttp
 * delivers the events on its own threads, so listener code that touches views must move to the
 * main thread itself.
 */
package com.welsalia.quicktransfer.push;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

import java.net.URI;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 支付结果推送的 WebSocket 连接 (wss://.../order/md5(商户号#订单号)): 由 OkHttp 的 WebSocket 传输,
 * 用 BaseApp 的 OkHttpClient, 与接口请求同一套 TLS 设置.
 */
public class PushClient {

    /**
     * Callbacks for the socket's life: onConnect on open, onMessage for text frames and for binary
     * frames as byte arrays, onClose on closing, and onError on failure.
     */
    public interface PushListener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onClose(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final PushListener listener;
    private final Headers extraHeaders;
    /**
     * Null until connect runs; close checks for this.
     */
    private WebSocket webSocket;

    public PushClient(URI uri, PushListener listener, Headers extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void connect() {
        Request.Builder request = new Request.Builder().url(uri.toString());
        // headers() replaces every header set on the builder so far, and at this point none are
        // set.
        if (extraHeaders != null) {
            request.headers(extraHeaders);
        }
        // newWebSocket returns at once and connects in the background; onOpen or onFailure reports
        // the outcome later.
        webSocket = BaseApp.getInstance().getOkHttpClient().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp reports a Throwable, and a non-Exception such as an Error is wrapped so
                // the listener always receives an Exception.
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    /**
     * Before connect this does nothing; otherwise it starts a normal closure (code 1000) with no
     * reason text.
     */
    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
