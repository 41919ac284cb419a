/*
 * A Retrofit converter factory built on one Gson instance. Each response body is read into a
 * string and parsed twice: first as EntityBaseInResponseConvertor to check isSuccess, then into
 * the requested type. Request values are written as JSON with a UTF-8 JSON content type.
 */
package com.evrabex.ysy_android.lib.network.retrofit.convertor;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson JSON bodies. A response whose code is not 0 is thrown as DataResultException.
 * (RequestBody / ResponseBody types are handled by Retrofit's built-in converters before this.)
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson = new Gson();

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            // string() consumes the body, so the text is kept in a local for both parses.
            String json = body.string();
            EntityBaseInResponseConvertor base = gson.fromJson(json, EntityBaseInResponseConvertor.class);
            // A null base, such as from an empty body, skips the check and goes on to the typed
            // parse.
            if (base != null && !base.isSuccess()) {
                // Because this is an IOException subtype, Retrofit reports it through the call's
                // failure path, not as a result.
                throw new DataResultException(base.code, base.message);
            }
            return gson.fromJson(json, type);
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
