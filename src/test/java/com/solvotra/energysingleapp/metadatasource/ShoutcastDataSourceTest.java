package com.solvotra.energysingleapp.metadatasource;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The ICY rules the now-playing display rests on: audio and metadata cut apart, however the bytes arrive. */
@RunWith(RobolectricTestRunner.class)
public class ShoutcastDataSourceTest {

    private static final String TITLE = "StreamTitle='Sol Ventana\u02D7 Siesta Lights';StreamUrl='http://x/covers/songs/7_1.jpg?duration=200&plId=3&';";

    private final List<String> metadata = new ArrayList<>();
    private final List<String> icyRequests = new ArrayList<>();

    @Test
    public void metadataSplitAcrossReadsIsCutOutAndEmptyBlocksAreSkipped() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(ascii("abcd"));
        stream.write(block(TITLE));
        stream.write(ascii("efgh"));
        stream.write(0);
        stream.write(ascii("ijkl"));
        stream.write(0);

        assertEquals("abcdefghijkl", new String(read("4", stream.toByteArray()), StandardCharsets.UTF_8));
        assertEquals(List.of(TITLE), metadata);
        assertEquals(List.of("1"), icyRequests);
    }

    @Test
    public void withoutIcyMetaintEveryByteIsAudio() throws Exception {
        byte[] stream = ascii("abcd\u0002StreamTitle='x';efgh");

        assertArrayEquals(stream, read(null, stream));
        assertEquals(List.of(), metadata);
    }

    /** Reads the whole response to the data source's request; the body arrives three bytes per read. */
    private byte[] read(String metaInt, byte[] body) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            icyRequests.add(chain.request().header("Icy-MetaData"));
            Response.Builder response = new Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK");
            if (metaInt != null) {
                response.header("icy-metaint", metaInt);
            }
            FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(body)) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return super.read(b, off, Math.min(len, 3));
                }
            };
            return response.body(ResponseBody.create(null, -1, Okio.buffer(Okio.source(trickle)))).build();
        }).build();
        DataSource source = new ShoutcastDataSourceFactory(client, "test", null, metadata::add).createDataSource();
        source.open(new DataSpec(Uri.parse("http://127.0.0.1/stream/delmar")));
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        for (int n; (n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
            audio.write(buffer, 0, n);
        }
        source.close();
        return audio.toByteArray();
    }

    /** One metadata block: its length in 16-byte units, then the text padded with NULs. */
    private static byte[] block(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        int units = (t.length + 15) / 16;
        byte[] b = new byte[1 + units * 16];
        b[0] = (byte) units;
        System.arraycopy(t, 0, b, 1, t.length);
        return b;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
