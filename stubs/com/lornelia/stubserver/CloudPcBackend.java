// Backend stand-in (not part of the app): a plain stand-in for the cloud-PC server that commands other machines.
package com.lornelia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import com.lornelia.stubserver.BackendStub.Refusal;
import com.lornelia.stubserver.BackendStub.Req;

import static com.lornelia.stubserver.BackendStub.json;
import static com.lornelia.stubserver.BackendStub.log;
import static com.lornelia.stubserver.BackendStub.map;

/**
 * The SDK's cloud-PC server (api/gw/open/stat hosts and the queue websocket), part of the backend stand-in
 * {@link BackendStub}: a plain stand-in for a server that commands other machines. It keeps partner users (cloud
 * account, password, phone, VIP grade, balance in 云豆, used time), hands out the machines of a small fixed pool from the
 * data file (all on loopback), queues users when none is free and tells the head of the queue on the websocket when
 * one frees, restarts and releases machines. A user may hold a machine for each product; a connect that gives or finds
 * one replies with all of the user's machines in use as meals (ser_data), for the user to choose from when there are
 * several. Replies are the SDK's network.BaseResponse: success, status, msg (+ data).
 */
final class CloudPcBackend {

    private static final long HOLD_MS = 120 * 1000; // a machine offered to a user is kept this long
    private static final long RESTART_MS = 5 * 1000;

    static final class PcUser {
        String partner, account, uname, password, mobile = "", nickname, avatar = "", email = "", pushTag, idcId = "1";
        int vipGrade, balance, speedMode = 2;
        long usedMinutes, todayMinutes;
        final List<String> tokens = new ArrayList<>();
    }

    static final class Machine {
        JsonObject spec;
        String cid, user, product, sessionKey, gameMark;
        Map<String, Object> offer; // the wait_success notice of a machine offered from the queue
        boolean inUse;        // false + user != null: offered/held for user until holdUntil
        long since, holdUntil, restartUntil;
    }

    private final BackendStub stub;
    private final JsonObject pcData;
    final Map<String, PcUser> users = new LinkedHashMap<>();   // by uname
    final List<Machine> machines = new ArrayList<>();
    final List<String[]> queue = new ArrayList<>();            // {uname, productcode, vip, gameMark}
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, sms type}
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-cloudpc-timer");
        t.setDaemon(true);
        return t;
    });

    CloudPcBackend(BackendStub stub) {
        this.stub = stub;
        this.pcData = stub.data.getAsJsonObject("cloudpc");
        for (JsonElement e : pcData.getAsJsonArray("machines")) {
            Machine m = new Machine();
            m.spec = e.getAsJsonObject();
            m.cid = m.spec.get("cid").getAsString();
            machines.add(m);
        }
        Map<String, BackendStub.Handler> r = stub.routes;
        // Api (api.example)
        r.put("pc api/v1/dlclient/get_ip", q -> {
            checkSign(q);
            return reply(true, 100, "", "127.0.0.1"); // every client of this stand-in is on loopback
        });
        r.put("pc api/v1/dlclient/login", this::login);
        r.put("pc api/v1/dlclient/get_speed_mode", q -> reply(true, 100, "", map("speed_mode", user(q, "uname").speedMode)));
        r.put("pc api/v1/dlclient/set_speed_mode", this::setSpeedMode);
        r.put("pc api/v1/idc/list", this::idcList);
        r.put("pc api/v1/idc/change", this::changeIdc);
        r.put("pc api/v1/idc/upload_usable", q -> {
            user(q, "uname");
            return reply(true, 100, "测速结果已收到", null);
        });
        r.put("pc api/v1/resource/cancel", this::cancelResource);
        r.put("pc api/v1/connect/anliang_confirm", this::anliangConfirm);
        r.put("pc api/v1/product/price", this::prices);
        r.put("pc api/v1/dlclient/logout", this::logout);
        r.put("pc api/v1/connect/status", this::connectStatus);
        r.put("pc api/v1/connect", this::connect);
        r.put("pc api/v1/connect/ensure_use", q -> take(q, "resourceid"));
        r.put("pc api/v1/connect/switch_status", q -> take(q, "cid"));
        r.put("pc api/v1/connect/ensure_consume", q -> take(q, "consume_data"));
        r.put("pc api/v1/connect/ensure_connect", q -> take(q, "confirm_data"));
        r.put("pc api/v1/connect/time_len_mode", q -> take(q, "consume_data"));
        r.put("pc api/v1/queue/join", this::joinQueue);
        r.put("pc api/v1/queue/cancel", this::cancelQueue);
        r.put("pc api/v1/dlclient/used_time", this::usedTime);
        r.put("pc api/v1/resource/restart", this::restart);
        r.put("pc api/v1/product/status", this::productStatus);
        r.put("pc api/v1/resource/exit_hint", q -> {
            machineInUse(q);
            return json(map("success", true, "status", 100, "msg", "",
                    "txt", "释放后云电脑中未保存的数据将会丢失，使用时长停止计算。确定要释放吗？"));
        });
        r.put("pc api/v1/resource/exit", this::exit);
        r.put("pc api/v1/ws/queue", this::upgrade);
        // YunApi (gw.example)
        r.put("pc api/v1/partner/register", this::partnerRegister);
        r.put("pc api/v1/partner/check_mobile", q -> {
            PcUser u = user(q, "username");
            partner(q);
            return u.mobile.matches("1\\d{10}") ? reply(true, 100, "", null) : reply(false, 101, "请先绑定手机号", null);
        });
        r.put("pc api/v1/partner/set_info", this::setPartnerInfo);
        r.put("pc api/v1/partner/user_info", this::partnerUserInfo);
        r.put("pc api/v1/pay/buy", this::buy);
        r.put("pc api/v1/partner/consume", q -> {
            accountUser(q);
            return reply(true, 100, "", null);
        });
        r.put("pc api/v1/partner/vip_status", q -> {
            PcUser u = accountUser(q);
            return u.vipGrade > 0 ? reply(true, 100, "已开通会员", null) : reply(false, 101, "尚未开通会员", null);
        });
        r.put("pc api/v1/product/authority", this::authority);
        r.put("pc api/v1/partner/consume_confirm", this::consumeConfirm);
        r.put("pc api/v1/partner/money_transfer", q -> {
            accountUser(q);
            return reply(true, 100, "没有需要转移的余额", null);
        });
        r.put("pc api/v1/partner/check_unique", this::checkUnique);
        r.put("pc api/v1/sms/send", this::sendSms);
        r.put("pc api/v1/partner/bind_phone", this::bindPhone);
        // OpenApi (open.example)
        r.put("pc api/v1/sdk/check_update", this::checkUpdate);
        // LogApi (stat.example, stat.cloud.example)
        for (String p : new String[]{"api/v1/delaylog", "api/v1/dlclient/login_app", "api/v1/dlclient/change_root_mode"}) {
            r.put("pc " + p, q -> {
                log("statistics " + q.path + " " + q.p);
                return reply(true, 100, "", null);
            });
        }
    }

    MockResponse fail(int status, String msg) {
        return reply(false, status, msg, null);
    }

    static MockResponse reply(boolean success, int status, String msg, Object data) {
        return json(map("success", success, "status", status, "msg", msg, "data", data));
    }

    // ---------------------------------------------------------------- checks

    /**
     * The SDK's signing, as its utils.ParamSigner class comment states: source = the parameters except auth and sign,
     * sorted by key, k=v joined with &amp;; auth = MD5(source + appKey); OpenApi sign = MD5(source + "&amp;key=" + appKey);
     * partner token = MD5(appKey + partnerId); the SMS code request's auth = MD5((year - month + day - hour) + appKey).
     */
    private boolean signed(Map<String, String> p, String mode) {
        String source = BackendStub.sortedJoin(p, "auth", "sign");
        String given = p.get(mode.equals("sign") ? "sign" : "auth");
        for (JsonElement e : pcData.getAsJsonArray("partners")) {
            String appKey = e.getAsJsonObject().get("app_key").getAsString();
            for (int h = -1; h <= 1 && mode.equals("sms"); h++) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.HOUR_OF_DAY, h);
                int v = c.get(java.util.Calendar.YEAR) - (c.get(java.util.Calendar.MONTH) + 1)
                        + c.get(java.util.Calendar.DAY_OF_MONTH) - c.get(java.util.Calendar.HOUR_OF_DAY);
                if (BackendStub.md5(v + appKey).equalsIgnoreCase(given)) return true;
            }
            if (!mode.equals("sms") && BackendStub.md5(mode.equals("sign") ? source + "&key=" + appKey : source + appKey).equalsIgnoreCase(given)) {
                return true;
            }
        }
        return false;
    }

    /** The partner whose token (SdkHelper.getToken) the request carries. */
    private JsonObject partner(Req q) throws Refusal {
        for (JsonElement e : pcData.getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject();
            if (BackendStub.md5(p.get("app_key").getAsString() + p.get("partner_id").getAsString()).equals(q.get("token"))) return p;
        }
        throw new Refusal(201, "合作方校验失败");
    }

    private void checkSign(Req q) throws Refusal {
        if (!signed(q.p, "auth")) throw new Refusal(202, "请求签名校验失败");
    }

    private PcUser user(Req q, String key) throws Refusal {
        checkSign(q);
        PcUser u = users.get(q.get(key));
        if (u == null) throw new Refusal(203, "用户不存在，请重新登录");
        return u;
    }

    /** A partner request naming the partner's own account. */
    private PcUser accountUser(Req q) throws Refusal {
        checkSign(q);
        JsonObject p = partner(q);
        for (PcUser u : users.values()) {
            if (u.account.equals(q.get("account")) && u.partner.equals(p.get("partner_id").getAsString())) return u;
        }
        throw new Refusal(203, "用户不存在");
    }

    private JsonObject product(String code) throws Refusal {
        for (JsonElement e : pcData.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productcode").getAsString().equals(code)) return e.getAsJsonObject();
        }
        throw new Refusal(204, "该配置不存在");
    }

    private Machine machineInUse(Req q) throws Refusal {
        checkSign(q);
        for (Machine m : machines) if (m.cid.equals(q.get("cid")) && m.inUse) return m;
        throw new Refusal(205, "该云电脑未在使用中");
    }

    // ---------------------------------------------------------------- accounts

    private MockResponse partnerRegister(Req q) throws Refusal {
        checkSign(q);
        JsonObject p = partner(q);
        String account = q.get("account");
        if (account.isEmpty()) throw new Refusal(206, "账号不能为空");
        String pid = p.get("partner_id").getAsString();
        PcUser u = null;
        for (PcUser o : users.values()) if (o.account.equals(account) && o.partner.equals(pid)) u = o;
        if (u == null) {
            JsonObject nu = pcData.getAsJsonObject("new_user");
            u = new PcUser();
            u.partner = pid;
            u.account = account;
            u.uname = "dl" + (10000001 + users.size());
            u.password = BackendStub.random("abcdefghjkmnpqrstuvwxyz23456789", 10);
            u.nickname = nu.get("nickname_prefix").getAsString() + u.uname.substring(2);
            u.vipGrade = nu.get("vip_grade").getAsInt();
            u.balance = nu.get("balance").getAsInt();
            u.pushTag = "tag_" + u.uname;
            users.put(u.uname, u);
            log("cloud-PC account " + u.uname + " made for partner user " + account);
        }
        return reply(true, 100, "注册成功", map("uname", u.uname, "password", u.password, "mobile", u.mobile));
    }

    private MockResponse login(Req q) throws Refusal {
        checkSign(q);
        partner(q);
        PcUser u = users.get(q.get("uname"));
        if (u == null || !u.password.equals(q.get("upasswd"))) {
            return json(map("success", false, "status", 101, "msg", "账号或密码错误", "show", ""));
        }
        String token = BackendStub.random("0123456789abcdef", 32);
        u.tokens.add(token);
        return reply(true, 100, "登录成功", map("token", token, "uname", u.uname, "push_tag", u.pushTag));
    }

    private MockResponse logout(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        if (!u.tokens.remove(q.get("token"))) return reply(false, 101, "登录已失效", null);
        return reply(true, 100, "已退出", null);
    }

    private MockResponse setPartnerInfo(Req q) throws Refusal {
        PcUser u = accountUser(q);
        if (!q.get("mobile").isEmpty()) u.mobile = q.get("mobile");
        if (!q.get("nickname").isEmpty()) u.nickname = q.get("nickname");
        if (!q.get("useravatar").isEmpty()) u.avatar = q.get("useravatar");
        if (!q.get("email").isEmpty()) u.email = q.get("email");
        if (q.get("user_vip").matches("\\d+")) u.vipGrade = Integer.parseInt(q.get("user_vip"));
        return reply(true, 100, "资料已更新", null);
    }

    private MockResponse partnerUserInfo(Req q) throws Refusal {
        PcUser u = accountUser(q);
        return reply(true, 100, "", map("info", map("nickname", u.nickname, "useravatar", u.avatar, "mobile", u.mobile),
                "vipGrade", String.valueOf(u.vipGrade), "ext2", String.valueOf(u.balance), "preSell", "0"));
    }

    private MockResponse checkUnique(Req q) throws Refusal {
        PcUser u = accountUser(q);
        if (!q.get("mobile").isEmpty() && !u.mobile.isEmpty() && !q.get("mobile").equals(u.mobile)) {
            return reply(false, 101, "手机号与账号不符", null);
        }
        return json(map("success", true, "status", 100, "msg", "", "account", u.uname));
    }

    private MockResponse sendSms(Req q) throws Refusal {
        if (!signed(q.p, "sms")) throw new Refusal(202, "请求签名校验失败");
        String mobile = q.get("mobile");
        if (!mobile.matches("1\\d{10}")) return reply(false, 101, "请输入正确的手机号", null);
        String code = BackendStub.random("0123456789", 6);
        codes.put(mobile, new String[]{code, q.get("sms_type")});
        stub.sendSms(mobile, q.get("sms_type"), code);
        return reply(true, 100, "验证码已发送", null);
    }

    private MockResponse bindPhone(Req q) throws Refusal {
        PcUser u = accountUser(q);
        String mobile = q.get("mobile");
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(q.get("yzm"))) return reply(false, 101, "验证码错误", null);
        codes.remove(mobile);
        u.mobile = mobile;
        return reply(true, 100, "绑定成功", null);
    }

    private MockResponse setSpeedMode(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        if (!q.get("speed_mode").matches("[12]")) return reply(false, 101, "参数错误", null);
        u.speedMode = Integer.parseInt(q.get("speed_mode"));
        return reply(true, 100, "设置成功", null);
    }

    private MockResponse idcList(Req q) throws Refusal {
        user(q, "uname");
        List<Object> list = new ArrayList<>();
        // the speed test reaches this stand-in itself on loopback
        for (JsonElement e : pcData.getAsJsonArray("idcs")) {
            JsonObject idc = e.getAsJsonObject();
            list.add(map("id", idc.get("id").getAsString(), "name", idc.get("name").getAsString(),
                    "ip", "127.0.0.1", "port", stub.getPort(), "delay", ""));
        }
        return reply(true, 100, "", list);
    }

    private MockResponse changeIdc(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        for (JsonElement e : pcData.getAsJsonArray("idcs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.get("idc_id"))) {
                u.idcId = q.get("idc_id");
                return reply(true, 100, "机房已切换", null);
            }
        }
        return reply(false, 101, "机房不存在", null);
    }

    private MockResponse buy(Req q) throws Refusal {
        checkSign(q);
        partner(q);
        PcUser u = users.get(q.get("uname"));
        if (u == null || !u.password.equals(q.get("passwd"))) return reply(false, 101, "账号或密码错误", null);
        if (!q.get("money").matches("\\d+(\\.\\d+)?")) return reply(false, 101, "金额错误", null);
        String order = "DL" + System.currentTimeMillis();
        log("order " + order + " for " + u.uname + ": " + q.get("money") + " yuan, unpaid (payment is outside)");
        return json(map("success", true, "status", 100, "msg", "", "paytype", Integer.parseInt("0" + q.get("paytype").replaceAll("\\D", "")),
                "vivoData", map("orderAmount", q.get("money"), "vivoOrder", order, "title", "云豆充值", "desc", "充值" + q.get("money") + "元",
                        "vivoSignature", BackendStub.md5(order + q.get("money")))));
    }

    private MockResponse checkUpdate(Req q) throws Refusal {
        if (!signed(q.p, "sign")) throw new Refusal(202, "请求签名校验失败");
        JsonObject up = pcData.getAsJsonObject("sdk_update");
        boolean newer = up.get("version").getAsInt() > Integer.parseInt("0" + q.get("version").replaceAll("\\D", ""));
        return reply(true, 100, newer ? "有新版本" : up.get("msg").getAsString(),
                map("is_force", newer ? up.get("is_force").getAsString() : "0", "url", up.get("url").getAsString()));
    }

    // ---------------------------------------------------------------- prices, status, time

    private MockResponse prices(Req q) throws Refusal {
        checkSign(q);
        List<Object> list = new ArrayList<>();
        for (JsonElement e : pcData.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (java.util.Arrays.asList(q.get("productcodes").split(",")).contains(p.get("productcode").getAsString())) {
                list.add(map("productcode", p.get("productcode").getAsString(), "price", p.get("price").getAsString()));
            }
        }
        return reply(true, 100, "", list);
    }

    private MockResponse productStatus(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        List<String> codes = java.util.Arrays.asList(q.get("productcodes").split(","));
        List<Object> list = new ArrayList<>();
        for (Machine m : machines) {
            if (m.inUse && u.uname.equals(m.user) && codes.contains(m.product)) {
                list.add(map("productcode", m.product, "c_type", m.spec.get("c_type").getAsInt(), "cid", m.cid,
                        "status", System.currentTimeMillis() < m.restartUntil ? "2" : "1"));
            }
        }
        return reply(true, 100, "", list);
    }

    private MockResponse connectStatus(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        for (Machine m : machines) {
            if (m.inUse && u.uname.equals(m.user) && m.product.equals(q.get("productcode"))) return reply(true, 100, "使用中", null);
        }
        return reply(false, 101, "未连接", null);
    }

    private MockResponse usedTime(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        long running = 0;
        for (Machine m : machines) if (m.inUse && u.uname.equals(m.user)) running += (System.currentTimeMillis() - m.since) / 60000;
        return reply(true, 100, "", map("todayUseTime", String.valueOf(u.todayMinutes + running), "useTime", String.valueOf(u.usedMinutes + running)));
    }

    // ---------------------------------------------------------------- connect, queue, machines

    private MockResponse authority(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        JsonObject p = product(q.get("product_code"));
        if (p.get("vip").getAsInt() > u.vipGrade) return reply(false, 102, "该配置仅对会员开放，是否去充值开通会员？", null);
        return reply(true, 100, "", null);
    }

    private static Map<String, Object> connectReply(int status, String msg, Object data) {
        return map("success", status == 100 || status == 106 || status == 107, "status", status, "msg", msg, "data", data);
    }

    private Map<String, Object> meal(Machine m) {
        JsonObject s = m.spec;
        return map("pcode", "dlflow", "ip", s.get("ip").getAsString(), "centport", s.get("centport").getAsInt(),
                "videoport", s.get("videoport").getAsInt(), "audioport", s.get("audioport").getAsInt(), "session_key", m.sessionKey,
                "cid", m.cid, "c_type", s.get("c_type").getAsString(), "speed_port", s.get("speed_port").getAsInt(),
                "product_vip", String.valueOf(product0(m.product).get("vip").getAsInt()), "cursorport", s.get("cursorport").getAsInt(),
                "login_name", "user" + m.cid, "rdpport", s.get("rdpport").getAsInt(), "game_mark", m.gameMark == null ? "" : m.gameMark);
    }

    /** The user's meals: every machine in use by the user (a machine kept for another product too), in pool order. */
    private List<Object> meals(PcUser u) {
        List<Object> list = new ArrayList<>();
        for (Machine m : machines) if (m.inUse && u.uname.equals(m.user)) list.add(meal(m));
        return list;
    }

    private JsonObject product0(String code) {
        try {
            return product(code);
        } catch (Refusal e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse connect(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        if (!u.tokens.contains(q.get("token"))) return json(connectReply(104, "登录已失效，请重新登录", map()));
        String code = q.get("productcode");
        JsonObject p;
        try {
            p = product(code);
        } catch (Refusal e) {
            return json(connectReply(104, e.getMessage(), map()));
        }
        for (Machine m : machines) {
            if (!u.uname.equals(m.user)) continue;
            if (m.inUse && m.product.equals(code)) return json(connectReply(100, "", map("ser_data", meals(u))));
            if (!m.inUse && m.product.equals(code)) {
                return json(connectReply(107, "已为您分配到云电脑，是否立即连接？", map("c_data", BackendStub.GSON.toJson(map("resid", m.cid)))));
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i)[0].equals(u.uname)) return json(connectReply(103, "您正在排队中", map("que_data", map("order", i + 1))));
        }
        int price = p.get("price").getAsInt();
        if (u.balance < price) return json(connectReply(109, "云豆余额不足，是否去充值？", map()));
        Machine free = null;
        for (Machine m : machines) if (m.user == null && (free == null || m.spec.get("idc_id").getAsString().equals(u.idcId))) free = m;
        if (free == null) {
            return json(connectReply(105, "当前配置暂无空闲云电脑，是否排队等候？", map("c_data", "productcode=" + code)));
        }
        hold(free, u, code, "");
        if (price == 0) {
            use(free, u);
            return json(connectReply(100, "", map("ser_data", meals(u))));
        }
        return json(connectReply(106, "使用该配置每小时需" + price + "云豆，开机时扣除首小时费用，是否开始使用？",
                map("c_data", BackendStub.GSON.toJson(map("resid", free.cid, "productcode", code)))));
    }

    /** Starts the use of a machine held for the user (resource id, or consume/confirm data naming it). */
    private MockResponse take(Req q, String key) throws Refusal {
        checkSign(q);
        String ref = q.get(key);
        if (ref.startsWith("{")) ref = BackendStub.GSON.fromJson(ref, JsonObject.class).get("resid").getAsString();
        for (Machine m : machines) {
            if (m.cid.equals(ref) && m.user != null && (!q.p.containsKey("uname") || q.get("uname").equals(m.user))) {
                PcUser u = users.get(m.user);
                if (!m.inUse) {
                    int price = product(m.product).get("price").getAsInt();
                    if (u.balance < price) return json(map("success", false, "status", 101, "msg", "云豆余额不足，请先充值"));
                    u.balance -= price;
                    use(m, u);
                }
                return json(map("success", true, "status", 100, "msg", "", "data", meal(m)));
            }
        }
        return json(map("success", false, "status", 102, "msg", "资源已失效，请重新连接"));
    }

    private MockResponse anliangConfirm(Req q) throws Refusal {
        MockResponse r = take(q, "anliang_confirm_data");
        JsonObject o = BackendStub.GSON.fromJson(r.getBody().clone().readUtf8(), JsonObject.class);
        if (!o.get("success").getAsBoolean()) return json(map("success", false, "status", 105, "msg", o.get("msg").getAsString()));
        return json(map("success", true, "status", 104, "msg", "", "data", map("ser_data", o.get("data"))));
    }

    private MockResponse joinQueue(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        Map<String, String> cq = new HashMap<>();
        for (String kv : q.get("cque_data").split("&")) if (kv.contains("=")) cq.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        product(cq.get("productcode"));
        for (String[] e : queue) if (e[0].equals(u.uname)) return json(map("success", false, "status", 103, "msg", "您已在排队中"));
        queue.add(new String[]{u.uname, cq.get("productcode"), cq.get("vip"), q.get("game_mark").matches("[\\d,]+") ? q.get("game_mark") : ""});
        log("queue: " + u.uname + " waits for " + cq.get("productcode") + " at place " + queue.size());
        int order = queue.size();
        promoteLater();
        return json(map("success", true, "status", 100, "msg", "已加入排队", "data", map("order", order)));
    }

    private MockResponse cancelQueue(Req q) throws Refusal {
        PcUser u = user(q, "uname");
        for (Iterator<String[]> it = queue.iterator(); it.hasNext(); ) {
            if (it.next()[0].equals(u.uname)) {
                it.remove();
                return reply(true, 100, "已取消排队", null);
            }
        }
        return reply(false, 101, "您不在排队中", null);
    }

    private MockResponse cancelResource(Req q) throws Refusal {
        checkSign(q);
        for (Machine m : machines) {
            if (m.cid.equals(q.get("resourceid")) && m.user != null && !m.inUse) {
                free(m);
                promoteLater();
                return reply(true, 100, "已取消", null);
            }
        }
        return reply(false, 101, "资源不存在或已在使用", null);
    }

    private MockResponse restart(Req q) throws Refusal {
        final Machine m = machineInUse(q);
        if (System.currentTimeMillis() < m.restartUntil) return reply(false, 101, "云电脑正在重启中", null);
        m.restartUntil = System.currentTimeMillis() + RESTART_MS;
        final String uname = m.user;
        timer.schedule(() -> {
            synchronized (stub) {
                if (m.inUse && uname.equals(m.user)) {
                    log("machine " + m.cid + " restarted");
                    notify(uname, map("type", "restart_finish", "data", meal(m)));
                }
            }
        }, RESTART_MS, TimeUnit.MILLISECONDS);
        return reply(true, 100, "云电脑正在重启，请稍候", null);
    }

    private MockResponse exit(Req q) throws Refusal {
        Machine m = machineInUse(q);
        PcUser u = users.get(m.user);
        long minutes = (System.currentTimeMillis() - m.since) / 60000;
        u.usedMinutes += minutes;
        u.todayMinutes += minutes;
        log("machine " + m.cid + " released by " + u.uname + " after " + minutes + " min");
        free(m);
        promoteLater();
        return reply(true, 100, "云电脑已释放", null);
    }

    private MockResponse consumeConfirm(Req q) throws Refusal {
        PcUser u = accountUser(q);
        String code = q.get("product_code");
        if (!code.isEmpty()) product(code);
        return reply(true, 100, "", map("partner_data", BackendStub.GSON.toJson(map("account", u.account, "product_code", code, "confirm", "1"))));
    }

    private void hold(Machine m, PcUser u, String product, String gameMark) {
        m.user = u.uname;
        m.product = product;
        m.gameMark = gameMark;
        m.inUse = false;
        m.holdUntil = System.currentTimeMillis() + HOLD_MS;
        timer.schedule(() -> {
            synchronized (stub) {
                if (!m.inUse && m.user != null && System.currentTimeMillis() >= m.holdUntil) {
                    log("machine " + m.cid + " not taken by " + m.user + " in time, freed");
                    free(m);
                    promote();
                }
            }
        }, HOLD_MS + 100, TimeUnit.MILLISECONDS);
    }

    private void use(Machine m, PcUser u) {
        m.inUse = true;
        m.offer = null;
        m.since = System.currentTimeMillis();
        m.sessionKey = BackendStub.random("0123456789ABCDEF", 32);
        log("machine " + m.cid + " (" + m.spec.get("ip").getAsString() + ") in use by " + u.uname + " for " + m.product);
    }

    private static void free(Machine m) {
        m.user = m.product = m.sessionKey = m.gameMark = null;
        m.offer = null;
        m.inUse = false;
        m.restartUntil = 0;
    }

    private void promoteLater() {
        timer.schedule(() -> {
            synchronized (stub) {
                promote();
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    /** Offers each free machine to the head of the queue and tells that user on the websocket. */
    private void promote() {
        for (Machine m : machines) {
            if (m.user != null || queue.isEmpty()) continue;
            String[] e = queue.remove(0);
            PcUser u = users.get(e[0]);
            if (u == null) continue;
            hold(m, u, e[1], e[3]);
            log("queue: machine " + m.cid + " offered to " + u.uname);
            notify(u.uname, m.offer = map("type", "wait_success", "time", (int) (HOLD_MS / 1000), "notify", true, "data", map("productcode", e[1],
                    "product_vip", String.valueOf(product0(e[1]).get("vip").getAsInt()), "time_slot_in", 0, "pcode", "dlflow",
                    "resourceid", m.cid, "login_name", "user" + m.cid, "game_mark", e[3] == null ? "" : e[3],
                    "txt", "排队成功，已为您分配到云电脑，是否立即连接？", "mould_data", "", "time_slot_txt", "")));
            for (int i = 0; i < queue.size(); i++) notify(queue.get(i)[0], map("type", "wait_num", "order", i + 1));
        }
    }

    // ---------------------------------------------------------------- websocket

    /** Sends a notice to the user's websocket, if one is open. */
    private void notify(String uname, Map<String, Object> msg) {
        WebSocket ws = sockets.get(uname);
        String text = BackendStub.GSON.toJson(msg);
        log("websocket to " + uname + (ws == null ? " (not connected, kept for connect)" : "") + ": " + text);
        if (ws != null) ws.send(text);
    }

    /** The queue websocket of WebSocketUtil: ws://api.example/api/v1/ws/queue?uname=&token=&auth= */
    private MockResponse upgrade(final Req q) throws Refusal {
        if (!user(q, "uname").tokens.contains(q.get("token"))) throw new Refusal(101, "登录已失效");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            final String uname = q.get("uname");

            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (stub) {
                    sockets.put(uname, ws);
                    for (int i = 0; i < queue.size(); i++) {
                        if (queue.get(i)[0].equals(uname)) CloudPcBackend.this.notify(uname, map("type", "wait_num", "order", i + 1));
                    }
                    for (Machine m : machines) {
                        if (uname.equals(m.user) && !m.inUse && m.offer != null) {
                            m.offer.put("time", (int) Math.max(1, (m.holdUntil - System.currentTimeMillis()) / 1000));
                            CloudPcBackend.this.notify(uname, m.offer);
                        }
                    }
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (stub) {
                    if (text.contains("ping")) ws.send("{\"type\":\"pong\"}");
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                synchronized (stub) {
                    sockets.remove(uname, ws);
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                onClosed(ws, 0, "");
            }
        });
    }
}
