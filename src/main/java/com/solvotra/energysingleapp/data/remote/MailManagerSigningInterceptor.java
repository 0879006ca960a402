/*
 * intercept copies the POST body into a buffer and parses it with Gson. It then builds a fresh
 * object with "key" first and copies every other member after it. The request proceeds with that
 * text under the original content type, or JSON when there is none. Any parse failure or
 * non-object body sends the untouched request instead.
 */
package com.solvotra.energysingleapp.data.remote;

import com.solvotra.energysingleapp.util.aws.MailSigningInfoManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Puts the mail API key into the JSON body of POST requests as its first member, "key". Other
 * requests, bodies that are not a JSON object, and a missing key leave the request unchanged.
 */
public class MailManagerSigningInterceptor implements Interceptor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final MailSigningInfoManager signingInfoManager;

    @Inject
    public MailManagerSigningInterceptor(MailSigningInfoManager signingInfoManager) {
        this.signingInfoManager = signingInfoManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Checked before the body is read, so other methods and setups with no key pay no parsing
        // cost.
        if (!"POST".equals(request.method()) || body == null || !signingInfoManager.hasKey()) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(buffer.readUtf8());
        } catch (JsonParseException e) {
            // The body was written into a separate buffer, so the original request can still be
            // sent unchanged.
            return chain.proceed(request);
        }
        if (!parsed.isJsonObject()) {
            return chain.proceed(request);
        }
        // A new object is needed because JsonObject keeps insertion order; for example,
        // {"message":{...},"key":"old"} becomes {"key":(configured key),"message":{...}}.
        JsonObject signed = new JsonObject();
        signed.addProperty("key", signingInfoManager.getKey());
        for (Map.Entry<String, JsonElement> member : parsed.getAsJsonObject().entrySet()) {
            // Skipping the existing "key" stops add from overwriting the configured key with the
            // caller's value.
            if (!"key".equals(member.getKey())) signed.add(member.getKey(), member.getValue());
        }
        // The caller's media type is kept, with JSON in UTF-8 as the fallback when the body
        // declares none.
        MediaType type = body.contentType() != null ? body.contentType() : JSON;
        return chain.proceed(request.newBuilder()
                .method(request.method(), RequestBody.create(type, signed.toString()))
                .build());
    }
}
