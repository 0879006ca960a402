// Stands in for the app's remote services for local runs and tests: the channel data JSON, the broadcast API
// (playouts, songs, artists; AWS Signature V4 checked when credentials are configured), the mail API, the
// analytics hits, cover images and one ICY (Shoutcast) stream per channel. JDK HttpServer + Gson, 127.0.0.1 only;
// data files under stubs/data/ (system property energy.stub.data overrides the directory).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    static final long EPOCH = Instant.parse("2020-01-01T00:00:00Z").getEpochSecond();
    static final int PAGE = 20, META_INT = 8192;
    static final String INBOX = "feedback@radio.example", DASH = "\u02D7";
    static final DateTimeFormatter STARTED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One channel's rotation: song ids and the start offsets (seconds into the cycle) of each song. */
    static class Chan {
        String key, name;
        int index;
        int[] songs;
        long[] start;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String channelsJson;
    private final Map<String, Chan> chans = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> songs = new HashMap<>(), artists = new HashMap<>();
    private final String mailKey, accessKey, secretKey, region, service;
    private final List<Map<String, Object>> mails = new CopyOnWriteArrayList<>(), hits = new CopyOnWriteArrayList<>();
    private final AtomicInteger mailIds = new AtomicInteger(), failingStreams = new AtomicInteger();
    private volatile boolean stopped;
    private volatile int mailCode = 200;
    private volatile String mailStatus;

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on " + s.url());
    }

    /** Credentials from the system properties energy.mail.key, energy.broadcast.accessKey/secretKey. */
    public static StubServer start(int port) {
        return start(port, prop("energy.mail.key"), prop("energy.broadcast.accessKey"), prop("energy.broadcast.secretKey"));
    }

    /** Null credentials switch the checks off. Region and service come from the system properties. */
    public static StubServer start(int port, String mailKey, String accessKey, String secretKey) {
        return start(port, mailKey, accessKey, secretKey, System.getProperty("energy.broadcast.region", "eu-west-1"),
                System.getProperty("energy.broadcast.service", "execute-api"));
    }

    public static StubServer start(int port, String mailKey, String accessKey, String secretKey, String region, String service) {
        try {
            return new StubServer(port, dataDir(), mailKey, accessKey, secretKey, region, service);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    StubServer(int port, Path data, String mailKey, String accessKey, String secretKey, String region, String service) throws IOException {
        this.mailKey = mailKey;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.region = region;
        this.service = service;
        channelsJson = new String(Files.readAllBytes(data.resolve("channels.json")), StandardCharsets.UTF_8);
        JsonObject apps = new JsonParser().parse(channelsJson).getAsJsonObject().getAsJsonObject("apps");
        JsonObject cat = new JsonParser().parse(new String(Files.readAllBytes(data.resolve("catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement a : cat.getAsJsonArray("artists")) artists.put(a.getAsJsonObject().get("id").getAsInt(), a.getAsJsonObject());
        for (JsonElement s : cat.getAsJsonArray("songs")) songs.put(s.getAsJsonObject().get("id").getAsInt(), s.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("rotation").entrySet()) {
            Chan c = new Chan();
            c.key = e.getKey();
            c.index = chans.size();
            JsonObject app = apps.getAsJsonObject(c.key);
            c.name = app != null ? app.getAsJsonObject("main_channel").get("name").getAsString() : c.key;
            JsonArray ids = e.getValue().getAsJsonArray();
            c.songs = new int[ids.size()];
            c.start = new long[ids.size() + 1];
            for (int i = 0; i < c.songs.length; i++) {
                c.songs[i] = ids.get(i).getAsInt();
                c.start[i + 1] = c.start[i] + songs.get(c.songs[i]).get("duration").getAsInt();
            }
            chans.put(c.key, c);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // Bound to the loopback address, so unlike the remote services it answers only on the
        // local machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        stopped = true;
        server.stop(0);
        pool.shutdownNow();
    }

    /** Recorded mail messages: _id, status, key, subject, from_email, text, html, time (ms). */
    public List<Map<String, Object>> mails() {
        return new ArrayList<>(mails);
    }

    /** Recorded analytics hits: app, page, time (ms). */
    public List<Map<String, Object>> hits() {
        return new ArrayList<>(hits);
    }

    /** The next count stream requests are answered 503, as by a stream server that is down. */
    public void failStreams(int count) {
        failingStreams.set(count);
    }

    /** Clears the recordings and restores the mail API's own answers. */
    public void clearRecordings() {
        mails.clear();
        hits.clear();
        mailAnswer(200, null);
    }

    /** For tests: the mail API answers with this HTTP code and, on 200, gives each message this status (null: its own check). */
    public void mailAnswer(int code, String status) {
        mailCode = code;
        mailStatus = status;
    }

    static String prop(String name) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? null : v;
    }

    static Path dataDir() {
        if (prop("energy.stub.data") != null) return Paths.get(prop("energy.stub.data"));
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("stubs/data/channels.json"))) return p.resolve("stubs/data");
        }
        throw new IllegalStateException("stubs/data not found; set -Denergy.stub.data=<dir>");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : "http://127.0.0.1:" + port();
            if (path.startsWith("/stream/")) {
                stream(ex, path.substring(8), base);
                return;
            }
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
            byte[] body = in.toByteArray();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.contains("/covers/")) {
                String[] seg = path.split("/");
                String name = seg[seg.length - 2] + "/" + seg[seg.length - 1];
                // Every cover URL, whatever its .jpg name or size parameter, gets a one-colour
                // 64x64 PNG whose colour comes from the hash of the last two path segments, not a
                // picture of the cover.
                send(ex, 200, "image/png", png(0x404040 | (name.hashCode() & 0x7F7F7F), 64));
            } else if (path.startsWith("/hooks/")) {
                // Each hook is 48000 bytes of silent frames, which at 16000 bytes per second (128
                // kbit/s) is three seconds, rather than an excerpt of the song.
                send(ex, 200, "audio/mpeg", audio(false, 16000 * 3));
            } else if (path.equals("/channel-data/app/DAB/new/dab_apps.json")) {
                json(ex, 200, channelsJson.replace("{base}", base));
            } else if (path.startsWith("/broadcast/")) {
                // With no access key configured, broadcast requests are answered without any
                // signature check, where the real API would reject them unsigned.
                if (accessKey != null && !signed(ex, body)) json(ex, 403, "{\"message\":\"Missing or invalid signature\"}");
                else broadcast(ex, path.substring(11).split("/"), q, base);
            } else if (path.equals("/mail/messages/send.json") && ex.getRequestMethod().equals("POST")) {
                mail(ex, body);
            } else if (path.equals("/analytics/hit")) {
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("app", q.get("app"));
                hit.put("page", q.get("page"));
                hit.put("time", System.currentTimeMillis());
                hits.add(hit);
                json(ex, 200, "{\"status\":\"ok\"}");
            } else if (path.equals("/stub/mail")) {
                json(ex, 200, GSON.toJson(mails));
            } else if (path.equals("/stub/hits")) {
                json(ex, 200, GSON.toJson(hits));
            } else {
                notFound(ex);
            }
        } catch (IOException e) {
            // client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                JsonObject err = new JsonObject();
                err.addProperty("status", "error");
                err.addProperty("message", String.valueOf(e));
                json(ex, 500, GSON.toJson(err));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void broadcast(HttpExchange ex, String[] p, Map<String, String> q, String base) throws IOException {
        int id = p.length > 1 ? parseInt(p[1], -1) : -1;
        if (p.length == 3 && p[0].equals("channels") && p[2].equals("playouts") && chans.containsKey(p[1])) {
            Chan c = chans.get(p[1]);
            long cur = current(c) - Math.max(0, parseInt(q.get("_offset"), 0));
            JsonArray list = new JsonArray();
            // Playouts are computed from the catalogue rotation and the clock rather than read
            // from a play log, so every request at the same moment and offset gives the same list.
            for (long n = cur; n > cur - PAGE && n >= 0; n--) list.add(playout(c, n, base));
            json(ex, 200, GSON.toJson(list));
        } else if (p.length == 2 && p[0].equals("songs") && songs.containsKey(id)) {
            json(ex, 200, GSON.toJson(song(id, base)));
        } else if (p.length == 2 && p[0].equals("artists") && artists.containsKey(id)) {
            json(ex, 200, GSON.toJson(artist(id, base)));
        } else if (p.length == 3 && p[0].equals("artists") && p[2].equals("songs") && artists.containsKey(id)) {
            JsonArray list = new JsonArray();
            songs.keySet().stream().sorted().filter(s -> songs.get(s).getAsJsonArray("artists").contains(new JsonPrimitive(id)))
                    .forEach(s -> list.add(song(s, base)));
            json(ex, 200, GSON.toJson(list));
        } else {
            notFound(ex);
        }
    }

    /** Index (0-based, counted from EPOCH) of the channel's playout on air now. */
    long current(Chan c) {
        long el = Instant.now().getEpochSecond() - EPOCH, cycle = c.start[c.songs.length], rem = el % cycle;
        int i = 0;
        while (c.start[i + 1] <= rem) i++;
        return el / cycle * c.songs.length + i;
    }

    int songAt(Chan c, long n) {
        return c.songs[(int) (n % c.songs.length)];
    }

    long startOf(Chan c, long n) {
        return EPOCH + n / c.songs.length * c.start[c.songs.length] + c.start[(int) (n % c.songs.length)];
    }

    /** Playout ids increase with time; the channel index in the low bits keeps them unique across channels. */
    int playoutId(Chan c, long n) {
        return (int) (n * 8 + c.index + 1);
    }

    JsonObject playout(Chan c, long n, String base) {
        int sid = songAt(c, n);
        Instant start = Instant.ofEpochSecond(startOf(c, n));
        JsonObject s = song(sid, base), o = new JsonObject();
        o.addProperty("id", playoutId(c, n));
        o.addProperty("type", "song");
        o.add("cover_url", s.get("cover_url"));
        o.addProperty("timestamp_str", TIMESTAMP.format(start));
        o.addProperty("ref", "songs/" + sid);
        o.addProperty("channel_id", c.key);
        o.add("audio_url", s.get("hook_url"));
        o.addProperty("song_id", sid);
        o.add("title", s.get("title"));
        o.add("artist", s.get("artist"));
        o.add("cover_small_url", s.get("cover_small_url"));
        o.addProperty("time_played", HH_MM.format(start));
        o.add("song_info", s);
        return o;
    }

    JsonObject song(int id, String base) {
        JsonObject d = songs.get(id), o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement a : d.getAsJsonArray("artists")) list.add(artist(a.getAsInt(), base));
        o.addProperty("id", id);
        o.add("title", d.get("title"));
        o.addProperty("artist", artistNames(d));
        o.add("duration", d.get("duration"));
        if (d.has("spotify_url")) o.add("spotify_url", d.get("spotify_url"));
        if (d.has("youtube_url")) o.add("youtube_url", d.get("youtube_url"));
        o.addProperty("cover_url", base + "/covers/songs/" + id + "_1.jpg");
        o.addProperty("hook_url", base + "/hooks/" + id + ".mp3");
        o.addProperty("cover_small_url", base + "/covers/songs/" + id + "_1.jpg?size=200");
        o.add("artists", list);
        return o;
    }

    String artistNames(JsonObject song) {
        List<String> names = new ArrayList<>();
        for (JsonElement a : song.getAsJsonArray("artists")) names.add(artists.get(a.getAsInt()).get("name").getAsString());
        return String.join(" & ", names);
    }

    JsonObject artist(int id, String base) {
        JsonObject o = artists.get(id).deepCopy();
        o.addProperty("cover_url", base + "/covers/artists/" + id + ".jpg");
        return o;
    }

    /** ICY metadata text for playout n, in the form util.Utils parses. */
    String icyText(Chan c, long n, String base) {
        JsonObject s = songs.get(songAt(c, n));
        return "StreamTitle='" + artistNames(s) + DASH + " " + s.get("title").getAsString() + "';StreamUrl='" + base
                + "/covers/songs/" + s.get("id").getAsInt() + "_1.jpg?duration=" + s.get("duration").getAsInt()
                + "&plId=" + playoutId(c, n) + "&startedAt=" + STARTED_AT.format(Instant.ofEpochSecond(startOf(c, n))) + "&';";
    }

    private void stream(HttpExchange ex, String name, String base) throws IOException {
        boolean low = name.endsWith("_low");
        Chan c = chans.get(low ? name.substring(0, name.length() - 4) : name);
        if (c == null) {
            notFound(ex);
            return;
        }
        if (failingStreams.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            send(ex, 503, "text/plain", "Stream unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean meta = "1".equals(String.valueOf(ex.getRequestHeaders().getFirst("Icy-MetaData")).trim());
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", c.name);
        ex.getResponseHeaders().set("icy-br", low ? "64" : "128");
        if (meta) ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        // A length of 0 makes HttpServer send a chunked HTTP/1.1 response, while Shoutcast servers
        // answer with an ICY 200 OK status line and an unchunked body.
        ex.sendResponseHeaders(200, 0);
        int rate = low ? 8000 : 16000, sinceMeta = 0, pos = 0;
        // The audio is one silent frame pattern repeated forever, so the stream never carries
        // sound.
        byte[] frame = audio(low, low ? 208 : 417), buf = new byte[2048];
        OutputStream out = ex.getResponseBody();
        long t0 = System.nanoTime(), sent = 0;
        String last = null;
        try {
            while (!stopped) {
                long due = 2L * rate + (System.nanoTime() - t0) * rate / 1_000_000_000L; // 2 s head start, then paced
                if (sent >= due) {
                    Thread.sleep(50);
                    continue;
                }
                int n = (int) Math.min(due - sent, buf.length);
                if (meta) n = Math.min(n, META_INT - sinceMeta);
                for (int i = 0; i < n; i++, pos = (pos + 1) % frame.length) buf[i] = frame[pos];
                out.write(buf, 0, n);
                sent += n;
                sinceMeta += n;
                if (meta && sinceMeta == META_INT) {
                    String text = icyText(c, current(c), base);
                    out.write(metaBlock(text.equals(last) ? "" : text));
                    last = text;
                    sinceMeta = 0;
                }
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static byte[] metaBlock(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(255, (t.length + 15) / 16);
        byte[] b = new byte[1 + len * 16];
        b[0] = (byte) len;
        System.arraycopy(t, 0, b, 1, Math.min(t.length, len * 16));
        return b;
    }

    /** Silent MPEG-1 Layer III frames (128 kbit/s, or 64 kbit/s for low), repeated to the given length. */
    static byte[] audio(boolean low, int length) {
        int size = low ? 208 : 417;
        byte[] b = new byte[length];
        for (int i = 0; i + 3 < length; i += size) {
            b[i] = (byte) 0xFF;
            b[i + 1] = (byte) 0xFB;
            b[i + 2] = (byte) (low ? 0x50 : 0x90);
            b[i + 3] = (byte) 0x64;
        }
        return b;
    }

    /** A size x size PNG of one colour, written with java.util.zip only. */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * Nothing is delivered here: an accepted request is only recorded in mails, and the answer
     * always names the same fixed recipient.
     */
    private void mail(HttpExchange ex, byte[] body) throws IOException {
        if (mailCode != 200) {
            json(ex, mailCode, "{\"status\":\"error\",\"message\":\"Mail service unavailable\"}");
            return;
        }
        JsonObject req;
        try {
            req = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            json(ex, 400, "{\"status\":\"error\",\"message\":\"Invalid JSON\"}");
            return;
        }
        if (mailKey != null && !mailKey.equals(str(req, "key"))) {
            json(ex, 401, "{\"status\":\"error\",\"message\":\"Invalid API key\"}");
            return;
        }
        JsonObject m = req.has("message") && req.get("message").isJsonObject() ? req.getAsJsonObject("message") : null;
        String from = str(m, "from_email"), text = str(m, "text");
        // The sent or invalid status comes only from this check of the sender's address shape and
        // non-empty text, unless mailAnswer has set a fixed status.
        boolean ok = from != null && from.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && text != null && !text.trim().isEmpty();
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("_id", String.valueOf(mailIds.incrementAndGet()));
        rec.put("status", mailStatus != null ? mailStatus : ok ? "sent" : "invalid");
        rec.put("key", str(req, "key"));
        for (String k : new String[]{"subject", "from_email", "text", "html"}) rec.put(k, str(m, k));
        rec.put("time", System.currentTimeMillis());
        mails.add(rec);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("email", INBOX);
        res.put("status", rec.get("status"));
        res.put("_id", rec.get("_id"));
        json(ex, 200, GSON.toJson(new Object[]{res}));
    }

    /** Checks an AWS Signature Version 4 Authorization header (x-amz-date; host and x-amz-date must be signed). */
    private boolean signed(HttpExchange ex, byte[] body) {
        // Only the Authorization-header form is checked; presigned query-string requests are
        // refused. The X-Amz-Date value is used only to build the scope and string to sign, and
        // its distance from the clock, which AWS does check, is not.
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization"), date = ex.getRequestHeaders().getFirst("X-Amz-Date");
            if (auth == null || date == null || date.length() < 8 || !auth.startsWith("AWS4-HMAC-SHA256 ")) return false;
            Map<String, String> parts = new HashMap<>();
            for (String p : auth.substring(17).split(",")) {
                int i = p.indexOf('=');
                if (i > 0) parts.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
            }
            String scope = date.substring(0, 8) + "/" + region + "/" + service + "/aws4_request";
            String signedHeaders = parts.get("SignedHeaders"), sig = parts.get("Signature");
            if (!(accessKey + "/" + scope).equals(parts.get("Credential")) || signedHeaders == null || sig == null || secretKey == null
                    || !(";" + signedHeaders + ";").contains(";host;") || !(";" + signedHeaders + ";").contains(";x-amz-date;")) {
                return false;
            }
            StringBuilder headers = new StringBuilder();
            for (String h : signedHeaders.split(";")) {
                List<String> v = ex.getRequestHeaders().get(h);
                if (v == null) return false;
                headers.append(h).append(':')
                        .append(v.stream().map(s -> s.trim().replaceAll("\\s+", " ")).collect(Collectors.joining(","))).append('\n');
            }
            List<String[]> pairs = new ArrayList<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null && !rawQuery.isEmpty()) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    pairs.add(new String[]{enc(dec(i < 0 ? kv : kv.substring(0, i))), enc(i < 0 ? "" : dec(kv.substring(i + 1)))});
                }
            }
            pairs.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
            String query = pairs.stream().map(a -> a[0] + "=" + a[1]).collect(Collectors.joining("&"));
            byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), date.substring(0, 8));
            key = hmac(hmac(hmac(key, region), service), "aws4_request");
            String raw = ex.getRequestURI().getRawPath();
            // Path as sent, and each segment encoded once more (the SigV4 rule for services other than S3).
            String twice = java.util.Arrays.stream(raw.split("/", -1)).map(StubServer::enc).collect(Collectors.joining("/"));
            // Accepting the raw path as well is looser than AWS, which for services other than S3
            // signs only the twice-encoded form; for paths with no characters to encode both forms
            // are equal.
            for (String uri : new String[]{raw, twice}) {
                String request = ex.getRequestMethod() + "\n" + uri + "\n" + query + "\n" + headers + "\n" + signedHeaders + "\n" + hex(sha256(body));
                String toSign = "AWS4-HMAC-SHA256\n" + date + "\n" + scope + "\n" + hex(sha256(request.getBytes(StandardCharsets.UTF_8)));
                if (MessageDigest.isEqual(hex(hmac(key, toSign)).getBytes(StandardCharsets.US_ASCII), sig.getBytes(StandardCharsets.US_ASCII))) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** RFC 3986 encoding: unreserved characters stay, everything else is %XX. */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                try {
                    q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                } catch (IllegalArgumentException ignored) {
                    // malformed escape
                }
            }
        }
        return q;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    static void notFound(HttpExchange ex) throws IOException {
        json(ex, 404, "{\"status\":\"error\",\"message\":\"Not found\"}");
    }

    static void json(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
