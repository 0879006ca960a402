// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player without audio output. prepare() starts two daemon threads for the source: a loader
 * that opens the source's DataSource and reads it as far as the LoadControl allows (the bytes are
 * counted and dropped, so a DataSource that parses in-band metadata still sees the whole stream),
 * and a playback clock that ticks every {@link #TICK_MS} ms.
 * <p>
 * The buffered duration is estimated from the loaded byte count and the byte rate, which is read
 * from a WAV header or the first MPEG audio frame header near the start of the data (the stub
 * server's streams are 128 or 64 kbit/s MP3, the bundled drops 8 kHz WAV); when neither is found
 * within the first 64 KiB an assumed 128 kbit/s ({@link #ASSUMED_BYTES_PER_SECOND}) is used. BUFFERING becomes READY once the LoadControl's
 * shouldStartPlayback agrees and at least {@link #MIN_RENDERABLE_US} is buffered, or at once when
 * the source is fully loaded. While READY with playWhenReady the position advances in real time
 * and consumes the buffer; an empty buffer means BUFFERING again (a rebuffer) while the source is
 * open, or ENDED after the end of input. An IOException (or RuntimeException) of the source is
 * reported through onPlayerError and the player goes IDLE.
 * <p>
 * Listener callbacks are posted to the looper of the thread that created the player (the main
 * looper if it has none); getPlaybackState() changes when those callbacks are delivered, as in
 * ExoPlayer. Callbacks of a source that was stopped, replaced or released are dropped.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** Assumed bitrate for turning bytes into buffered duration: 128 kbit/s. */
    public static final int ASSUMED_BYTES_PER_SECOND = 128000 / 8;
    /** What the (absent) renderer needs before READY, unless the source has ended. */
    static final long MIN_RENDERABLE_US = 200000;
    static final long TICK_MS = 20;
    private static final int SNIFF_LIMIT = 65536;
    private static final int[] MPEG1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG1_L2_KBPS = {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};
    private static final int[] MPEG2_L23_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final LoadControl loadControl;
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile float volume = 1f;
    private volatile int generation;
    private volatile Session session;
    private volatile long positionMs;
    private boolean released;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector,
                              LoadControl loadControl) {
        this.loadControl = loadControl != null ? loadControl : new DefaultLoadControl();
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Kept and reported only; there is no audio device. */
    public void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        if (!(mediaSource instanceof ExtractorMediaSource)) {
            throw new IllegalArgumentException("Unsupported MediaSource: " + mediaSource);
        }
        long startMs = resetPosition ? 0 : getCurrentPosition();
        endSession();
        int gen = ++generation;
        playbackState = STATE_BUFFERING;
        dispatchState(gen, playWhenReady, STATE_BUFFERING);
        loadControl.onPrepared();
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        Session s = new Session(gen, source.getUri(), source.getDataSourceFactory().createDataSource(), startMs);
        session = s;
        s.start();
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            dispatchState(generation, playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Only moves the reported position; the byte stream is not skipped. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        Session s = session;
        if (s != null) {
            s.startUs = positionMs * 1000 - s.playedUs;
        } else {
            this.positionMs = positionMs;
        }
    }

    /** Closes the source and goes IDLE; position and playWhenReady are kept. */
    @Override
    public void stop() {
        endSession();
        int gen = ++generation;
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            dispatchState(gen, playWhenReady, STATE_IDLE);
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        endSession();
        generation++;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        loadControl.onReleased();
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        Session s = session;
        return s != null ? s.positionMs() : positionMs;
    }

    /** Bytes per second from a WAV header or the first MPEG-audio layer II/III frame header, or 0. */
    static int sniffBytesPerSecond(byte[] d, int len) {
        if (len >= 32 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'A' && d[10] == 'V' && d[11] == 'E') {
            int byteRate = (d[28] & 0xFF) | (d[29] & 0xFF) << 8 | (d[30] & 0xFF) << 16 | (d[31] & 0xFF) << 24;
            return Math.max(byteRate, 0);
        }
        for (int i = 0; i + 2 < len; i++) {
            if ((d[i] & 0xFF) != 0xFF || (d[i + 1] & 0xE0) != 0xE0) {
                continue;
            }
            int version = (d[i + 1] >> 3) & 3; // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5, 1 reserved
            int layer = (d[i + 1] >> 1) & 3;   // 1 = III, 2 = II, 3 = I
            int index = (d[i + 2] >> 4) & 0xF;
            if (version == 1 || layer == 0 || layer == 3 || index == 0 || index == 15 || ((d[i + 2] >> 2) & 3) == 3) {
                continue;
            }
            int kbps = version != 3 ? MPEG2_L23_KBPS[index] : layer == 1 ? MPEG1_L3_KBPS[index] : MPEG1_L2_KBPS[index];
            return kbps * 125;
        }
        return 0;
    }

    private void endSession() {
        Session s = session;
        if (s != null) {
            positionMs = s.positionMs();
            session = null;
            s.cancel();
            loadControl.onStopped();
        }
    }

    /** Runs r on the player's looper if the source generation gen is still current then. */
    private void post(int gen, Runnable r) {
        handler.post(() -> {
            if (gen == generation) {
                r.run();
            }
        });
    }

    private void dispatchState(int gen, boolean playWhenReady, int state) {
        post(gen, () -> {
            for (EventListener l : listeners) {
                if (gen != generation) {
                    break;
                }
                l.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    /** One prepared source: its loader thread and its playback clock. */
    private final class Session {
        final int gen;
        final Uri uri;
        final DataSource dataSource;
        volatile long startUs;
        volatile long loadedBytes;
        volatile long playedUs;
        volatile int bytesPerSecond = ASSUMED_BYTES_PER_SECOND;
        boolean rateKnown;
        volatile boolean ended;
        volatile boolean cancelled;
        // Playback-thread state.
        int state = STATE_BUFFERING;
        boolean rebuffering;
        // Loader-thread state.
        boolean loading;

        Session(int gen, Uri uri, DataSource dataSource, long startMs) {
            this.gen = gen;
            this.uri = uri;
            this.dataSource = dataSource;
            this.startUs = startMs * 1000;
        }

        void start() {
            Thread loader = new Thread(this::load, "ExoPlayerStand-in:loader");
            Thread clock = new Thread(this::clock, "ExoPlayerStand-in:playback");
            loader.setDaemon(true);
            clock.setDaemon(true);
            loader.start();
            clock.start();
        }

        long positionMs() {
            return (startUs + playedUs) / 1000;
        }

        long loadedUs() {
            return loadedBytes * 1000000L / bytesPerSecond;
        }

        /** Closing the source from here aborts a read that is blocked on the network. */
        void cancel() {
            cancelled = true;
            closeSource();
        }

        void closeSource() {
            try {
                dataSource.close();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to report.
            }
        }

        void load() {
            byte[] buffer = new byte[4096];
            try {
                dataSource.open(new DataSpec(uri));
                while (!cancelled) {
                    if (!loadControl.shouldContinueLoading(loadedUs() - playedUs)) {
                        setLoading(false);
                        Thread.sleep(TICK_MS);
                        continue;
                    }
                    setLoading(true);
                    int n = dataSource.read(buffer, 0, buffer.length);
                    if (n == C.RESULT_END_OF_INPUT) {
                        ended = true;
                        break;
                    }
                    if (!rateKnown && loadedBytes < SNIFF_LIMIT) {
                        int rate = sniffBytesPerSecond(buffer, n);
                        rateKnown = rate > 0;
                        if (rateKnown) {
                            bytesPerSecond = rate;
                        }
                    }
                    loadedBytes += n;
                }
            } catch (IOException e) {
                fail(ExoPlaybackException.createForSource(e));
            } catch (RuntimeException e) {
                fail(ExoPlaybackException.createForUnexpected(e));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                setLoading(false);
                closeSource();
            }
        }

        void setLoading(boolean isLoading) {
            if (loading != isLoading && !cancelled) {
                loading = isLoading;
                post(gen, () -> {
                    for (EventListener l : listeners) {
                        l.onLoadingChanged(isLoading);
                    }
                });
            }
        }

        void fail(ExoPlaybackException error) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            post(gen, () -> {
                int next = ++generation;
                SimpleExoPlayer.this.positionMs = positionMs();
                session = null;
                playbackState = STATE_IDLE;
                loadControl.onStopped();
                for (EventListener l : listeners) {
                    if (next != generation) {
                        return;
                    }
                    l.onPlayerError(error);
                }
                for (EventListener l : listeners) {
                    if (next != generation) {
                        return;
                    }
                    l.onPlayerStateChanged(playWhenReady, STATE_IDLE);
                }
            });
        }

        void clock() {
            long last = System.nanoTime();
            while (!cancelled && state != STATE_ENDED) {
                try {
                    Thread.sleep(TICK_MS);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                long elapsedUs = (now - last) / 1000;
                last = now;
                // ended is read before loadedBytes, so a finished source's count is final here.
                boolean sourceEnded = ended;
                long loadedUs = loadedUs();
                if (state == STATE_READY && playWhenReady) {
                    playedUs = Math.min(playedUs + elapsedUs, loadedUs);
                }
                long bufferedUs = loadedUs - playedUs;
                int newState = state;
                if (state == STATE_BUFFERING) {
                    if (sourceEnded) {
                        newState = bufferedUs > 0 ? STATE_READY : STATE_ENDED;
                    } else if (bufferedUs >= MIN_RENDERABLE_US
                            && loadControl.shouldStartPlayback(bufferedUs, rebuffering)) {
                        newState = STATE_READY;
                    }
                } else if (state == STATE_READY && bufferedUs <= 0) {
                    newState = sourceEnded ? STATE_ENDED : STATE_BUFFERING;
                    rebuffering = !sourceEnded;
                }
                if (newState != state && !cancelled) {
                    state = newState;
                    int st = newState;
                    post(gen, () -> {
                        playbackState = st;
                        for (EventListener l : listeners) {
                            if (gen != generation) {
                                break;
                            }
                            l.onPlayerStateChanged(playWhenReady, st);
                        }
                    });
                }
            }
        }
    }
}
