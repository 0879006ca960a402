// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

/** Reads a raw resource, addressed as rawresource:///&lt;id&gt;, through the Context resources. */
public final class RawResourceDataSource implements DataSource {

    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    public static final class RawResourceDataSourceException extends IOException {

        public RawResourceDataSourceException(String message) {
            super(message);
        }

        public RawResourceDataSourceException(IOException cause) {
            super(cause);
        }
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    private final Resources resources;
    private Uri uri;
    private InputStream inputStream;

    public RawResourceDataSource(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        close();
        uri = dataSpec.uri;
        int id;
        try {
            // The URI's scheme is not checked here, unlike the library, which rejects a URI that
            // does not use rawresource.
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            throw new RawResourceDataSourceException("Resource identifier must be an integer.");
        }
        try {
            inputStream = resources.openRawResource(id);
        } catch (Resources.NotFoundException e) {
            throw new RawResourceDataSourceException("Resource not found: " + id);
        }
        // The length is always unknown here; the library opens the resource's file descriptor and
        // reports its length.
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws RawResourceDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        InputStream in = inputStream;
        if (in == null) {
            throw new RawResourceDataSourceException("Not opened");
        }
        try {
            int n = in.read(buffer, offset, readLength);
            return n < 0 ? C.RESULT_END_OF_INPUT : n;
        } catch (IOException e) {
            throw new RawResourceDataSourceException(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public synchronized void close() throws RawResourceDataSourceException {
        InputStream in = inputStream;
        inputStream = null;
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                throw new RawResourceDataSourceException(e);
            }
        }
    }
}
