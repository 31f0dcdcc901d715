// Stand-in for the app's backend (the /mobapp/ API), and for the SMS gateway (one-time codes are
// printed on the console) and Firebase push delivery (pushes are recorded in memory and printed).
// It is NOT the real service: all data lives in memory and is lost when the process ends.
//
// Run:  java stubs/server/backend/BackendServer.java PORT
// Tests: BackendServer s = BackendServer.start(0); ... s.port() ... s.codeFor(mobile) ... s.pushes() ... s.stop();
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** One recorded push: what Firebase would have delivered to the receiver's device. */
    public static final class Push {
        public final String receiverId, token;
        public final Map<String, String> data;

        private Push(String receiverId, String token, Map<String, String> data) {
            this.receiverId = receiverId;
            this.token = token;
            this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }
    }

    private static final class User {
        final String id, mobile;
        String fullName = "", address = "", pinCode = "", latLng = "", keywords = "", imageUrl = "", gcmId = "";
        final Map<String, String> friends = new LinkedHashMap<>(); // friend id -> chat id

        User(String id, String mobile) { this.id = id; this.mobile = mobile; }
    }

    private static final class Note {
        final String id, time, receiverId, senderId, keyword, message;

        Note(String id, String time, String receiverId, String senderId, String keyword, String message) {
            this.id = id; this.time = time; this.receiverId = receiverId;
            this.senderId = senderId; this.keyword = keyword; this.message = message;
        }
    }

    private static final class Need {
        final String id, time, senderId, text;

        Need(String id, String time, String senderId, String text) {
            this.id = id; this.time = time; this.senderId = senderId; this.text = text;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CANDIDATE_ID =
            Pattern.compile("\"candidateId\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))");

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();      // by id
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // mobile -> pending code
    private final List<Note> notes = new ArrayList<>();
    private final List<Need> needs = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private int nextUser = 1, nextNote = 1, nextNeed = 1;

    private BackendServer(HttpServer http) { this.http = http; }

    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http);
        http.createContext("/", server::exchange);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized List<Push> pushes() { return new ArrayList<>(pushes); }

    public synchronized String codeFor(String mobile) { return codes.get(mobile); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/mobapp/");
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        String body;
        try {
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/mobapp/") ? path.substring("/mobapp/".length()) : "?";
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            body = handle(path, form);
        } catch (RuntimeException e) {
            body = fail("Bad request");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v); // body is parsed after the query, so body values win
        }
    }

    // ---- the API ----

    private synchronized String handle(String path, Map<String, String> f) {
        switch (path) {
            case "userRegistration/setuserRegistrationByMobile": return signIn(param(f, "mobileNumber"));
            case "userRegistration/verifyOtp": return verifyOtp(param(f, "mobileNumber"), param(f, "otp"));
            case "userRegistration/getCandidateDetails": return candidateDetails(param(f, "candidateId"));
            case "userRegistration/updateuserProfileByM": return updateProfile(f);
            case "Search/findAccOwner": return findAccOwner(f);
            case "Notification/sendU2UNotification": return sendNotification(f);
            case "Notification/receiveU2UNotification": return receiveNotifications(param(f, "receiverId"));
            case "Notification/deleteU2UNotification": return deleteNotification(param(f, "receiverId"), param(f, "notificationId"));
            case "Notification/sendU2UChat": return sendChat(f);
            case "Messaging/sendU2UMessage": return connect(param(f, "senderId"), param(f, "receiverId"), param(f, "firebaseId"));
            case "Messaging/getFriendList": return friendList(param(f, "senderId"));
            case "Messaging/deleteFriend": return deleteFriend(param(f, "senderId"), param(f, "receiverId"));
            case "Needs/getAllNeeds": return allNeeds();
            case "Needs/addNeed": return addNeed(param(f, "senderId"), f.getOrDefault("need", ""));
            case "Needs/deleteNeed": return deleteNeed(param(f, "senderId"), param(f, "needId"));
            default: return fail("Unknown request");
        }
    }

    private String signIn(String mobile) {
        if (mobile.isEmpty()) return fail("Mobile number required");
        if (!byMobile.containsKey(mobile)) {
            User u = new User(String.valueOf(nextUser++), mobile);
            users.put(u.id, u);
            byMobile.put(mobile, u);
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, code);
        System.out.println("OTP for " + mobile + ": " + code); // stands in for the SMS gateway
        return ok("OTP sent to " + mobile);
    }

    private String verifyOtp(String mobile, String otp) {
        String code = codes.get(mobile);
        if (code == null || !code.equals(otp) || !byMobile.containsKey(mobile)) return fail("Invalid OTP");
        codes.remove(mobile);
        return ok(byMobile.get(mobile).id);
    }

    private String candidateDetails(String id) {
        User u = users.get(id);
        if (u == null) return fail("No record found");
        return okList(Collections.singletonList(profile(u)));
    }

    private String updateProfile(Map<String, String> f) {
        User u = users.get(param(f, "candidateId"));
        if (u == null) return fail("No record found");
        // Only fields that were sent are changed (the app always sends all of them).
        if (f.containsKey("shopName")) u.fullName = param(f, "shopName");
        if (f.containsKey("pinCode")) u.pinCode = param(f, "pinCode");
        if (f.containsKey("address")) u.address = param(f, "address");
        if (f.containsKey("latitudeLongitude")) u.latLng = param(f, "latitudeLongitude");
        if (f.containsKey("keywords")) u.keywords = param(f, "keywords");
        if (f.containsKey("gcmId")) u.gcmId = param(f, "gcmId");
        if (f.containsKey("image")) u.imageUrl = param(f, "image");
        return ok("Profile updated");
    }

    private String findAccOwner(Map<String, String> f) {
        Double lat = num(param(f, "latitude")), lng = num(param(f, "longitude")), radius = num(param(f, "radius"));
        if (lat == null || lng == null || radius == null) return fail("Location required");
        String senderId = param(f, "senderId");
        String keyword = param(f, "keyword").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id.equals(senderId) || !hasKeyword(u, keyword)) continue;
            double[] at = latLng(u.latLng);
            if (at == null) continue;
            double km = haversineKm(lat, lng, at[0], at[1]);
            if (km > radius) continue;
            Map<String, String> o = profile(u);
            o.put("km", String.format(Locale.ROOT, "%.2f", km));
            o.put("radius", param(f, "radius"));
            found.add(o);
        }
        // Nearest first (stable, so equal distances keep id order).
        found.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("km"))));
        return records(found);
    }

    private String sendNotification(Map<String, String> f) {
        String senderId = param(f, "senderId"), keyword = param(f, "keyword"), message = param(f, "message");
        User sender = users.get(senderId);
        List<String> ids = new ArrayList<>();
        Matcher m = CANDIDATE_ID.matcher(f.getOrDefault("receiverIds", ""));
        while (m.find()) {
            String id = m.group(1) != null ? m.group(1) : m.group(2);
            if (users.containsKey(id) && !ids.contains(id)) ids.add(id);
        }
        if (ids.isEmpty()) return fail("No receivers");
        String now = LocalDateTime.now().format(TIME);
        for (String id : ids) {
            notes.add(new Note(String.valueOf(nextNote++), now, id, senderId, keyword, message));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("from", "noti_replied");
            data.put("senderId", senderId);
            data.put("senderName", sender == null ? "" : sender.fullName);
            data.put("keyword", keyword);
            data.put("message", message);
            push(users.get(id), "", data);
        }
        return ok("Notification sent to " + ids.size() + " users");
    }

    private String receiveNotifications(String receiverId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Note n : notes) {
            if (!n.receiverId.equals(receiverId)) continue;
            User s = users.get(n.senderId);
            Map<String, String> o = profile(s == null ? new User(n.senderId, "") : s);
            o.put("notificationId", n.id);
            o.put("timeStamp", n.time);
            o.put("senderId", n.senderId);
            o.put("keyword", n.keyword);
            o.put("message", n.message);
            list.add(o);
        }
        return records(list);
    }

    private String deleteNotification(String receiverId, String notificationId) {
        return deleted(notes.removeIf(n -> n.id.equals(notificationId) && n.receiverId.equals(receiverId)));
    }

    private String sendChat(Map<String, String> f) {
        User receiver = users.get(param(f, "receiverId"));
        if (receiver == null) return fail("No record found");
        User sender = users.get(param(f, "senderId"));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("from", "chat_replied");
        data.put("senderId", param(f, "senderId"));
        data.put("senderName", sender == null ? "" : sender.fullName);
        data.put("message", param(f, "message"));
        push(receiver, param(f, "gcmId"), data);
        return ok("Message sent");
    }

    private String connect(String senderId, String receiverId, String firebaseId) {
        User s = users.get(senderId), r = users.get(receiverId);
        if (s == null || r == null) return fail("No record found");
        String chatId = s.friends.containsKey(r.id) ? s.friends.get(r.id)
                : r.friends.containsKey(s.id) ? r.friends.get(s.id) : firebaseId;
        s.friends.put(r.id, chatId);
        r.friends.put(s.id, chatId);
        return ok(chatId);
    }

    private String friendList(String senderId) {
        User s = users.get(senderId);
        List<Map<String, String>> list = new ArrayList<>();
        if (s != null) {
            for (Map.Entry<String, String> e : s.friends.entrySet()) {
                Map<String, String> o = profile(users.get(e.getKey()));
                o.put("senderId", s.id);
                o.put("receiverId", e.getKey());
                o.put("firebaseId", e.getValue());
                o.put("status", "1");
                list.add(o);
            }
        }
        return records(list);
    }

    private String deleteFriend(String senderId, String receiverId) {
        User s = users.get(senderId);
        return deleted(s != null && s.friends.remove(receiverId) != null);
    }

    private String allNeeds() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Need n : needs) {
            Map<String, String> o = profile(users.get(n.senderId));
            o.put("needId", n.id);
            o.put("timeAdded", n.time);
            o.put("senderId", n.senderId);
            o.put("need", n.text);
            list.add(o);
        }
        return records(list);
    }

    private String addNeed(String senderId, String need) {
        if (need.trim().isEmpty()) return fail("Need required");
        if (!users.containsKey(senderId)) return fail("No record found");
        needs.add(new Need(String.valueOf(nextNeed++), LocalDateTime.now().format(TIME), senderId, need));
        return ok("Need added");
    }

    private String deleteNeed(String senderId, String needId) {
        return deleted(needs.removeIf(n -> n.id.equals(needId) && n.senderId.equals(senderId)));
    }

    // ---- Firebase stand-in ----

    /** Records a push to the receiver's stored token (or the token the app sent, if none is stored). */
    private void push(User receiver, String sentToken, Map<String, String> data) {
        String token = receiver.gcmId.isEmpty() ? sentToken : receiver.gcmId;
        Push p = new Push(receiver.id, token, data);
        pushes.add(p);
        System.out.println("PUSH to " + p.receiverId + " [" + p.token + "]: " + p.data);
    }

    // ---- helpers ----

    /** A user's public fields under the keys the app reads. */
    private static Map<String, String> profile(User u) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("candidateId", u.id);
        o.put("locationLatitudeLongitude", u.latLng);
        o.put("fullName", u.fullName);
        o.put("address", u.address);
        o.put("pinCode", u.pinCode);
        o.put("mobileNumber", u.mobile);
        o.put("imageUrl", u.imageUrl);
        o.put("keywords", u.keywords);
        o.put("gcmId", u.gcmId);
        return o;
    }

    private static String param(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static Double num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] latLng(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        Double lat = num(parts[0]), lng = num(parts[1]);
        return lat == null || lng == null ? null : new double[]{lat, lng};
    }

    private static boolean hasKeyword(User u, String keyword) {
        for (String k : u.keywords.split(",")) {
            String t = k.trim().toLowerCase(Locale.ROOT);
            if (!t.isEmpty() && t.contains(keyword)) return true;
        }
        return false;
    }

    private static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String ok(String text) { return reply("success", quote(text)); }

    private static String fail(String text) { return reply("failure", quote(text)); }

    private static String deleted(boolean removed) {
        return removed ? ok("Record deleted successful") : fail("Record not exists");
    }

    /** The list, or "No record found" when it is empty. */
    private static String records(List<Map<String, String>> list) {
        return list.isEmpty() ? fail("No record found") : okList(list);
    }

    private static String okList(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> o : list) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : o.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            sb.append('}');
        }
        return reply("success", sb.append(']').toString());
    }

    private static String reply(String status, String messageJson) {
        return "[{\"status\":\"" + status + "\",\"message\":" + messageJson + "}]";
    }

    /** A JSON string literal. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
