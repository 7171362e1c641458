// Stand-in for the app's REST backend: an HTTP server on 127.0.0.1 serving the endpoints the app's client calls, from in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON in the shape of the io.swagger.client models; errors are an HTTP status with body
 * {code, message}. There is one signed-in member ({@link #user}, a MembershipUser; null = signed
 * out) whose hearts pay for stars (10 hearts a star). Tests seed the public state (directly, with
 * {@link #seed} or the add methods) and read it back; lock on the backend while the app may be
 * calling it. Start command: {@code java backend.LocalBackend [port] [seed.json]}.
 */
public class LocalBackend {
    static final int HEARTS_PER_STAR = 10;
    final Gson gson = new Gson();
    final Random random = new Random();
    final Map<String, Pattern> patterns = new HashMap<>();
    HttpServer server;
    long nextId = 1000;

    public JsonObject user;
    public double hearts;
    public JsonObject forumConfig;
    /** FeedPost by id; comments in "topComments", star givers (FeedStarUser) in "superstars". */
    public final Map<Long, JsonObject> feedPosts = new LinkedHashMap<>();
    /** FanFeedPost by id; comments in meta.topComments (oldest first, answered newest first), star givers (FanFeedSuperstar) in "superstars". */
    public final Map<Long, JsonObject> fanFeedPosts = new LinkedHashMap<>();
    public final Set<Long> hiddenPosts = new HashSet<>();
    public final Set<Long> unlockedPosts = new HashSet<>();
    public final Map<String, JsonElement> preferences = new LinkedHashMap<>();
    public final Map<Long, JsonObject> lockedUsers = new LinkedHashMap<>();
    /** Users whose feed / fan-feed comments were deleted by the block chain. */
    public final List<Long> purgedFeedUsers = new ArrayList<>();
    public final List<Long> purgedFanFeedUsers = new ArrayList<>();
    public final Map<Long, JsonObject> devices = new LinkedHashMap<>();
    public final Map<String, String> tickets = new LinkedHashMap<>();
    public final Set<String> accessTokens = new HashSet<>();
    public final Set<String> refreshTokens = new HashSet<>();
    public final Map<String, String> pincodes = new HashMap<>();
    /** Bills (BillingBill: billId, orderId, orderSource, orderStatus, spuId, ...) by billId. */
    public final Map<Long, JsonObject> bills = new LinkedHashMap<>();
    /** Set only by a test's own call: bill verifications are accepted; otherwise each is refused. */
    public boolean testVerifies;
    public final Map<String, JsonObject> products = new HashMap<>();
    /** The member's activities (activityId, type, ...; "read" set by activityRead). */
    public final List<JsonObject> activities = new ArrayList<>();
    public final List<Long> foregrounds = new ArrayList<>();
    /** Fan-board threads (threadId, createTime, ..., replies). */
    public final List<JsonObject> threads = new ArrayList<>();
    public final Set<String> redemptionCodes = new HashSet<>();
    public final List<JsonObject> redemptions = new ArrayList<>();
    /** Text → its translation. */
    public final Map<String, String> translations = new HashMap<>();
    /** Uploaded bytes by path ("/uploads/..."); the avatar upload URLs handed out wait here as null. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public static LocalBackend start() throws IOException {
        return start(0);
    }

    public static LocalBackend start(int port) throws IOException {
        LocalBackend b = new LocalBackend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            b.seed(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        System.out.println(b.baseUrl());
    }

    /**
     * Seeds from a JSON object with any of: user, hearts, forumConfig, feedPosts[], fanFeedPosts[],
     * preferences{}, bills[], products{spuId: detail}, activities[], threads[], redemptionCodes[],
     * translations{text: translated}.
     */
    public synchronized void seed(String json) {
        JsonObject s = JsonParser.parseString(json).getAsJsonObject();
        if (s.has("user")) user = s.getAsJsonObject("user");
        if (s.has("hearts")) hearts = s.get("hearts").getAsDouble();
        if (s.has("forumConfig")) forumConfig = s.getAsJsonObject("forumConfig");
        for (JsonElement e : list(s, "feedPosts")) addFeedPost(e.getAsJsonObject());
        for (JsonElement e : list(s, "fanFeedPosts")) addFanFeedPost(e.getAsJsonObject());
        for (JsonElement e : list(s, "bills")) bills.put(e.getAsJsonObject().get("billId").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : list(s, "activities")) activities.add(e.getAsJsonObject());
        for (JsonElement e : list(s, "threads")) threads.add(e.getAsJsonObject());
        for (JsonElement e : list(s, "redemptionCodes")) redemptionCodes.add(e.getAsString());
        for (Map.Entry<String, JsonElement> e : map(s, "preferences")) preferences.put(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : map(s, "products")) products.put(e.getKey(), e.getValue().getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : map(s, "translations")) translations.put(e.getKey(), e.getValue().getAsString());
    }

    /** Stores a FeedPost (postId assigned when absent); returns its id. */
    public synchronized long addFeedPost(JsonObject post) {
        long id = post.has("postId") ? post.get("postId").getAsLong() : ++nextId;
        post.addProperty("postId", id);
        if (!post.has("createdAt")) post.addProperty("createdAt", Instant.now().toString());
        if (!post.has("pinned")) post.addProperty("pinned", false);
        if (!post.has("topComments")) post.add("topComments", new JsonArray());
        if (!post.has("superstars")) post.add("superstars", new JsonArray());
        feedPosts.put(id, post);
        return id;
    }

    /** Stores a FanFeedPost (postId assigned when absent); returns its id. */
    public synchronized long addFanFeedPost(JsonObject post) {
        long id = post.has("postId") ? post.get("postId").getAsLong() : ++nextId;
        post.addProperty("postId", id);
        if (!post.has("createTime")) post.addProperty("createTime", System.currentTimeMillis());
        if (!post.has("state")) post.addProperty("state", 0);
        if (!post.has("meta")) post.add("meta", new JsonObject());
        if (!post.getAsJsonObject("meta").has("topComments")) post.getAsJsonObject("meta").add("topComments", new JsonArray());
        if (!post.has("superstars")) post.add("superstars", new JsonArray());
        fanFeedPosts.put(id, post);
        return id;
    }

    static Iterable<JsonElement> list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static Iterable<Map.Entry<String, JsonElement>> map(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonObject(key).entrySet() : new JsonObject().entrySet();
    }

    static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path, query, body, and the groups of the route it matched. */
    class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        Matcher m;

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            String q = x.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            body = readAll(x.getRequestBody());
            contentType = x.getRequestHeaders().getFirst("Content-Type");
        }

        boolean at(String method, String regex) {
            if (!this.method.equals(method)) return false;
            m = patterns.computeIfAbsent(regex, Pattern::compile).matcher(path);
            return m.matches();
        }

        long id(int group) {
            return Long.parseLong(m.group(group));
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        int num(String key, int dflt) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        }

        List<String> csv(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : Arrays.asList(v.split(","));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    void exchange(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object result;
            synchronized (this) {
                result = route(new Req(x));
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else if (result == null) {
                status = 204;
                out = null;
            } else {
                out = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error(400, String.valueOf(e));
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            try (OutputStream os = x.getResponseBody()) {
                os.write(out);
            }
        }
        x.close();
    }

    byte[] error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    JsonObject me() throws Fail {
        if (user == null) throw new Fail(401, "not signed in");
        return user;
    }

    long myId() {
        return user == null ? -1 : user.get("userId").getAsLong();
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static <T> T found(T value, String what) throws Fail {
        if (value == null) throw new Fail(404, what + " not found");
        return value;
    }

    Object route(Req q) throws Fail {
        String f = "/forums/[^/]+";
        // device
        if (q.at("POST", "/device/v1" + f + "/devices")) return createDevice(q.json());
        if (q.at("DELETE", "/device/v1" + f + "/devices/(\\d+)")) return gone(devices.remove(q.id(1)), "device");
        // activity
        if (q.at("POST", "/activity/activity/v1/memberAppProfiles/(\\d+)/foreground")) {
            foregrounds.add(q.id(1));
            return null;
        }
        if (q.at("POST", "/activity/activity/v1/memberAppProfiles/(\\d+)/activityRead")) {
            for (JsonObject a : activities) a.addProperty("read", true);
            return null;
        }
        if (q.at("GET", "/activity/activity/v1/memberAppProfiles/(\\d+)/activities")) {
            JsonArray all = new JsonArray();
            for (JsonObject a : activities) {
                if (q.query.get("type") == null || q.query.get("type").equals(str(a, "type"))) all.add(a);
            }
            return data(page(all, q.num("page", 1), q.num("limit", 20)));
        }
        // fan feed
        if (q.at("GET", "/fanfeed/v1" + f + "/posts/(\\d+)/comments/(\\d+)(/replies/(\\d+))?/translation")) {
            JsonObject c = fanComment(q.id(1), q.id(2));
            if (q.m.group(4) != null) c = findBy(c.getAsJsonObject("meta").getAsJsonArray("topReplies"), "replyId", q.id(4), "reply");
            return translation(articleText(c.getAsJsonObject("content")));
        }
        if (q.at("GET", "/fanfeed/v1" + f + "/posts/(\\d+)/translation")) return translation(articleText(fanPost(q.id(1)).getAsJsonObject("content")));
        if (q.at("GET", "/fanfeed/v1" + f + "/posts/(\\d+)")) return renderFan(fanPost(q.id(1)));
        if (q.at("GET", "/fanfeed/v1" + f + "/posts")) return fanPosts(q.csv("postIds"), q.num("limit", 20));
        if (q.at("POST", "/fanfeed/v1/forums/([^/]+)/posts")) return renderFan(createFanPost(q.m.group(1), q.json()));
        if (q.at("DELETE", "/fanfeed/v1" + f + "/posts/(\\d+)")) return gone(fanFeedPosts.remove(q.id(1)), "post");
        if (q.at("POST", "/fanfeed/v1" + f + "/posts/(\\d+)/hide")) {
            hiddenPosts.add(fanPost(q.id(1)).get("postId").getAsLong());
            return null;
        }
        if (q.at("GET", "/fanfeed/v1" + f + "/hiddenPosts")) return gson.toJsonTree(hiddenPosts);
        if (q.at("POST", "/fanfeed/v1/forums/([^/]+)/posts/(\\d+)/comments")) return createFanComment(fanPost(q.id(2)), q.m.group(1), q.json());
        if (q.at("POST", "/fanfeed/v1" + f + "/posts/(\\d+)/comments/(\\d+)/replies")) return createFanReply(fanComment(q.id(1), q.id(2)), q.json());
        if (q.at("DELETE", "/fanfeed/v1" + f + "/posts/(\\d+)/comments/(\\d+)")) {
            // The id names a comment of the post, or a reply to one of them.
            for (JsonElement c : fanComments(fanPost(q.id(1)))) {
                JsonObject meta = c.getAsJsonObject().getAsJsonObject("meta");
                JsonArray replies = meta == null || !meta.has("topReplies") ? new JsonArray() : meta.getAsJsonArray("topReplies");
                for (JsonElement r : replies) {
                    if (r.getAsJsonObject().get("replyId").getAsLong() == q.id(2)) {
                        replies.remove(r);
                        meta.addProperty("replyCount", replies.size());
                        return null;
                    }
                }
            }
            fanComments(fanPost(q.id(1))).remove(fanComment(q.id(1), q.id(2)));
            return null;
        }
        if (q.at("GET", "/fanfeed/v1" + f + "/comments")) return fanCommentsByKeys(q.csv("keys"));
        if (q.at("GET", "/fanfeed/v1" + f + "/users/(\\d+)")) return fanUser(q.id(1));
        if (q.at("DELETE", "/fanfeed/v1" + f + "/users/(\\d+)/comments")) {
            for (JsonObject p : fanFeedPosts.values()) removeBy(fanComments(p), "user", "memberAppProfileId", q.id(1));
            purgedFanFeedUsers.add(q.id(1));
            return null;
        }
        if (q.at("GET", "/fanfeed/v1" + f + "/superstars")) return superstarLists(q.csv("postIds"), q.num("limit", 20));
        if (q.at("GET", "/fanfeed/v1" + f + "/posts/(\\d+)/superstars/(\\d+)")) return fanSuperstar(fanPost(q.id(1)), q.id(2));
        if (q.at("POST", "/fanfeed/v1" + f + "/posts/(\\d+)/superstars")) return boost(fanPost(q.id(1)), true, q.json().get("stars").getAsInt());
        // artist feed
        if (q.at("GET", "/feed/v1" + f + "/posts/(\\d+)/translation")) {
            JsonObject c = feedPost(q.id(1)).getAsJsonObject("context");
            return translation(c == null || c.get("message") == null ? "" : c.get("message").getAsString());
        }
        if (q.at("GET", "/feed/v1" + f + "/posts/(\\d+)")) return data(renderFeed(feedPost(q.id(1))));
        if (q.at("GET", "/feed/v1" + f + "/posts")) return feedPage(q.num("page", 1), q.num("limit", 20));
        if (q.at("POST", "/feed/v1/forums/([^/]+)/posts")) return data(renderFeed(createFeedPost(q.m.group(1), q.json())));
        if (q.at("POST", "/feed/v1" + f + "/posts/(\\d+)/unconstraint")) return data(renderFeed(unlock(feedPost(q.id(1)))));
        if (q.at("DELETE", "/feed/v1" + f + "/posts/(\\d+)")) return gone(feedPosts.remove(q.id(1)), "post");
        if (q.at("DELETE", "/feed/v1" + f + "/users/(\\d+)/comments")) {
            for (JsonObject p : feedPosts.values()) removeBy(p.getAsJsonArray("topComments"), "author", "userId", q.id(1));
            purgedFeedUsers.add(q.id(1));
            return null;
        }
        if (q.at("POST", "/feed/v1" + f + "/posts/(\\d+)/comments")) return createFeedComment(feedPost(q.id(1)), q.json());
        if (q.at("POST", "/feed/v1" + f + "/posts/(\\d+)/superstars")) return boost(feedPost(q.id(1)), false, q.json().get("stars").getAsInt());
        // member
        if (q.at("POST", "/member/v1" + f + "/serviceTickets")) {
            String ticket = UUID.randomUUID().toString();
            JsonElement uuid = q.json().get("deviceUuid");
            tickets.put(ticket, uuid == null || uuid.isJsonNull() ? null : uuid.getAsString());
            return new JsonPrimitive(ticket);
        }
        if (q.at("GET", "/member/v1" + f + "/users/me")) return data(me());
        if (q.at("PUT", "/member/v1" + f + "/users/me")) {
            me().add("displayName", q.json().get("displayName"));
            return data(me());
        }
        if (q.at("POST", "/member/v1" + f + "/accessTokens")) return accessToken(q.json());
        if (q.at("POST", "/member/v1" + f + "/serviceTokens")) {
            if (!accessTokens.contains(str(q.json(), "code"))) throw new Fail(401, "unknown code");
            JsonObject t = new JsonObject();
            t.addProperty("serviceToken", UUID.randomUUID().toString());
            return data(t);
        }
        if (q.at("POST", "/member/v1" + f + "/phoneVerifications")) {
            String phone = str(q.json(), "phoneNumber");
            String pin = String.format("%06d", random.nextInt(1000000));
            pincodes.put(phone, pin);
            // The SMS that the server would send.
            System.out.println("SMS to " + phone + ": your code is " + pin);
            return null;
        }
        if (q.at("POST", "/member/v1" + f + "/phoneVerifications/verify")) {
            String phone = str(q.json(), "phoneNumber");
            found(pincodes.get(phone), "verification");
            JsonObject r = new JsonObject();
            r.addProperty("phoneNumber", phone);
            return data(r);
        }
        if (q.at("POST", "/member/v1" + f + "/pincodeVerifications")) {
            JsonObject b = q.json();
            if (!str(b, "pincode").equals(pincodes.get(str(b, "phoneNumber")))) throw new Fail(400, "wrong pincode");
            b.addProperty("verified", true);
            return data(b);
        }
        if (q.at("GET", "/member/v1" + f + "/users/me/avatarUploadUrl")) {
            String path = "/uploads/avatars/" + me().get("userId").getAsString() + "-" + (++nextId);
            files.put(path, null);
            return new JsonPrimitive(baseUrl() + path);
        }
        if (q.at("GET", "/member/v1" + f + "/users/me/preferences/([^/]+)")) {
            me();
            JsonObject p = new JsonObject();
            p.addProperty("preferenceKey", q.m.group(1));
            p.add("preferenceValue", found(preferences.get(q.m.group(1)), "preference"));
            return data(p);
        }
        if (q.at("PUT", "/member/v1" + f + "/users/me/preferences")) {
            me();
            for (JsonElement e : JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                preferences.put(str(p, "preferenceKey"), p.get("preferenceValue"));
            }
            return null;
        }
        if (q.at("POST", "/member/v1" + f + "/lockedUsers/(\\d+)")) {
            JsonObject lock = q.json();
            lock.addProperty("userId", q.id(1));
            lockedUsers.put(q.id(1), lock);
            return data(lock);
        }
        // uploads (avatar PUT target and stored files)
        if (q.at("PUT", "/uploads/avatars/[^/]+")) {
            if (!files.containsKey(q.path)) throw new Fail(403, "no upload URL was issued for this path");
            files.put(q.path, q.body);
            if (user != null) user.addProperty("portraitUrl", baseUrl() + q.path);
            return new JsonObject();
        }
        if (q.at("GET", "/uploads/.+")) return found(files.get(q.path), "file");
        // forum
        if (q.at("GET", "/forum/v1" + f + "/config")) return data(found(forumConfig, "forum config"));
        if (q.at("GET", "/forum/v1/forums/\\d+/threads")) {
            List<JsonObject> list = new ArrayList<>(threads);
            if ("true".equals(q.query.get("isNewest"))) list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            return data(page(gson.toJsonTree(list).getAsJsonArray(), q.num("page", 1), q.num("limit", 20)));
        }
        if (q.at("GET", "/forum/v1/forums/\\d+/threads/(\\d+)/replies")) {
            JsonObject t = findBy(gson.toJsonTree(threads).getAsJsonArray(), "threadId", q.id(1), "thread");
            return data(page(t.has("replies") ? t.getAsJsonArray("replies") : new JsonArray(), q.num("page", 1), q.num("limit", 20)));
        }
        // billing
        if (q.at("GET", "/billing/v1" + f + "/bills")) return bills(q);
        if (q.at("GET", "/billing/v1" + f + "/bills/(\\d+)")) return data(findBy(gson.toJsonTree(bills.values()).getAsJsonArray(), "orderId", q.id(1), "bill"));
        if (q.at("POST", "/billing/v1" + f + "/bills/(\\d+)/verification")) return verifyBill(q);
        if (q.at("GET", "/billing/v1" + f + "/products/([^/]+)")) return found(products.get(q.m.group(1)), "product");
        if (q.at("POST", "/billing/v1" + f + "/bills/(\\d+)/cancel")) {
            JsonObject bill = found(bills.get(q.id(1)), "bill");
            bill.addProperty("orderStatus", "CANCELLED");
            return data(bill);
        }
        // multimedia
        if (q.at("POST", "/multimedia/v1" + f + "/resources")) return upload(q);
        // redemption
        if (q.at("POST", "/redemption/v1/forums/([^/]+)/redemptions")) {
            JsonObject r = q.json();
            String code = str(r, "code");
            if (!redemptionCodes.contains(code)) throw new Fail(404, "unknown code");
            for (JsonObject done : redemptions) {
                if (code.equals(str(done, "code"))) throw new Fail(409, "code already redeemed");
            }
            r.addProperty("redemptionId", ++nextId);
            r.addProperty("forumId", q.m.group(1));
            r.addProperty("userId", myId());
            redemptions.add(r);
            return r;
        }
        throw new Fail(404, "no endpoint " + q.method + " " + q.path);
    }

    /** null (204) once the removed value is known to have existed. */
    static Object gone(Object removed, String what) throws Fail {
        found(removed, what);
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(page - 1, 0) * limit; i < all.size() && out.size() < limit; i++) out.add(all.get(i));
        return out;
    }

    static JsonObject findBy(JsonArray items, String key, long id, String what) throws Fail {
        for (JsonElement e : items == null ? new JsonArray() : items) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        throw new Fail(404, what + " not found");
    }

    static void removeBy(JsonArray items, String person, String idKey, long id) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().getAsJsonObject(person).get(idKey).getAsLong() == id) it.remove();
        }
    }

    JsonObject createDevice(JsonObject request) {
        long id = -1;
        for (Map.Entry<Long, JsonObject> d : devices.entrySet()) {
            if (String.valueOf(str(d.getValue(), "deviceUuid")).equals(str(request, "deviceUuid"))) id = d.getKey();
        }
        if (id < 0) id = ++nextId;
        devices.put(id, request);
        JsonObject r = new JsonObject();
        r.addProperty("deviceId", id);
        return data(r);
    }

    JsonObject accessToken(JsonObject request) throws Fail {
        String grant = String.valueOf(str(request, "grantType"));
        if (grant.equals("REFRESH_TOKEN")) {
            if (!refreshTokens.remove(str(request, "refreshToken"))) throw new Fail(401, "unknown refresh token");
        } else if (grant.equals("SMS")) {
            String phone = str(request, "phoneNumber");
            String pin = pincodes.get(phone);
            if (pin == null || !pin.equals(str(request, "pincode"))) throw new Fail(401, "wrong pincode");
            // The member with this phone number signs in: the seeded one who has it, else a new one.
            if (user == null || !phone.equals(str(user, "phoneNumber"))) user = newMember(phone);
        } else {
            throw new Fail(401, "sign-in with " + grant + " is not available here");
        }
        me();
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", UUID.randomUUID().toString());
        t.addProperty("refreshToken", UUID.randomUUID().toString());
        accessTokens.add(str(t, "accessToken"));
        refreshTokens.add(str(t, "refreshToken"));
        return data(t);
    }

    /** A MembershipUser with this phone number and no nickname yet. */
    JsonObject newMember(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", ++nextId);
        u.addProperty("memberId", nextId);
        u.addProperty("phoneNumber", phone);
        u.addProperty("artist", false);
        u.addProperty("artistMember", false);
        u.addProperty("superFan", false);
        return u;
    }

    JsonObject translation(String text) throws Fail {
        JsonObject t = new JsonObject();
        t.addProperty("message", text);
        t.addProperty("translatedMessage", found(translations.get(text), "translation"));
        return t;
    }

    /** The text of fan-feed content: the "w" of the text blocks of an article array, else the article. */
    static String articleText(JsonObject content) {
        String article = str(content, "article");
        if (article == null || !article.trim().startsWith("[")) return article == null ? "" : article;
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : JsonParser.parseString(article).getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("w") && (!b.has("t") || b.get("t").getAsInt() == 0)) sb.append(b.get("w").getAsString());
        }
        return sb.toString();
    }

    // ---- artist feed

    JsonObject feedPost(long id) throws Fail {
        return found(feedPosts.get(id), "post");
    }

    /**
     * The post as the signed-in member sees it: totals, own stars, whether it is still locked, and
     * the givers as "superstarUsers", most stars first, each with its latest comment id (0: none).
     */
    JsonObject renderFeed(JsonObject post) {
        JsonObject p = post.deepCopy();
        int total = 0;
        int mine = 0;
        List<JsonObject> givers = new ArrayList<>();
        for (JsonElement e : p.remove("superstars").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            total += s.get("superstarCount").getAsInt();
            if (s.get("userId").getAsLong() == myId()) mine = s.get("superstarCount").getAsInt();
            s.add("postId", post.get("postId"));
            if (!s.has("superFan")) s.addProperty("superFan", false);
            long latest = 0;
            for (JsonElement c : post.getAsJsonArray("topComments")) {
                JsonObject author = c.getAsJsonObject().getAsJsonObject("author");
                if (author.get("userId").getAsLong() == s.get("userId").getAsLong()) latest = c.getAsJsonObject().get("commentId").getAsLong();
            }
            s.addProperty("latestCommentId", latest);
            givers.add(s);
        }
        givers.sort((a, b) -> b.get("superstarCount").getAsInt() - a.get("superstarCount").getAsInt());
        p.add("superstarUsers", gson.toJsonTree(givers));
        p.addProperty("superstarCount", total);
        p.addProperty("engagementCount", post.getAsJsonArray("topComments").size() + post.getAsJsonArray("superstars").size());
        JsonObject me = new JsonObject();
        me.addProperty("boosted", mine);
        p.add("me", me);
        if (p.has("constraint") && unlockedPosts.contains(post.get("postId").getAsLong())) {
            p.getAsJsonObject("constraint").addProperty("enabled", false);
        }
        return p;
    }

    JsonArray feedPage(int page, int limit) {
        List<JsonObject> list = new ArrayList<>(feedPosts.values());
        list.sort((a, b) -> flag(a, "pinned") != flag(b, "pinned") ? (flag(a, "pinned") ? -1 : 1)
                : Long.compare(b.get("postId").getAsLong(), a.get("postId").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject p : list) all.add(renderFeed(p));
        return page(all, page, limit);
    }

    /** Charges the post's star price (constraint.constraintUnit) once and opens it for the member. */
    JsonObject unlock(JsonObject post) throws Fail {
        me();
        long id = post.get("postId").getAsLong();
        JsonObject c = post.getAsJsonObject("constraint");
        if (c != null && flag(c, "enabled") && !unlockedPosts.contains(id)) {
            pay(c.get("constraintUnit").getAsInt());
            unlockedPosts.add(id);
        }
        return post;
    }

    void pay(int stars) throws Fail {
        if (stars <= 0) throw new Fail(400, "stars must be positive");
        if (hearts < stars * HEARTS_PER_STAR) throw new Fail(402, "not enough hearts");
        hearts -= stars * HEARTS_PER_STAR;
    }

    /** FeedStarUser of the signed-in member on a post. */
    JsonObject starUser(long postId, int count) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", myId());
        s.addProperty("postId", postId);
        s.add("displayName", user.get("displayName"));
        s.add("portraitUrl", user.get("portraitUrl"));
        s.add("artist", user.get("artist"));
        s.add("artistMember", user.get("artistMember"));
        s.add("superFan", user.get("superFan"));
        s.addProperty("superstarCount", count);
        return s;
    }

    /** An artist's new post: type 0 text, 1 video, 3 photo; the media URL comes from the metadata. */
    JsonObject createFeedPost(String forumId, JsonObject request) throws Fail {
        if (!flag(me(), "artist")) throw new Fail(403, "only the artist posts here");
        JsonObject p = new JsonObject();
        int type = request.get("type").getAsInt();
        p.addProperty("postType", type == 0 ? "TEXT" : type == 1 ? "VIDEO" : "PHOTO");
        p.addProperty("postStatus", "PUBLISHED");
        JsonObject context = new JsonObject();
        context.add("message", request.get("message"));
        p.add("context", context);
        JsonObject meta = request.has("metadata") && request.get("metadata").isJsonObject() ? request.getAsJsonObject("metadata") : new JsonObject();
        if (type != 0) {
            JsonObject media = new JsonObject();
            media.add(type == 1 ? "mediaUrl" : "mediaPhotoUrl", meta.get(type == 1 ? "res_link" : "photo"));
            p.add("multimedia", media);
        }
        if (meta.has("deeplink")) p.add("deepLink", meta.get("deeplink"));
        long id = addFeedPost(p);
        p.add("author", starUser(id, 0));
        p.addProperty("sharedUrl", "esc://" + forumId + "/feed/" + id);
        return p;
    }

    JsonObject createFeedComment(JsonObject post, JsonObject request) throws Fail {
        me();
        JsonObject c = new JsonObject();
        c.addProperty("commentId", ++nextId);
        c.add("postId", post.get("postId"));
        c.add("type", request.get("type"));
        c.add("author", starUser(post.get("postId").getAsLong(), 0));
        c.add("context", request.get("context"));
        c.addProperty("createdAt", Instant.now().toString());
        post.getAsJsonArray("topComments").add(c);
        return c;
    }

    /** Adds stars from the member to a post; answers the member's record on it and the new balance. */
    JsonObject boost(JsonObject post, boolean fan, int stars) throws Fail {
        me();
        pay(stars);
        long postId = post.get("postId").getAsLong();
        JsonArray givers = post.getAsJsonArray("superstars");
        String idKey = fan ? "memberAppProfileId" : "userId";
        String countKey = fan ? "superstar" : "superstarCount";
        JsonObject record = null;
        for (JsonElement e : givers) {
            if (e.getAsJsonObject().get(idKey).getAsLong() == myId()) record = e.getAsJsonObject();
        }
        if (record == null) {
            record = fan ? fanStar(0) : starUser(postId, 0);
            givers.add(record);
        }
        int total = record.get(countKey).getAsInt() + stars;
        record.addProperty(countKey, total);
        JsonObject r = data(starUser(postId, total));
        r.addProperty("balance", hearts);
        return r;
    }

    // ---- fan feed

    JsonObject fanPost(long id) throws Fail {
        return found(fanFeedPosts.get(id), "post");
    }

    static JsonArray fanComments(JsonObject post) {
        return post.getAsJsonObject("meta").getAsJsonArray("topComments");
    }

    JsonObject fanComment(long postId, long commentId) throws Fail {
        return findBy(fanComments(fanPost(postId)), "commentId", commentId, "comment");
    }

    /** FanFeedUser of the signed-in member. */
    JsonObject fanUser() {
        JsonObject u = new JsonObject();
        u.addProperty("memberAppProfileId", myId());
        u.add("displayName", user.get("displayName"));
        u.add("userIcon", user.get("portraitUrl"));
        u.add("isSuperfan", user.get("superFan"));
        u.add("isArtist", user.get("artist"));
        return u;
    }

    /** FanFeedSuperstar of the signed-in member. */
    JsonObject fanStar(int count) {
        JsonObject s = new JsonObject();
        s.addProperty("memberAppProfileId", myId());
        s.add("superfan", user.get("superFan"));
        s.add("nickName", user.get("displayName"));
        s.add("userIcon", user.get("portraitUrl"));
        s.addProperty("superstar", count);
        s.addProperty("lastCommentId", 0);
        return s;
    }

    JsonObject renderFan(JsonObject post) {
        JsonObject p = post.deepCopy();
        JsonArray givers = p.remove("superstars").getAsJsonArray();
        int total = 0;
        int mine = 0;
        for (JsonElement e : givers) {
            JsonObject s = e.getAsJsonObject();
            total += s.get("superstar").getAsInt();
            if (s.get("memberAppProfileId").getAsLong() == myId()) mine = s.get("superstar").getAsInt();
        }
        JsonObject meta = p.getAsJsonObject("meta");
        meta.addProperty("superstarCount", total);
        meta.addProperty("selfSuperstarCount", mine);
        meta.addProperty("commentCount", fanComments(post).size());
        // Newest first, as the post screens read them.
        JsonArray all = meta.getAsJsonArray("topComments");
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) newest.add(all.get(i));
        meta.add("topComments", newest);
        meta.addProperty("engagementCount", fanComments(post).size() + givers.size());
        return p;
    }

    JsonArray fanPosts(List<String> ids, int limit) throws Fail {
        JsonArray out = new JsonArray();
        if (ids != null) {
            for (String id : ids) {
                if (fanFeedPosts.containsKey(Long.parseLong(id)) && out.size() < limit) out.add(renderFan(fanPost(Long.parseLong(id))));
            }
            return out;
        }
        List<JsonObject> list = new ArrayList<>(fanFeedPosts.values());
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        for (JsonObject p : list) {
            if (!hiddenPosts.contains(p.get("postId").getAsLong()) && out.size() < limit) out.add(renderFan(p));
        }
        return out;
    }

    JsonObject createFanPost(String forumId, JsonObject request) throws Fail {
        me();
        JsonObject p = new JsonObject();
        p.add("user", fanUser());
        p.add("content", request);
        long id = addFanFeedPost(p);
        p.addProperty("forumId", forumId);
        p.addProperty("sharingLink", "esc://" + forumId + "/fanfeed/" + id);
        return p;
    }

    /** A comment or reply by the member on the post; idKey names its new id. */
    JsonObject fanEntry(String idKey, JsonElement postId, JsonObject content) throws Fail {
        me();
        JsonObject c = new JsonObject();
        c.addProperty(idKey, ++nextId);
        c.add("postId", postId);
        c.addProperty("createTime", System.currentTimeMillis());
        c.add("user", fanUser());
        c.add("content", content);
        return c;
    }

    JsonObject createFanComment(JsonObject post, String forumId, JsonObject content) throws Fail {
        JsonObject c = fanEntry("commentId", post.get("postId"), content);
        c.addProperty("forumId", forumId);
        JsonObject meta = new JsonObject();
        meta.addProperty("replyCount", 0);
        meta.add("topReplies", new JsonArray());
        c.add("meta", meta);
        fanComments(post).add(c);
        return c;
    }

    /** A FanFeedReply, last of the comment's replies. */
    JsonObject createFanReply(JsonObject comment, JsonObject content) throws Fail {
        JsonObject r = fanEntry("replyId", comment.get("postId"), content);
        r.add("commentId", comment.get("commentId"));
        JsonObject meta = comment.getAsJsonObject("meta");
        meta.getAsJsonArray("topReplies").add(r);
        meta.addProperty("replyCount", meta.getAsJsonArray("topReplies").size());
        return r;
    }

    /** Keys "userId-postId" (quoted): that user's comments on that post. */
    JsonArray fanCommentsByKeys(List<String> keys) {
        JsonArray out = new JsonArray();
        for (String key : keys == null ? new ArrayList<String>() : keys) {
            String[] parts = key.replace("\"", "").split("-");
            JsonObject post = fanFeedPosts.get(Long.parseLong(parts[1]));
            for (JsonElement c : post == null ? new JsonArray() : fanComments(post)) {
                if (c.getAsJsonObject().getAsJsonObject("user").get("memberAppProfileId").getAsLong() == Long.parseLong(parts[0])) out.add(c);
            }
        }
        return out;
    }

    /** A fan-feed author (from the posts, or the member) with the number of posts. */
    JsonObject fanUser(long userId) throws Fail {
        JsonObject found = userId == myId() ? fanUser() : null;
        int posts = 0;
        for (JsonObject p : fanFeedPosts.values()) {
            if (p.getAsJsonObject("user").get("memberAppProfileId").getAsLong() == userId) {
                found = p.getAsJsonObject("user").deepCopy();
                posts++;
            }
        }
        found(found, "user").addProperty("postCount", posts);
        return found;
    }

    JsonArray superstarLists(List<String> postIds, int limit) {
        JsonArray out = new JsonArray();
        for (String id : postIds == null ? new ArrayList<String>() : postIds) {
            JsonObject post = fanFeedPosts.get(Long.parseLong(id));
            if (post == null) continue;
            List<JsonObject> givers = new ArrayList<>();
            for (JsonElement e : post.getAsJsonArray("superstars")) givers.add(e.getAsJsonObject());
            givers.sort((a, b) -> b.get("superstar").getAsInt() - a.get("superstar").getAsInt());
            JsonObject l = new JsonObject();
            l.addProperty("postId", Long.parseLong(id));
            l.add("superstarList", gson.toJsonTree(givers.subList(0, Math.min(limit, givers.size()))));
            out.add(l);
        }
        return out;
    }

    JsonObject fanSuperstar(JsonObject post, long userId) throws Fail {
        for (JsonElement e : post.getAsJsonArray("superstars")) {
            if (e.getAsJsonObject().get("memberAppProfileId").getAsLong() == userId) return e.getAsJsonObject();
        }
        if (userId != myId()) throw new Fail(404, "no stars from this user");
        return fanStar(0);
    }

    // ---- billing and uploads

    JsonObject bills(Req q) {
        JsonArray all = new JsonArray();
        for (JsonObject b : bills.values()) {
            if (in(q.csv("orderIds"), b, "orderId") && in(q.csv("orderSources"), b, "orderSource")
                    && in(q.csv("orderStatuses"), b, "orderStatus") && in(q.csv("spuIds"), b, "spuId")) all.add(b);
        }
        JsonObject r = data(page(all, q.num("page", 1), q.num("limit", 20)));
        r.addProperty("total", all.size());
        return r;
    }

    /** Records the bill ACTIVE for the plan's spuId and makes the member a superfan. */
    JsonObject verifyBill(Req q) throws Fail {
        if (!testVerifies) throw new Fail(402, "store receipts cannot be verified here");
        me().addProperty("superFan", true);
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", ++nextId);
        bill.addProperty("orderId", q.id(1));
        bill.addProperty("orderStatus", "ACTIVE");
        bill.addProperty("spuId", str(q.json(), "spuId"));
        bills.put(nextId, bill);
        return data(bill);
    }

    static boolean in(List<String> wanted, JsonObject o, String key) {
        return wanted == null || wanted.contains(str(o, key));
    }

    /** Stores the "file" part of a multipart upload; answers {resourceId, module, type, url}. */
    JsonObject upload(Req q) throws Fail {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(q.contentType));
        if (!b.find()) throw new Fail(400, "multipart body expected");
        JsonObject r = new JsonObject();
        r.addProperty("resourceId", ++nextId);
        String body = new String(q.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(3) == null) {
                r.addProperty(name.group(1), value);
            } else {
                String path = "/uploads/resources/" + r.get("resourceId").getAsLong() + "-" + name.group(3);
                files.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
                r.addProperty("url", baseUrl() + path);
            }
        }
        if (!r.has("url")) throw new Fail(400, "no file part");
        return r;
    }
}
