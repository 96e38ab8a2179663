// Backend stand-in (not part of the app): the app account backend, catalogue and error-report host.
package com.lornelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import com.lornelia.stubserver.BackendStub.Refusal;

import static com.lornelia.stubserver.BackendStub.json;
import static com.lornelia.stubserver.BackendStub.log;
import static com.lornelia.stubserver.BackendStub.map;
import static com.lornelia.stubserver.BackendStub.md5;

/**
 * The app's account backend and catalogue (host app.example) and the error-report host (report.example), part of the
 * backend stand-in {@link BackendStub}. Replies are the app's {@code network.BaseResponse}: status (200 success,
 * 101 unknown token, other = refused with the message), message, data.
 */
final class AppBackend {

    static final int OK = 200, TOKEN = 101, REFUSED = 400, BAD_AUTH = 403;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;

    static final class User {
        int id;
        String mobile, username, pwd, nickname, avatar;
        int userVip, vipStatus;
        String balance = "0.00", integral = "0";
        long oldMobileChecked;
    }

    private final BackendStub stub;
    private final JsonObject data;
    final Map<String, User> users = new HashMap<>();      // by mobile
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // type:mobile -> {code, time}
    final List<Object> gameRequests = new ArrayList<>();
    final List<Object> errorReports = new ArrayList<>();

    AppBackend(BackendStub stub) {
        this.stub = stub;
        this.data = stub.data;
        Map<String, BackendStub.Handler> r = stub.routes;
        r.put("app api/sendMsg", this::sendMsg);
        r.put("app api/register", this::register);
        r.put("app api/login", this::login);
        r.put("app api/modifyUserPwd", this::modifyPwd);
        r.put("app api/fetchUserInfo", q -> ok(userInfo(user(q)), "获取成功"));
        r.put("app api/modifyUserProfile", this::modifyProfile);
        r.put("app api/modifyAvatar", this::modifyAvatar);
        r.put("app api/checkUserYzm", this::checkOldMobile);
        r.put("app api/modifyUserMobile", this::modifyMobile);
        r.put("app api/login_out", this::logout);
        r.put("app api/fetchAdvertise", this::ads);
        r.put("app api/fetchServicesList", q -> catalogue(q, "services"));
        r.put("app api/fetchServiceInfo", this::serviceInfo);
        r.put("app api/fetchCourse", q -> catalogue(q, "courses"));
        r.put("app api/fetchCategory", this::categories);
        r.put("app api/searchGames", this::searchGames);
        r.put("app api/games_application", this::gameRequest);
        r.put("app api/update", this::update);
        r.put("report api/uploadErr", this::errorReport);
    }

    static MockResponse ok(Object data, String message) {
        return json(map("status", OK, "message", message, "data", data));
    }

    static MockResponse fail(int status, String message) {
        return json(map("status", status, "message", message, "data", null));
    }

    /** auth = lowercase-hex MD5 of the parameters except auth, sorted by key, joined as k=v with &. */
    private static void checkAuth(BackendStub.Req q) throws Refusal {
        if (!md5(BackendStub.sortedJoin(q.p, "auth")).equalsIgnoreCase(q.get("auth"))) {
            throw new Refusal(BAD_AUTH, "请求签名校验失败");
        }
    }

    private User user(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        User u = tokens.get(q.get("access_user_token"));
        if (u == null) throw new Refusal(TOKEN, "登录已失效，请重新登录");
        return u;
    }

    private static String mobile(String m) throws Refusal {
        if (!m.matches("1\\d{10}")) throw new Refusal(REFUSED, "请输入正确的手机号");
        return m;
    }

    /** Checks the code sent to mobile for type; a matching code is used up. */
    private void useCode(String type, String mobile, String code) throws Refusal {
        String[] c = codes.get(type + ":" + mobile);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE_MS) {
            throw new Refusal(REFUSED, "验证码已失效，请重新获取");
        }
        if (!c[0].equals(code)) throw new Refusal(REFUSED, "验证码错误");
        codes.remove(type + ":" + mobile);
    }

    private static String password(String pwd) throws Refusal {
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(pwd), "UTF-8");
        } catch (Exception e) {
            throw new Refusal(REFUSED, "密码格式错误");
        }
        if (plain.length() < 6 || plain.length() > 20) throw new Refusal(REFUSED, "密码长度应为6到20位");
        return pwd;
    }

    private String newToken(User u) {
        String token = BackendStub.random("0123456789abcdef", 32);
        tokens.put(token, u);
        return token;
    }

    private static Map<String, Object> userInfo(User u) {
        return map("nickname", u.nickname, "useravatar", u.avatar, "user_vip", u.userVip, "mobile", u.mobile,
                "username", u.username, "balance", u.balance, "integral", u.integral, "vip_status", u.vipStatus);
    }

    // ---------------------------------------------------------------- account

    private MockResponse sendMsg(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        String m = mobile(q.get("mobile")), type = q.get("type");
        boolean known = users.containsKey(m);
        if ((type.equals("reg") || type.equals("bindMobile")) && known) throw new Refusal(REFUSED, "该手机号已注册");
        if ((type.equals("modify") || type.equals("modifyMobile")) && !known) throw new Refusal(REFUSED, "该手机号未注册");
        if (!type.matches("reg|bindMobile|modify|modifyMobile")) throw new Refusal(REFUSED, "验证码类型错误");
        String code = BackendStub.random("0123456789", 6);
        codes.put(type + ":" + m, new String[]{code, String.valueOf(System.currentTimeMillis())});
        stub.sendSms(m, type, code);
        return ok(null, "验证码已发送");
    }

    private MockResponse register(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        String m = mobile(q.get("mobile"));
        if (users.containsKey(m)) throw new Refusal(REFUSED, "该手机号已注册");
        String pwd = password(q.get("pwd"));
        useCode("reg", m, q.get("code"));
        User u = new User();
        u.id = users.size() + 1;
        u.mobile = m;
        u.username = m;
        for (User o : users.values()) if (o.username.equals(m)) u.username = m + "_" + u.id;
        u.pwd = pwd;
        u.nickname = "R_" + m.substring(7) + String.format("%06d", u.id);
        u.avatar = "http://app.example/static/avatar_default.png";
        users.put(m, u);
        return ok(map("token", newToken(u), "username", u.username, "mobile", u.mobile), "注册成功");
    }

    private MockResponse login(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        User u = users.get(mobile(q.get("mobile")));
        if (u == null) throw new Refusal(REFUSED, "该手机号未注册");
        if (!u.pwd.equals(q.get("pwd"))) throw new Refusal(REFUSED, "密码错误");
        return ok(map("token", newToken(u), "username", u.username, "mobile", u.mobile), "登录成功");
    }

    private MockResponse modifyPwd(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        User u = users.get(mobile(q.get("mobile")));
        if (u == null) throw new Refusal(REFUSED, "该手机号未注册");
        String pwd = password(q.get("pwd"));
        if (q.p.containsKey("pwd2") && !q.get("pwd2").equals(pwd)) throw new Refusal(REFUSED, "两次输入的密码不一致");
        useCode("modify", u.mobile, q.get("code"));
        u.pwd = pwd;
        return ok(null, "密码修改成功");
    }

    private MockResponse modifyProfile(BackendStub.Req q) throws Refusal {
        User u = user(q);
        String nick = q.get("nickname");
        if (nick.isEmpty() || nick.length() > 16) throw new Refusal(REFUSED, "昵称长度应为1到16个字");
        u.nickname = nick;
        return ok(null, "昵称修改成功");
    }

    private MockResponse modifyAvatar(BackendStub.Req q) throws Exception {
        User u = user(q);
        BackendStub.Part img = null;
        for (BackendStub.Part f : q.files) if ("avatar".equals(f.name)) img = f;
        if (img == null || img.data.length == 0) throw new Refusal(REFUSED, "请选择头像图片");
        if (img.data.length > 2 * 1024 * 1024) throw new Refusal(REFUSED, "图片不能超过2M");
        u.avatar = stub.keep(q, "avatar", img);
        return ok(map("useravatar", u.avatar), "头像修改成功");
    }

    private MockResponse checkOldMobile(BackendStub.Req q) throws Refusal {
        User u = user(q);
        if (!u.mobile.equals(q.get("mobile"))) throw new Refusal(REFUSED, "手机号与当前账号不符");
        useCode("modifyMobile", u.mobile, q.get("code"));
        u.oldMobileChecked = System.currentTimeMillis();
        return ok(null, "验证成功");
    }

    private MockResponse modifyMobile(BackendStub.Req q) throws Refusal {
        User u = user(q);
        String m = mobile(q.get("new_mobile"));
        if (System.currentTimeMillis() - u.oldMobileChecked > CODE_LIFE_MS) throw new Refusal(REFUSED, "请先验证原手机号");
        if (users.containsKey(m)) throw new Refusal(REFUSED, "该手机号已被其他账号绑定");
        useCode("bindMobile", m, q.get("code"));
        users.remove(u.mobile);
        u.mobile = m;
        u.oldMobileChecked = 0;
        users.put(m, u);
        return ok(null, "手机号修改成功");
    }

    private MockResponse logout(BackendStub.Req q) throws Refusal {
        user(q);
        tokens.remove(q.get("access_user_token"));
        return ok(null, "已退出登录");
    }

    // ---------------------------------------------------------------- catalogue

    private MockResponse ads(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            int group = ad.get("visual_group").getAsInt();
            if (ad.get("position").getAsString().equals(q.get("position")) && ad.get("type").getAsString().equals(q.get("ad_type"))
                    && (group == 0 || String.valueOf(group).equals(q.get("visual_group")))) {
                out.add(ad);
            }
        }
        return ok(out, "获取成功");
    }

    private MockResponse catalogue(BackendStub.Req q, String list) throws Refusal {
        checkAuth(q);
        return ok(data.getAsJsonArray(list), "获取成功");
    }

    private MockResponse serviceInfo(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        for (JsonElement e : data.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.get("sid"))) return ok(e, "获取成功");
        }
        throw new Refusal(REFUSED, "该专区不存在");
    }

    private MockResponse categories(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject(), tag = new JsonObject();
            tag.add("c_name", c.get("c_name"));
            tag.add("sid", c.get("sid"));
            tag.add("gameList", c.get("games"));
            out.add(tag);
        }
        return ok(out, "获取成功");
    }

    private MockResponse searchGames(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        String word = q.get("game_name").toLowerCase();
        if (word.isEmpty()) throw new Refusal(REFUSED, "请输入游戏名称");
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("games")) {
                if (g.getAsJsonObject().get("g_name").getAsString().toLowerCase().contains(word)) out.add(g);
            }
        }
        return ok(out, out.size() == 0 ? "没有找到相关游戏" : "获取成功");
    }

    private MockResponse gameRequest(BackendStub.Req q) throws Exception {
        User u = user(q);
        if (q.get("title").isEmpty()) throw new Refusal(REFUSED, "请填写游戏名称");
        List<String> images = new ArrayList<>();
        for (BackendStub.Part f : q.files) if (f.data.length > 0) images.add(stub.keep(q, "games", f));
        Map<String, Object> entry = map("id", gameRequests.size() + 1, "username", u.username, "title", q.get("title"),
                "introduce", q.get("introduce"), "remark", q.get("remark"), "images", images, "time", System.currentTimeMillis());
        gameRequests.add(entry);
        stub.record("game-requests.jsonl", entry);
        log("game request stored: " + q.get("title") + " (" + images.size() + " images)");
        return ok(null, "提交成功，感谢您的推荐");
    }

    private MockResponse update(BackendStub.Req q) throws Refusal {
        checkAuth(q);
        JsonObject up = data.getAsJsonObject("update");
        String version = q.get("version");
        int state = compare(version, up.get("latest_version").getAsString()) >= 0 ? 0
                : compare(version, up.get("min_version").getAsString()) < 0 ? 2 : 1;
        return ok(map("is_update", state, "msg", state == 0 ? "已是最新版本" : up.get("msg").getAsString(),
                "apk_url", state == 0 ? "" : up.get("apk_url").getAsString(), "version", up.get("latest_version").getAsString()), "获取成功");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    // ---------------------------------------------------------------- error reports (report.example)

    /** Stores one error report; key must be MD5 of the current (or last) month as yyyy-MM. */
    MockResponse errorReport(BackendStub.Req q) {
        Calendar c = Calendar.getInstance();
        String now = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String last = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        if (!q.get("key").equals(md5(now)) && !q.get("key").equals(md5(last))) return fail(BAD_AUTH, "上报密钥错误");
        Map<String, Object> entry = new java.util.LinkedHashMap<>(q.p);
        entry.put("received", new Date().toString());
        errorReports.add(entry);
        stub.record("error-reports.jsonl", entry);
        log("error report stored from " + q.get("uname"));
        return ok(null, "上报成功");
    }
}
