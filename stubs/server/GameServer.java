// Stand-in for the game's own server (every URL under *.example that GPHttp posts to), which is not
// rebuilt: a small HTTP server on the loopback address that answers each POST with
// {"status":1,"data":...} computed from the request, and keeps what the storing paths post.
// Requests are routed by the last two path segments, so any host works (Support sends to gp.server,
// keeping path and query). A request names its user by a posted `guid` or `uid`; most bodies carry
// neither, and then the user is the one that logged in last (the session). Purchase checks stay in
// force: the pay verification paths always answer {"status":0,"msg":...}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameServer {
    private static final String NODE = "s1.";
    private static HttpServer server;

    private static final Map<String, String> names = new HashMap<>();          // username -> uid
    private static final Map<String, JSONObject> users = new HashMap<>();      // uid -> user record
    private static final Map<String, JSONObject> archives = new HashMap<>();   // uid -> {key: archive}
    private static final Map<String, JSONObject> mails = new HashMap<>();      // uid -> {mailId: mail}
    private static final Map<String, JSONObject> teams = new TreeMap<>();      // teamId -> team
    private static final Map<String, String> teamOf = new HashMap<>();         // uid -> teamId
    private static final List<JSONObject> messages = new ArrayList<>();
    private static final Map<String, Map<String, Long>> scores = new TreeMap<>(); // type -> uid -> score
    private static final Set<String> nonces = new HashSet<>();
    private static String session = "";
    private static long nextId = 100000;

    /** Starts the server on 127.0.0.1 (0 = any free port) once; returns the port it listens on. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (Exception e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
            server.createContext("/", GameServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("GameServer listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) {
        String reply;
        try {
            reply = answer(ex.getRequestURI().getPath(), params(ex)).toString();
        } catch (Exception e) {
            reply = fail("bad request: " + e).toString();
        }
        try {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The query and the body (JSON, or form fields whose JSON-object values are merged in). */
    private static JSONObject params(HttpExchange ex) throws Exception {
        JSONObject q = new JSONObject();
        addForm(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = buf.toString("UTF-8").trim();
        if (body.startsWith("{")) merge(q, new JSONObject(body), true);
        else addForm(q, body);
        return q;
    }

    private static void addForm(JSONObject q, String form) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(k, v);
            JSONObject inner = object(v);
            if (inner != null) merge(q, inner, false);
        }
    }

    private static synchronized JSONObject answer(String path, JSONObject q) throws Exception {
        String[] seg = path.toLowerCase().split("/");
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        String area = seg.length > 1 ? seg[seg.length - 2] : "";
        if (area.equals("pay") || last.endsWith(".sbr")) return pay(last, q);
        String uid = !q.optString("guid").isEmpty() ? q.optString("guid") : q.optString("uid", session);
        if (area.equals("archive")) return archive(last, uid, q);
        if (area.equals("team")) return team(last, uid, q);
        if (area.equals("mail")) return mail(last, uid, q);
        if (area.equals("msg")) {
            if (last.equals("sendmsg")) return ok(post(uid, scope(uid), "chat").put("msg", q.optString("msg")));
            long max = q.optLong("maxMsgId");
            JSONArray list = new JSONArray();
            for (JSONObject m : messages) if (m.getString("scope").equals(scope(uid)) && m.getLong("msgId") > max) list.put(m);
            return ok(list);
        }
        if (area.equals("freerank") || area.equals("rank")) return rank(last, uid, q);
        if (last.equals("accountlogin") || last.equals("accountnode")) {
            String known = names.get(q.optString("username"));
            return ok(new JSONObject().put("username", q.optString("username")).put("node", NODE).put("uid", known == null ? "" : known));
        }
        if (last.contains("trans")) {
            String from = q.optString("uid_source"), to = q.optString("uid_target");
            if (!users.containsKey(from) || !users.containsKey(to) || from.equals(to)) return fail("unknown account");
            for (Map.Entry<String, String> e : names.entrySet()) if (e.getValue().equals(from)) e.setValue(to);
            return ok(new JSONObject().put("uid_source", from).put("uid_target", to));
        }
        if (last.equals("bindaccount")) {
            String name = q.optString("username"), owner = names.get(name);
            if (name.isEmpty() || !users.containsKey(uid) || (owner != null && !owner.equals(uid))) return fail("cannot bind");
            names.put(name, uid);
            return loginReply(uid, name, q.optString("server_id"), true, false);
        }
        if (last.contains("login")) return login(q);
        JSONObject user = user(uid);
        switch (last) {
            case "heart": case "heartbeat": return ok(new JSONObject().put("uid", uid).put("time", now()));
            case "getparam": return ok(new JSONObject().put("server_time", now()).put("node", NODE).put("server_id", user.optString("server_id")));
            case "updateuserinfo": user.put("info", q.optString("info")); return ok(user);
            case "getuserinfo": return ok(user);
            case "changenickname":
                if (q.optString("nickname").trim().isEmpty()) return fail("empty nickname");
                return ok(user.put("nickname", q.optString("nickname")));
            case "getpayinfo": return ok(new JSONObject().put("start_ts", q.optString("start_ts")).put("end_ts", q.optString("end_ts")).put("list", new JSONArray()));
            case "getactivity": return ok(activities());
            case "check":
                if (area.equals("monitor")) return ok(new JSONObject().put("check_data", q.optString("check_data")).put("pass", 1));
                JSONArray acts = activities();
                for (int i = 0; i < acts.length(); i++)
                    if (acts.getJSONObject(i).getString("key").equals(q.optString("ext"))) return ok(acts.getJSONObject(i).put("open", 1));
                return ok(new JSONObject().put("key", q.optString("ext")).put("open", 0));
        }
        return fail("unknown path " + path);
    }

    // ---- accounts ----
    private static JSONObject login(JSONObject q) throws Exception {
        String name = q.optString("username"), guest = q.optString("guest_uid");
        String uid = name.isEmpty() ? null : names.get(name);
        boolean bind = false;
        if (uid == null && !guest.isEmpty() && !names.containsValue(guest)) {
            uid = guest;                 // the stored guest id, or an unbound guest bound to this account
            bind = !name.isEmpty() && users.containsKey(guest);
        }
        boolean created = uid == null || !users.containsKey(uid);
        if (uid == null) uid = String.valueOf(++nextId);
        user(uid);
        if (!name.isEmpty()) names.put(name, uid);
        return loginReply(uid, name, q.optString("server_id"), bind, created);
    }

    private static JSONObject loginReply(String uid, String name, String serverId, boolean bind, boolean created) throws Exception {
        session = uid;
        JSONObject user = user(uid);
        if (!serverId.isEmpty()) user.put("server_id", serverId);
        JSONObject u = new JSONObject(user.toString()).put("time", now()).put("guest_bind", bind ? 1 : 0)
                .put("_real_reg_", created ? 1 : 0).put("node", NODE);
        JSONObject data = new JSONObject(u.toString()).put("user", u).put("account", new JSONObject().put("username", name));
        JSONObject reply = ok(data).put("uid", uid).put("username", name);
        for (String k : new String[]{"nickname", "regTime", "_real_reg_", "server_id"}) reply.put(k, u.get(k));
        return reply;
    }

    private static JSONObject user(String uid) throws Exception {
        JSONObject u = users.get(uid);
        if (u == null) {
            u = new JSONObject().put("uid", uid).put("nickname", "Player" + uid).put("regTime", now()).put("server_id", "1");
            users.put(uid, u);
        }
        return u;
    }

    // ---- archives: each user keeps {key: archive}; an uploaded JSON object is merged key by key ----
    private static JSONObject archive(String last, String uid, JSONObject q) throws Exception {
        if (last.equals("set") || last.equals("upload")) {
            String raw = q.has("arcs") ? q.optString("arcs") : q.optString("data");
            if (raw.isEmpty()) return fail("empty archive");
            JSONObject arc = archives.computeIfAbsent(uid, k -> new JSONObject());
            JSONObject obj = object(raw);
            if (obj == null) obj = new JSONObject().put("default", raw);
            merge(arc, obj, true);
            return ok(new JSONObject().put("keys", obj.names()).put("time", now()));
        }
        String owner = last.equals("gettargetarchive") ? q.optString("target_id") : uid;
        if (!users.containsKey(owner) && !archives.containsKey(owner)) return fail("no such user");
        JSONObject arc = archives.getOrDefault(owner, new JSONObject()), out = new JSONObject();
        String types = q.has("types") ? q.optString("types") : q.optString("archive_type");
        for (String t : types.split(",")) if (arc.has(t.trim())) out.put(t.trim(), arc.get(t.trim()));
        return ok(types.trim().isEmpty() ? arc : out);
    }

    // ---- mail: every user starts with two mails; deleting and receiving are kept ----
    private static JSONObject mail(String last, String uid, JSONObject q) throws Exception {
        JSONObject box = mails.get(uid);
        if (box == null) {
            box = new JSONObject();
            for (int i = 1; i <= 2; i++)
                box.put("" + i, new JSONObject().put("id", "" + i).put("title", "Gift " + i).put("reward", "gold:" + (100 * i)).put("received", 0));
            mails.put(uid, box);
        }
        if (last.equals("rmmail") || last.equals("receive")) {
            JSONArray done = new JSONArray();
            for (String id : q.optString(last.equals("receive") ? "mail_ids" : "mailIds").split(",")) {
                JSONObject m = box.optJSONObject(id.trim());
                if (m == null || (last.equals("receive") && m.getInt("received") == 1)) continue;
                if (last.equals("rmmail")) box.remove(id.trim());
                else m.put("received", 1);
                done.put(m);
            }
            return done.length() == 0 ? fail("no such mail") : ok(done);
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : sorted(box)) list.put(m);
        return ok(list);
    }

    // ---- teams; their messages go to the team's message scope ----
    private static JSONObject team(String last, String uid, JSONObject q) throws Exception {
        String mine = teamOf.get(uid);
        JSONObject my = mine == null ? null : teams.get(mine);
        JSONObject named = teams.get(q.optString("teamId"));
        switch (last) {
            case "createteam":
                if (my != null) return fail("already in a team");
                if (q.optString("name").isEmpty()) return fail("empty name");
                for (JSONObject t : teams.values()) if (t.getString("name").equals(q.optString("name"))) return fail("name taken");
                String id = String.valueOf(++nextId);
                JSONObject t = new JSONObject().put("teamId", id).put("leader", uid).put("info", "").put("members", new JSONArray());
                for (String k : new String[]{"name", "describe", "joinPass", "type", "icon"}) t.put(k, q.optString(k));
                teams.put(id, t);
                join(uid, t);
                return ok(view(t));
            case "getteaminfo": return named == null ? fail("no such team") : ok(view(named));
            case "getteammember":
                if (named == null) return fail("no such team");
                JSONArray ms = new JSONArray(), ids = named.getJSONArray("members");
                for (int i = 0; i < ids.length(); i++)
                    ms.put(new JSONObject(user(ids.getString(i)).toString()).put("leader", ids.getString(i).equals(named.getString("leader")) ? 1 : 0));
                return ok(ms);
            case "selectteam": case "getrandteam":
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject x : teams.values())
                    if (x != my && x.getString("name").toLowerCase().contains(q.optString("name").toLowerCase())) found.add(view(x));
                if (last.equals("getrandteam")) Collections.shuffle(found);
                return ok(new JSONArray(found.subList(0, Math.min(20, found.size()))));
            case "jointeam": case "applyjointeam":
                if (my != null) return fail("already in a team");
                if (named == null) return fail("no such team");
                if (last.equals("applyjointeam")) return ok(post(uid, "team:" + named.getString("teamId"), "apply").put("result", ""));
                if (!named.getString("joinPass").isEmpty()) return fail("team needs an application");
                join(uid, named);
                return ok(view(named));
        }
        if (my == null) return fail("not in a team");
        JSONObject msg = null;
        for (JSONObject m : messages) if (m.getString("msgId").equals(q.optString("msgId"))) msg = m;
        boolean leader = my.getString("leader").equals(uid);
        switch (last) {
            case "getmyteaminfo": return ok(view(my));
            case "updateteam":
                if (!leader) return fail("only the leader can update");
                return ok(view(my.put("info", q.optString("info"))));
            case "leaveteam": leave(uid, my); return ok(new JSONObject().put("teamId", mine));
            case "kickteam":
                String target = q.optString("targetId");
                if (!leader || target.equals(uid) || !mine.equals(teamOf.get(target))) return fail("cannot kick");
                leave(target, my);
                return ok(view(my));
            case "seekpower": return ok(post(uid, scope(uid), "seekPower").put("helpers", new JSONArray()));
            case "sendpasscardreward": return ok(post(uid, scope(uid), "passCard").put("info", q.optString("info")));
            case "helppower":
                if (msg == null || !msg.getString("type").equals("seekPower") || !msg.getString("scope").equals(scope(uid))
                        || msg.getString("uid").equals(uid) || msg.getJSONArray("helpers").toString().contains("\"" + uid + "\""))
                    return fail("cannot help");
                msg.getJSONArray("helpers").put(uid);
                return ok(msg);
            case "applyjointeamresult":
                if (msg == null || !leader || !msg.getString("type").equals("apply") || !msg.getString("scope").equals(scope(uid))
                        || !msg.getString("result").isEmpty()) return fail("no such application");
                msg.put("result", q.optString("result"));
                if (q.optString("result").equals("1") && !teamOf.containsKey(msg.getString("uid"))) join(msg.getString("uid"), my);
                return ok(msg);
        }
        return fail("unknown team call " + last);
    }

    private static void join(String uid, JSONObject t) throws Exception {
        t.getJSONArray("members").put(uid);
        teamOf.put(uid, t.getString("teamId"));
    }

    private static void leave(String uid, JSONObject t) throws Exception {
        JSONArray m = t.getJSONArray("members");
        for (int i = m.length() - 1; i >= 0; i--) if (m.getString(i).equals(uid)) m.remove(i);
        teamOf.remove(uid);
        if (m.length() == 0) teams.remove(t.getString("teamId"));
        else if (t.getString("leader").equals(uid)) t.put("leader", m.getString(0));
    }

    private static JSONObject view(JSONObject t) throws Exception {
        JSONObject v = new JSONObject(t.toString());
        v.remove("joinPass");
        return v.put("needPass", t.getString("joinPass").isEmpty() ? 0 : 1);
    }

    private static String scope(String uid) {
        return teamOf.containsKey(uid) ? "team:" + teamOf.get(uid) : "user:" + uid;
    }

    private static JSONObject post(String uid, String scope, String type) throws Exception {
        JSONObject m = new JSONObject().put("msgId", String.valueOf(++nextId)).put("scope", scope).put("type", type)
                .put("uid", uid).put("nickname", user(uid).getString("nickname")).put("time", now());
        messages.add(m);
        return m;
    }

    // ---- ranks: scores per type; submit keeps the best, increase adds ----
    private static JSONObject rank(String last, String uid, JSONObject q) throws Exception {
        String type = q.optString("type");
        if (last.equals("getconf")) return ok(new JSONObject().put("types", new JSONArray(scores.keySet())).put("time", now()));
        Map<String, Long> board = scores.computeIfAbsent(type, k -> new HashMap<>());
        if (last.endsWith("score")) {
            String nonce = q.optString("nonce");
            if (!nonce.isEmpty() && !nonces.add(nonce)) return fail("repeated nonce");
            long s = q.optLong("score"), old = board.getOrDefault(uid, 0L);
            board.put(uid, last.equals("increasescore") ? old + s : Math.max(old, s));
            user(uid).put("ext_" + type, q.optString("ext"));
        }
        List<String> order = new ArrayList<>(board.keySet());
        order.sort((a, b) -> board.get(a).equals(board.get(b)) ? a.compareTo(b) : Long.compare(board.get(b), board.get(a)));
        int me = order.indexOf(uid) + 1, from, to;
        if (last.equals("getnearrank")) {
            int n = q.optInt("near_num", 5);
            from = Math.max(1, (me == 0 ? 1 : me) - n);
            to = (me == 0 ? 0 : me) + n;
        } else {
            from = Math.max(1, q.optInt("start", 1));
            to = from + q.optInt("limit", 50) - 1;
        }
        JSONArray list = new JSONArray();
        for (int r = from; r <= Math.min(to, order.size()); r++) list.put(entry(order.get(r - 1), r, type, board));
        JSONObject my = me == 0 ? new JSONObject().put("uid", uid).put("rank", 0).put("score", 0) : entry(uid, me, type, board);
        return ok(new JSONObject().put("type", type).put("my", my).put("list", list));
    }

    private static JSONObject entry(String uid, int rank, String type, Map<String, Long> board) throws Exception {
        return new JSONObject().put("rank", rank).put("uid", uid).put("nickname", user(uid).getString("nickname"))
                .put("score", board.get(uid)).put("ext", user(uid).optString("ext_" + type));
    }

    // ---- pay: an order path issues an order id; every verification path answers unpaid ----
    private static JSONObject pay(String last, JSONObject q) throws Exception {
        if (last.contains("order") && !last.matches(".*(check|notify|verify|month|stat).*"))
            return ok(new JSONObject().put("lt_order_id", "GP" + (++nextId)).put("product_id", q.optString("product_id")));
        return fail("payment not verified");
    }

    private static JSONArray activities() throws Exception {
        long day = 86400000L, start = now() / day * day;
        return new JSONArray().put(new JSONObject().put("key", "daily_sign").put("start", start).put("end", start + day))
                .put(new JSONObject().put("key", "weekly_event").put("start", start).put("end", start + 7 * day));
    }

    private static List<JSONObject> sorted(JSONObject box) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray ks = box.names();
        for (int i = 0; ks != null && i < ks.length(); i++) l.add(box.getJSONObject(ks.getString(i)));
        l.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
        return l;
    }

    private static void merge(JSONObject into, JSONObject from, boolean overwrite) throws Exception {
        JSONArray ks = from.names();
        for (int i = 0; ks != null && i < ks.length(); i++)
            if (overwrite || !into.has(ks.getString(i))) into.put(ks.getString(i), from.get(ks.getString(i)));
    }

    private static JSONObject object(String s) {
        try {
            return s.trim().startsWith("{") ? new JSONObject(s) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 1).put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", 0).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
