/*
 * intercept takes a single UTC timestamp and builds the credential scope from it. It hashes the
 * output of canonicalRequest into the string to sign, derives the signing key through chained
 * HMACs and adds two headers. The helpers are static and stateless. The only shared state is the
 * SigningInfoManager, which is read for region, service, secret key and access key on every
 * request.
 */
package com.solvotra.energysingleapp.data.remote;

import com.solvotra.energysingleapp.util.aws.SigningInfoManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each request with AWS Signature Version 4 in headers: x-amz-date and Authorization,
 * signing the host and x-amz-date headers and the SHA-256 of the body. Without credentials the
 * request goes on unsigned.
 */
public class BroadcastManagerSigningInterceptor implements Interceptor {
    private static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final String SIGNED_HEADERS = "host;x-amz-date";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SigningInfoManager signingInfoManager;

    @Inject
    public BroadcastManagerSigningInterceptor(SigningInfoManager signingInfoManager) {
        this.signingInfoManager = signingInfoManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked first, so requests with no credentials skip the date and body hashing work.
        if (!signingInfoManager.hasCredentials()) {
            return chain.proceed(request);
        }
        Date now = new Date();
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
        // The first eight characters, yyyyMMdd, are cut from the same string as x-amz-date, so the
        // scope date and the header date always agree.
        String dateStamp = amzDate.substring(0, 8);
        String scope = dateStamp + "/" + signingInfoManager.getRegion() + "/"
                + signingInfoManager.getService() + "/aws4_request";
        try {
            String canonicalRequest = canonicalRequest(request, amzDate);
            String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n"
                    + hex(sha256(canonicalRequest.getBytes(UTF_8)));
            // Key derivation runs secret, then date, then region, then service, then
            // "aws4_request", and each output becomes the next HMAC key; any other order yields a
            // key the server will not reproduce.
            byte[] key = hmac(("AWS4" + signingInfoManager.getSecretKey()).getBytes(UTF_8), dateStamp);
            key = hmac(key, signingInfoManager.getRegion());
            key = hmac(key, signingInfoManager.getService());
            key = hmac(key, "aws4_request");
            String signature = hex(hmac(key, stringToSign));
            // header() replaces any existing value of these names, so the request carries only
            // this signature.
            return chain.proceed(request.newBuilder()
                    .header("x-amz-date", amzDate)
                    .header("Authorization", ALGORITHM + " Credential=" + signingInfoManager.getAccessKey()
                            + "/" + scope + ", SignedHeaders=" + SIGNED_HEADERS + ", Signature=" + signature)
                    .build());
        } catch (GeneralSecurityException e) {
            // Wrapped because intercept may only throw IOException, so the call fails the way a
            // network error would.
            throw new IOException("Request signing failed", e);
        }
    }

    /**
     * METHOD \n canonical URI \n canonical query \n host:... \n x-amz-date:... \n \n signed headers
     * \n hex SHA-256 of the body. The host is the one OkHttp sends (port only when not default).
     */
    private static String canonicalRequest(Request request, String amzDate) throws IOException, GeneralSecurityException {
        HttpUrl url = request.url();
        String host = url.host();
        // For example, https on 443 gives just the host, while port 8443 gives host:8443, matching
        // the Host header OkHttp sends.
        if (url.port() != HttpUrl.defaultPort(url.scheme())) host += ":" + url.port();

        // Sorted by encoded name, then encoded value.
        List<String[]> query = new ArrayList<>();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            // A parameter with no value, such as "?flag", is signed as "flag=".
            query.add(new String[]{uriEncode(url.queryParameterName(i), false), uriEncode(value == null ? "" : value, false)});
        }
        // The encoded strings are ASCII, so String order equals byte order; for example,
        // b=0&a=2&a=1 sorts to a=1&a=2&b=0.
        Collections.sort(query, (a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));

        Buffer body = new Buffer();
        // A request without a body (a GET) hashes zero bytes, which gives the SHA-256 of the empty
        // string.
        if (request.body() != null) request.body().writeTo(body);

        return request.method() + "\n"
                + uriEncode(url.encodedPath(), true) + "\n"
                + join(query) + "\n"
                + "host:" + host + "\n"
                + "x-amz-date:" + amzDate + "\n"
                + "\n"
                + SIGNED_HEADERS + "\n"
                + hex(sha256(body.readByteArray()));
    }

    /**
     * Percent-encodes every byte but A-Z a-z 0-9 - _ . ~ (and "/" when keepSlash), upper-case hex.
     * The path is encoded as sent, so an escape in it is encoded again, as SigV4 does for
     * services other than S3.
     */
    private static String uriEncode(String s, boolean keepSlash) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(UTF_8)) {
            // Masking with 0xff makes UTF-8 continuation bytes, which are negative in Java,
            // compare as unsigned so they get escaped; for example, "é" becomes %C3%A9.
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~' || (keepSlash && c == '/')) {
                out.append(c);
            } else {
                // For example, a space becomes %20 and "+" becomes %2B.
                out.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static String join(List<String[]> pairs) {
        StringBuilder out = new StringBuilder();
        for (String[] pair : pairs) {
            // The '&' goes only between pairs, so an empty query gives an empty line in the
            // canonical request.
            if (out.length() > 0) out.append('&');
            out.append(pair[0]).append('=').append(pair[1]);
        }
        return out.toString();
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // SigV4 timestamps are UTC, and the 'Z' in the pattern is a literal, so the zone must be
        // fixed here rather than taken from the device.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
        // A new Mac is made for each call because Mac instances hold state and are not thread-safe
        // across concurrent requests.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // Each byte becomes two lower-case hex digits, so a SHA-256 result becomes 64 characters.
        for (byte b : bytes) out.append(String.format(Locale.US, "%02x", b & 0xff));
        return out.toString();
    }
}
