package com.solvotra.energysingleapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkHelper {

    /**
     * "<package>/<versionName> (Android <release>; <model>)". OkHttp rejects non-ASCII header
     * values, so anything outside printable ASCII is replaced.
     */
    public static String getUserAgent(Context context) {
        String version = "unknown";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) version = name;
        } catch (PackageManager.NameNotFoundException e) {
            // keep "unknown"
        }
        String userAgent = context.getPackageName() + "/" + version
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        return userAgent.replaceAll("[^\\x20-\\x7E]", "?");
    }

    /**
     * Sets the User-Agent header on every request, replacing any value already there.
     */
    public static class UserAgentInterceptor implements Interceptor {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .build());
        }
    }
}
