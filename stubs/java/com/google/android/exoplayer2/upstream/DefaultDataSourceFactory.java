// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates sources that read http(s) URIs with HttpURLConnection (sending the user agent), raw
 * resources with RawResourceDataSource, and anything else through the ContentResolver.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource();
    }

    private final class DefaultDataSource implements DataSource {

        private Uri uri;
        private HttpURLConnection connection;
        private InputStream inputStream;
        private RawResourceDataSource rawSource;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            close();
            uri = dataSpec.uri;
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            // Schemes are handled in three ways only here: http(s), rawresource, and everything
            // else through the ContentResolver; the library's DefaultDataSource has its own
            // sources for schemes such as asset and rtmp.
            if (scheme.equals(RawResourceDataSource.RAW_RESOURCE_SCHEME)) {
                rawSource = new RawResourceDataSource(context);
                return rawSource.open(dataSpec);
            }
            if (scheme.equals("http") || scheme.equals("https")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection = conn;
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setInstanceFollowRedirects(true);
                if (userAgent != null) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    close();
                    // Any non-2xx code gives a plain IOException here, whereas the library's HTTP
                    // source throws its InvalidResponseCodeException.
                    throw new IOException("Response code: " + code + " for " + uri);
                }
                inputStream = conn.getInputStream();
                // The DataSpec carries only a URI, so no position or length is applied and the
                // whole body is read from its start.
                return conn.getContentLength();
            }
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("Cannot open " + uri);
            }
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            RawResourceDataSource raw = rawSource;
            if (raw != null) {
                return raw.read(buffer, offset, readLength);
            }
            if (readLength == 0) {
                return 0;
            }
            InputStream in = inputStream;
            if (in == null) {
                throw new IOException("Not opened");
            }
            int n = in.read(buffer, offset, readLength);
            return n < 0 ? C.RESULT_END_OF_INPUT : n;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public synchronized void close() throws IOException {
            InputStream in = inputStream;
            HttpURLConnection conn = connection;
            RawResourceDataSource raw = rawSource;
            inputStream = null;
            connection = null;
            rawSource = null;
            try {
                if (raw != null) {
                    raw.close();
                }
                if (in != null) {
                    in.close();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
