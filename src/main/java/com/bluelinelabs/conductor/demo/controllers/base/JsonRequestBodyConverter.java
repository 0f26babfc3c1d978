/*
 * Retrofit request converter that sends the value's toString output as a UTF-8 JSON body; a null
 * value fails with NullPointerException.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	@Override
    public RequestBody convert(T value) throws IOException {
		return RequestBody.create(MEDIA_TYPE, value.toString());
	}
}
