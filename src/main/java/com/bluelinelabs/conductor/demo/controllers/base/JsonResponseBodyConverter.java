/*
 * Retrofit response converter that reads the whole body as text, may decrypt it, and parses it
 * with Gson into the type given at construction. BaseApp's needDecrypt flag and whether BaseApp
 * holds a dkey decide which decryption path runs.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import okio.Buffer;
import okio.BufferedSource;

import com.orhanobut.logger.Logger;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.JsonCryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = value.source();
        // Pulls the whole body into the source's buffer, then reads a clone so that buffer itself
        // is left unconsumed.
        bufferedSource.request(Long.MAX_VALUE);
        Buffer buffer = bufferedSource.buffer();
        Charset charset = UTF8;
        MediaType contentType = value.contentType();
        if (contentType != null) {
            try {
                // Uses the charset named in Content-Type when there is one; an unsupported name is
                // logged and UTF-8 kept.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        String json = buffer.clone().readString(charset);
        String key = BaseApp.getInstance().getDkey();
        String result = "";
        if (BaseApp.getInstance().isNeedDecrypt()) {
            if (SignUtils.isEmpty(key)) {
                try {
                    // Without a dkey, the body is JSON whose encrytCode field holds hex
                    // ciphertext, decrypted with the JSON key. optString returns an empty string
                    // when the field is missing, and json is then left as is. Any failure replaces
                    // json with the field value read so far, or with an empty string if parsing
                    // failed first.
                    result = new JSONObject(json).optString("encrytCode");
                    if (result != null && !result.equals("")) {
                        json = JsonCryptoUtils.decrypt(CryptoUtils.hexToBytes(result), CommUtils.getJsonK());
                    }
                } catch (Exception e) {
                    json = result;
                    e.printStackTrace();
                }
            } else {
                // With a dkey, the whole body is 3DES-decrypted; an empty result keeps the
                // original text.
                result = CryptoUtils.decrypt3DESAndHandleError(json, key, true);
                if (!result.equals("")) json = result;
            }
        } else {
            // With decryption off, a body containing </ is saved under VersionDes, and Gson parses
            // an empty string instead, which yields null.
            if (json.contains("</")) {
                SPUtil.setValue("VersionDes", json);
                Gson gson = new Gson();
                return gson.fromJson("", type);
            }
        }
        if (AppConstants.isDebug) {
            Logger.e(json);
        }
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
}
