// Stand-in for the Twitter web API (GraphQL TweetDetail) and its media hosts, which can't be had
// here. It serves the tweets of its data file twitterserver/tweets.json (on the class path) on
// 127.0.0.1 only.
//
// Start:  TwitterStubServer server = TwitterStubServer.start(0);   // 0 = a free port, or a given port
//         System.setProperty(TwitterApi.BASE_URL_PROPERTY, server.baseUrl());  // "twitter.web.base.url"
//         ... server.stop();
// Answers:
//   GET /i/api/graphql/<queryId>/TweetDetail?variables=<json>&features=<json>: the conversation of
//     variables.focalTweetId, built from that tweet's data. An unknown id gets an answer without its
//     entry. A request without the login (a cookie holding auth_token and ct0, and x-csrf-token equal
//     to ct0) gets what a logged-out visitor gets: the entry without the tweet's legacy data.
//   GET or HEAD /<path> of a media file the answers hand out (the query part is ignored): bytes made
//     from the path (same path, same bytes) of the size the data file gives, with Content-Length,
//     Content-Type by extension and byte ranges. The files are no real images or videos.
package twitterserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStubServer {
    private static final Pattern TWEET_DETAIL = Pattern.compile("/i/api/graphql/[^/]+/TweetDetail");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, JsonObject> tweets = new HashMap<>();
    private final Map<String, Long> fileSizes = new HashMap<>();

    private TwitterStubServer(int port) throws IOException {
        try (InputStream in = TwitterStubServer.class.getResourceAsStream("tweets.json")) {
            if (in == null) throw new IOException("twitterserver/tweets.json is not on the class path");
            JsonArray list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("tweets");
            for (JsonElement element : list) {
                JsonObject tweet = element.getAsJsonObject();
                tweets.put(tweet.get("id").getAsString(), tweet);
                addFile(tweet.getAsJsonObject("user").getAsJsonObject("avatar"));
                if (!tweet.has("media")) continue;
                for (JsonElement media : tweet.getAsJsonArray("media")) {
                    addFile(media.getAsJsonObject().getAsJsonObject("image"));
                    if (!media.getAsJsonObject().has("variants")) continue;
                    for (JsonElement variant : media.getAsJsonObject().getAsJsonArray("variants")) {
                        addFile(variant.getAsJsonObject());
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "TwitterStubServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: a free one). */
    public static TwitterStubServer start(int port) throws IOException {
        TwitterStubServer stubServer = new TwitterStubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The web host to point the app at, e.g. "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void addFile(JsonObject file) {
        fileSizes.put(pathOf(file.get("path").getAsString()), file.get("size").getAsLong());
    }

    private static String pathOf(String pathAndQuery) {
        int query = pathAndQuery.indexOf('?');
        return query < 0 ? pathAndQuery : pathAndQuery.substring(0, query);
    }

    /**
     * URLs point back at this server, not at the media hosts the web API names.
     */
    private String url(JsonObject file) {
        return baseUrl() + file.get("path").getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            // The Authorization header is not looked at here; the web API needs a bearer token on
            // every request.
            if (TWEET_DETAIL.matcher(path).matches() && method.equals("GET")) {
                tweetDetail(exchange);
            } else if (fileSizes.containsKey(path.substring(1)) && (method.equals("GET") || method.equals("HEAD"))) {
                file(exchange, path.substring(1), method.equals("HEAD"));
            } else {
                send(exchange, 404, "application/json; charset=utf-8", "{\"errors\":[{\"message\":\"Not found\"}]}");
            }
        } finally {
            exchange.close();
        }
    }

    private void tweetDetail(HttpExchange exchange) throws IOException {
        String focalTweetId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals("variables")) {
                try {
                    // Only variables is read; features goes unchecked, while the web API rejects
                    // requests lacking required features.
                    JsonObject variables = JsonParser.parseString(URLDecoder.decode(pair.substring(equals + 1), "UTF-8")).getAsJsonObject();
                    if (variables.has("focalTweetId")) focalTweetId = variables.get("focalTweetId").getAsString();
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (focalTweetId == null) {
            send(exchange, 400, "application/json; charset=utf-8", "{\"errors\":[{\"message\":\"focalTweetId is missing\"}]}");
            return;
        }
        JsonArray entries = new JsonArray();
        JsonObject tweet = tweets.get(focalTweetId);
        // The conversation holds the focal tweet only, without the replies and cursor entries the
        // web API adds.
        if (tweet != null) entries.add(entry(tweet, loggedIn(exchange.getRequestHeaders())));
        JsonObject instruction = new JsonObject();
        instruction.addProperty("type", "TimelineAddEntries");
        instruction.add("entries", entries);
        JsonArray instructions = new JsonArray();
        instructions.add(instruction);
        JsonObject conversation = new JsonObject();
        conversation.add("instructions", instructions);
        JsonObject data = new JsonObject();
        data.add("threaded_conversation_with_injections_v2", conversation);
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    /** Logged in: a cookie with auth_token and ct0, and the same ct0 in x-csrf-token. */
    private static boolean loggedIn(Headers headers) {
        String csrfToken = headers.getFirst("x-csrf-token");
        String cookie = headers.getFirst("Cookie");
        // Any non-empty auth_token passes; the web API accepts only that of a live session.
        if (csrfToken == null || csrfToken.isEmpty() || cookie == null) return false;
        boolean authToken = false, ct0 = false;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length < 2 || pair[1].isEmpty()) continue;
            if (pair[0].equals("auth_token")) authToken = true;
            if (pair[0].equals("ct0")) ct0 = pair[1].equals(csrfToken);
        }
        return authToken && ct0;
    }

    private JsonObject entry(JsonObject tweet, boolean loggedIn) {
        String id = tweet.get("id").getAsString();
        JsonObject result = new JsonObject();
        if (loggedIn) {
            result.addProperty("__typename", "Tweet");
            result.addProperty("rest_id", id);
            JsonObject user = tweet.getAsJsonObject("user");
            JsonObject userLegacy = new JsonObject();
            userLegacy.addProperty("name", user.get("name").getAsString());
            userLegacy.addProperty("screen_name", user.get("screen_name").getAsString());
            userLegacy.addProperty("profile_image_url_https", url(user.getAsJsonObject("avatar")));
            result.add("core", wrap("user_results", wrap("result", wrap("legacy", userLegacy))));
            // Legacy gets id_str, full_text and media only; the web API's also carries entities,
            // created_at, counts and more.
            JsonObject legacy = new JsonObject();
            legacy.addProperty("id_str", id);
            legacy.addProperty("full_text", tweet.get("text").getAsString());
            if (tweet.has("media")) {
                JsonArray media = new JsonArray();
                for (JsonElement element : tweet.getAsJsonArray("media")) media.add(media(element.getAsJsonObject()));
                legacy.add("extended_entities", wrap("media", media));
            }
            result.add("legacy", legacy);
        } else {
            result.addProperty("__typename", "TweetUnavailable");
            result.addProperty("reason", "LoginRequired");
        }
        JsonObject itemContent = new JsonObject();
        itemContent.addProperty("itemType", "TimelineTweet");
        itemContent.add("tweet_results", wrap("result", result));
        JsonObject content = new JsonObject();
        content.addProperty("entryType", "TimelineTimelineItem");
        content.add("itemContent", itemContent);
        JsonObject entry = new JsonObject();
        entry.addProperty("entryId", "tweet-" + id);
        entry.addProperty("sortIndex", id);
        entry.add("content", content);
        return entry;
    }

    /**
     * Media give id, type, URL, original size and video info; the web API's also carry media_key
     * and sizes.
     */
    private JsonObject media(JsonObject data) {
        JsonObject media = new JsonObject();
        media.addProperty("id_str", data.get("id").getAsString());
        media.addProperty("type", data.get("type").getAsString());
        media.addProperty("media_url_https", url(data.getAsJsonObject("image")));
        JsonObject originalInfo = new JsonObject();
        originalInfo.add("width", data.get("width"));
        originalInfo.add("height", data.get("height"));
        media.add("original_info", originalInfo);
        if (data.has("variants")) {
            JsonArray variants = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("variants")) {
                JsonObject variantData = element.getAsJsonObject();
                JsonObject variant = new JsonObject();
                if (variantData.has("bitrate")) variant.add("bitrate", variantData.get("bitrate"));
                variant.add("content_type", variantData.get("content_type"));
                variant.addProperty("url", url(variantData));
                variants.add(variant);
            }
            JsonObject videoInfo = new JsonObject();
            if (data.has("duration_millis")) videoInfo.add("duration_millis", data.get("duration_millis"));
            videoInfo.add("variants", variants);
            media.add("video_info", videoInfo);
        }
        return media;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private void file(HttpExchange exchange, String path, boolean head) throws IOException {
        long size = fileSizes.get(path);
        long first = 0, last = size - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            if (matcher.group(1).isEmpty()) {
                first = Math.max(0, size - Long.parseLong(matcher.group(2)));
            } else {
                first = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) last = Math.min(last, Long.parseLong(matcher.group(2)));
            }
            if (first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + size);
        }
        long length = last - first + 1;
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", contentType(path));
        headers.set("Accept-Ranges", "bytes");
        if (head) {
            headers.set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        OutputStream out = exchange.getResponseBody();
        byte[] buffer = new byte[8192];
        for (long position = first; position <= last; ) {
            int count = (int) Math.min(buffer.length, last - position + 1);
            for (int i = 0; i < count; i++) buffer[i] = byteAt(path, position + i);
            out.write(buffer, 0, count);
            position += count;
        }
    }

    /** The byte at a position of a file: made from the file's path, so each file has its own. */
    static byte byteAt(String path, long position) {
        long x = path.hashCode() * 0x9E3779B97F4A7C15L + position * 0xBF58476D1CE4E5B9L;
        x ^= x >>> 31;
        x *= 0x94D049BB133111EBL;
        return (byte) (x ^ (x >>> 29));
    }

    private static String contentType(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".m3u8")) return "application/x-mpegURL";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
