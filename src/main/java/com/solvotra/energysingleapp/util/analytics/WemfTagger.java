/*
 * Sends screen-view hits in the background. tag builds and encodes the URL on the caller's thread
 * and queues a send task. Sends run one at a time in queue order on a single thread that shares
 * one OkHttpClient.
 */
package com.solvotra.energysingleapp.util.analytics;

import com.solvotra.energysingleapp.util.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Screen-view analytics: each tag is one GET to ANALYTICS_ENDPOINT + "hit?app=..&page=..", sent
 * in order on a single background (daemon) thread. Failures are only logged.
 */
@Singleton
public class WemfTagger {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Daemon, so queued tags never keep the process alive; the queue is unbounded.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WemfTagger");
        thread.setDaemon(true);
        return thread;
    });

    @Inject
    public WemfTagger() {
    }

    public void tag(String app, String page) {
        // A null app or page becomes an empty value, and a space encodes as "+", so "Home Screen"
        // is sent as "Home+Screen".
        final String url = Constants.ANALYTICS_ENDPOINT + "hit?app=" + encode(app) + "&page=" + encode(page);
        executor.execute(() -> send(url));
    }

    private void send(String url) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful()) {
                Timber.w("WEMF tag failed: HTTP %d for %s", response.code(), url);
            }
        } catch (IOException | IllegalArgumentException e) {
            Timber.e(e, "WEMF tag failed for %s", url);
        } finally {
            // Closing releases the connection back to the client's pool, even after a non-2xx
            // reply.
            if (response != null) response.close();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this is never expected to run.
            throw new AssertionError(e);
        }
    }
}
