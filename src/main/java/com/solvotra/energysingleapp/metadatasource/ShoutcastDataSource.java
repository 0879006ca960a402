package com.solvotra.energysingleapp.metadatasource;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a Shoutcast (ICY) stream. The request asks for in-band metadata ("Icy-MetaData: 1"). When
 * the response names an icy-metaint of N, every N audio bytes are followed by one length byte L and
 * L*16 bytes of NUL-padded metadata; those blocks are cut out of the audio and each non-empty one
 * goes to the listener. Without icy-metaint all bytes are audio. close() may be called from another
 * thread to abort a blocked read.
 */
public class ShoutcastDataSource implements DataSource {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final CacheControl cacheControl;
    private final ShoutcastMetadataListener listener;

    private Uri uri;
    private volatile Call call;
    private volatile Response response;
    private InputStream stream;
    private int metaInt;
    // Audio bytes left before the next metadata block.
    private int audioRemaining;

    public ShoutcastDataSource(Call.Factory callFactory, String userAgent, CacheControl cacheControl,
                               ShoutcastMetadataListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        close();
        uri = dataSpec.uri;
        Request.Builder builder = new Request.Builder()
                .url(uri.toString())
                .header("Icy-MetaData", "1");
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        Call newCall = callFactory.newCall(builder.build());
        call = newCall;
        Response resp = newCall.execute();
        response = resp;
        ResponseBody body = resp.body();
        if (!resp.isSuccessful() || body == null) {
            close();
            throw new IOException("Response code " + resp.code() + " for " + uri);
        }
        metaInt = parseMetaInt(resp.header("icy-metaint"));
        audioRemaining = metaInt;
        stream = body.byteStream();
        long length = body.contentLength();
        return length >= 0 && metaInt == 0 ? length : C.LENGTH_UNSET;
    }

    private static int parseMetaInt(String value) {
        try {
            return value == null ? 0 : Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        InputStream in = stream;
        if (in == null) {
            throw new IOException("Not opened");
        }
        if (metaInt > 0) {
            if (audioRemaining == 0) {
                if (!readMetadata(in)) {
                    return C.RESULT_END_OF_INPUT;
                }
                audioRemaining = metaInt;
            }
            readLength = Math.min(readLength, audioRemaining);
        }
        int n = in.read(buffer, offset, readLength);
        if (n < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        if (metaInt > 0) {
            audioRemaining -= n;
        }
        return n;
    }

    /** Reads one metadata block; false at a clean end of stream before the length byte. */
    private boolean readMetadata(InputStream in) throws IOException {
        int length = in.read();
        if (length < 0) {
            return false;
        }
        int size = length * 16;
        if (size == 0) {
            return true;
        }
        byte[] block = new byte[size];
        int done = 0;
        while (done < size) {
            int n = in.read(block, done, size - done);
            if (n < 0) {
                throw new EOFException("Stream ended inside a metadata block");
            }
            done += n;
        }
        int end = size;
        while (end > 0 && block[end - 1] == 0) {
            end--;
        }
        String text = new String(block, 0, end, StandardCharsets.UTF_8);
        if (!text.trim().isEmpty() && listener != null) {
            listener.onMetadataReceived(text);
        }
        return true;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        Call c = call;
        Response r = response;
        call = null;
        response = null;
        stream = null;
        if (c != null) {
            c.cancel();
        }
        if (r != null) {
            try {
                r.close();
            } catch (RuntimeException ignored) {
                // Closing a cancelled response may fail; it is released either way.
            }
        }
    }
}
