/*
 * Glide data fetcher that downloads a GlideUrl with an OkHttp Call.Factory and hands Glide the
 * response bytes as a stream. Glide calls loadData on a worker thread, then cleanup when it is
 * done, and may call cancel from another thread while the request runs.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import com.bumptech.glide.Priority;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile so that cancel, running on another thread, sees the call that loadData created.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());

        // Copies every header carried by the GlideUrl onto the OkHttp request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = client.newCall(request);

        Response response = call.execute();
        // Stored before the status check so that cleanup still closes the body when a failed
        // response throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        // contentLength is -1 when the server gives no length; ContentLengthInputStream wraps the
        // byte stream with that length.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        // Closes the stream first and then the body, ignoring any IOException from the stream.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Copied to a local so the null check and the cancel call use the same reference.
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }
}
