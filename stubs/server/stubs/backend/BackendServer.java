/*
 * Stand-in for the shop's back-end server (the numbered "byapi" requests 2001 ... 2069 that
 * net.OkHttpManager sends), which cannot be had here. It keeps its data in memory while it runs
 * and answers every request from that data and the request's values. Payments are never
 * confirmed: an order stays unpaid. Wire format: POST form (multipart for uploads) to
 * baseUrl() + request number, JSON replies {"returnCode":0,"resMsg":..,...}; 2059 and 2065 answer
 * with the HTML of the pay page. It also serves the pages, uploaded images and the APK it names.
 *
 * Run: mvn -q test-compile exec:exec@server [-Dport=PORT] (default 8080), then give the app the
 * printed address as -Dindiana.server=...
 */
package stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class BackendServer {
    private static final int PAGE_SIZE = 10;
    private static final int NEWEST_VERSION = 2;
    private static final String APK = "download/indiana-" + NEWEST_VERSION + ".apk";
    private static final Pattern ID_CARD =
            Pattern.compile("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final List<Map<String, Object>> shareOrders = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final Map<Integer, Map<String, String>> lastRequests = new HashMap<>();
    private int serial = 10000;

    private static class User {
        String id, phone, name, img = "", sinaId, realName, certNo;
        BigDecimal balance = BigDecimal.ZERO;
        final List<Map<String, Object>> records = new ArrayList<>();
        final List<Map<String, Object>> tickets = new ArrayList<>();
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        files.put(APK, apk());
        files.put("img/logo.png", logo());
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/byapi/";
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The values of the last request of this number (null when none came), for a run to look at. */
    public synchronized Map<String, String> lastRequest(int type) {
        return lastRequests.get(type);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in at " + s.baseUrl() + "  (app: -Dindiana.server=" + s.baseUrl() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rest = path.startsWith("/byapi/") ? path.substring(7) : "";
            if (rest.matches("\\d+")) {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> uploads = new LinkedHashMap<>();
                readParams(ex, p, uploads);
                lastRequests.put(Integer.parseInt(rest), p);
                Object reply = answer(Integer.parseInt(rest), p, uploads);
                boolean html = reply instanceof String;
                send(ex, 200, html ? "text/html;charset=utf-8" : "application/json;charset=utf-8",
                        (html ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(rest)) {
                send(ex, 200, rest.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : rest.endsWith(".png") ? "image/png" : "image/jpeg", files.get(rest));
            } else if (rest.equals("user/yibaopay.do")) {
                send(ex, 200, "text/html;charset=utf-8",
                        html("易宝支付", "<p>支付服务暂不可用，订单尚未支付。</p>").getBytes(StandardCharsets.UTF_8));
            } else if (rest.startsWith("duobao/html/")) {
                send(ex, 200, "text/html;charset=utf-8", page(rest).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(int type, Map<String, String> p, Map<String, byte[]> uploads) {
        String base = baseUrl();
        String uid = p.containsKey("user_id") ? p.get("user_id") : p.getOrDefault("userId", "");
        switch (type) {
            case 2001: {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[back-end] 2001: code for " + phone + " is " + code);
                return ok("验证码已发送");
            }
            case 2002: {
                String phone = p.getOrDefault("phone", "");
                if (codes.get(phone) == null || !codes.get(phone).equals(p.get("random")))
                    return fail("验证码错误，请重新输入");
                User u = null;
                for (User each : users.values()) if (each.phone.equals(phone)) u = each;
                return ok("登录成功", "obj", json(u != null ? u : newUser(phone)));
            }
            case 2006:
                return ok("", "obj", map("versionCode", NEWEST_VERSION,
                        "updateContent", "新版本 " + NEWEST_VERSION + ".0：\n1. 充值红包更易用\n2. 修复已知问题",
                        "versionUrl", base + APK));
            case 2043:
                return ok("", "obj", map("share_title", "一元夺宝", "share_description", "一元就能夺宝，好礼等你来拿！",
                        "share_img_url", base + "img/logo.png", "download_url", base + APK));
            case 2053:
                return ok("", "actUrl", base + "duobao/html/homePage/index.html?userId=" + uid);
            case 2061:
                return ok("", "actUrl", base + "duobao/html/announce/index.html?userId=" + uid);
            case 2064:
                return ok("", "obj", map("qq_group", "a1b2c3d4e5", "telephone", "4008000000",
                        "desc_qq_group", "加入QQ群：58000000", "desc_telephone", "客服电话：400-800-0000",
                        "work_time", "工作时间：每天 9:00-21:00"));
        }
        User u = users.get(uid);
        if (u == null) return fail("用户不存在，请先登录");
        switch (type) {
            case 2014: {
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
                int from = Math.min(u.records.size(), (page - 1) * PAGE_SIZE);
                return ok("", "balance", money(u.balance), "totalNum", u.records.size(),
                        "list", u.records.subList(from, Math.min(u.records.size(), from + PAGE_SIZE)));
            }
            case 2051:
                return fail("支付未完成：没有可用的支付服务，订单未支付");
            case 2054: {
                if (p.getOrDefault("descr", "").trim().isEmpty()) return fail("请填写晒单内容");
                if (uploads.isEmpty()) return fail("请上传晒单图片");
                Map<String, Object> order = new LinkedHashMap<>(p);
                order.put("user_id", u.id);
                order.put("images", store(u, uploads));
                shareOrders.add(order);
                return ok("晒单成功，审核后展示");
            }
            case 2055: {
                String name = p.getOrDefault("user_name", "").trim();
                if (name.isEmpty() || name.length() > 16) return fail("昵称为1到16个字");
                u.name = name;
                return ok("修改成功", "obj", json(u));
            }
            case 2056:
                if (uploads.isEmpty()) return fail("请选择头像图片");
                u.img = store(u, uploads).get(0);
                return ok("头像已更新", "obj", json(u));
            case 2057: {
                int t = Integer.parseInt(p.getOrDefault("type", "0"));
                int[] count = new int[3];
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> ticket : u.tickets) {
                    int status = (Integer) ticket.get("status");
                    count[status]++;
                    if (status == t) list.add(ticket);
                }
                return ok("", "list", list, "obj", map("unused", count[0], "used", count[1], "overdue", count[2]));
            }
            case 2058:
                return ok("", "obj", json(u));
            case 2059:
            case 2065:
                return payPage(u, p.containsKey("orderAmount") ? p.get("orderAmount") : p.get("amount"),
                        p.getOrDefault("user_ticket_id", "0"));
            case 2060: {
                String content = p.getOrDefault("content", "").trim();
                if (content.length() < 5 || content.length() > 200) return fail("反馈内容为5到200个字");
                feedbacks.add(map("user_id", u.id, "content", content, "source", p.get("source")));
                return ok("感谢您的反馈");
            }
            case 2062: {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> ticket : u.tickets) if ((Integer) ticket.get("status") == 0) list.add(ticket);
                return ok("", "list", list);
            }
            case 2066:
                if (u.sinaId == null) return ok("尚未开通");
                return ok("", "list", Collections.singletonList(map("sina_id", u.sinaId,
                        "is_real_name", u.realName == null ? 0 : 1, "real_name", u.realName, "s_ic_num", u.certNo)));
            case 2067:
                if (u.sinaId == null) u.sinaId = "SN" + u.id + (1000 + random.nextInt(9000));
                return ok("开通成功", "sina_id", u.sinaId);
            case 2068: {
                String name = p.getOrDefault("real_name", "").trim(), cert = p.getOrDefault("cert_no", "");
                if (name.isEmpty()) return fail("请填写真实姓名");
                if (!idCardValid(cert)) return fail("身份证号码格式不正确");
                if (u.sinaId == null) u.sinaId = "SN" + u.id + (1000 + random.nextInt(9000));
                u.realName = name;
                u.certNo = cert.toUpperCase();
                return ok("实名认证成功", "obj", json(u));
            }
            case 2069: {
                Map<String, Object> order = orders.get(p.getOrDefault("orderNum", ""));
                if (order == null || !u.id.equals(order.get("user_id"))) return fail("订单不存在");
                return fail("订单 " + order.get("orderNum") + " 未支付");
            }
        }
        return fail("未知的请求：" + type);
    }

    /**
     * Makes an unpaid recharge order and the page to pay it; the page's link to the pay callback
     * (user/yizhifu.do) lets the app ask 2069 for the result.
     */
    private String payPage(User u, String amount, String ticketId) {
        BigDecimal pay;
        try {
            pay = new BigDecimal(amount);
        } catch (RuntimeException e) {
            pay = BigDecimal.ZERO;
        }
        if (pay.signum() <= 0) return html("余额充值", "<p>充值金额不正确</p>");
        BigDecimal extra = BigDecimal.ZERO;
        if (!"0".equals(ticketId)) {
            Map<String, Object> ticket = null;
            for (Map<String, Object> t : u.tickets) if (t.get("user_ticket_id").equals(ticketId)) ticket = t;
            if (ticket == null || (Integer) ticket.get("status") != 0
                    || pay.compareTo(new BigDecimal((String) ticket.get("t_money"))) < 0)
                return html("余额充值", "<p>红包不可用于本次充值</p>");
            extra = new BigDecimal((String) ticket.get("t_ext_money"));
        }
        String num = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (++serial);
        orders.put(num, map("orderNum", num, "user_id", u.id, "amount", money(pay), "ticket", ticketId, "paid", false));
        return html("余额充值", "<p>订单号：" + num + "</p><p>支付金额：" + money(pay) + " 元，到账 "
                + money(pay.add(extra)) + " 夺宝币</p><p>支付服务暂不可用，订单尚未支付。</p>"
                + "<p><a href=\"" + baseUrl() + "user/yizhifu.do?orderNum=" + num + "&user_id=" + u.id
                + "\">我已支付，查看结果</a></p><p><a href=\"" + baseUrl()
                + "duobao/html/records/index2.html\">充值记录</a></p>");
    }

    private String page(String path) {
        StringBuilder s = new StringBuilder();
        String[] links = {"details/index.html?g_id=1", "商品详情", "packets/getBigPacket.html", "红包大礼包",
                "pay/index.html?g_id=1", "参与夺宝", "oldAnnouncement/index.html?g_id=1", "往期揭晓",
                "detailsInfo/index.html?g_id=1", "图文详情", "showList/index.html?g_id=1", "晒单分享",
                "records/index.html", "夺宝记录",
                "pay/insertActRandomNum.do?g_id=1&num_count=1&pay_money=1&pay_type=1", "立即支付"};
        for (int i = 0; i < links.length; i += 2)
            s.append("<p><a href=\"").append(baseUrl()).append("duobao/html/").append(links[i]).append("\">")
                    .append(links[i + 1]).append("</a></p>");
        return html("一元夺宝", "<h3>" + path.substring(12) + "</h3>" + s);
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(++serial);
        u.phone = phone;
        u.name = "夺宝" + phone.substring(7);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String[] amounts = {"10.00", "20.00", "50.00", "100.00"};
        for (int i = 0; i < 14; i++) {
            c.add(Calendar.HOUR_OF_DAY, -(100 + random.nextInt(100)));
            String amount = amounts[random.nextInt(amounts.length)];
            u.records.add(map("money", amount, "create_time", time.format(c.getTime())));
            u.balance = u.balance.add(new BigDecimal(amount));
        }
        String[][] kinds = {{"满10送1元", "10", "1"}, {"满50送8元", "50", "8"}, {"满100送20元", "100", "20"}};
        int[] states = {0, 0, 0, 1, 2, 2};
        for (int i = 0; i < states.length; i++) {
            String[] k = kinds[i % kinds.length];
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, states[i] == 2 ? -10 : 30);
            u.tickets.add(map("user_ticket_id", String.valueOf(++serial), "t_name", k[0], "t_money", k[1],
                    "t_ext_money", k[2], "end_time", day.format(end.getTime()), "status", states[i],
                    "use_rule", "单笔充值满" + k[1] + "元可用，到账多送" + k[2] + "个夺宝币"));
        }
        users.put(u.id, u);
        return u;
    }

    private List<String> store(User u, Map<String, byte[]> uploads) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
            String name = "img/" + u.id + "-" + (++serial) + (e.getKey().toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            files.put(name, e.getValue());
            urls.add(baseUrl() + name);
        }
        return urls;
    }

    private static boolean idCardValid(String s) {
        if (!ID_CARD.matcher(s).matches()) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    private static Map<String, Object> json(User u) {
        return map("user_id", u.id, "phone", u.phone, "user_name", u.name, "img_url", u.img, "balance", money(u.balance));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("returnCode", 0, "resMsg", msg);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("returnCode", 1, "resMsg", msg);
    }

    /**
     * Reads the query string and the form or multipart body; uploaded files go by file name.
     */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(ex.getRequestURI().getRawQuery(), p);
        if (!type.startsWith("multipart/")) {
            form(body, p);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            byte[] data = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(part.substring(0, head), "name"), file = attribute(part.substring(0, head), "filename");
            if (file != null) uploads.put(file, data);
            else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The newest version's package: a small zip named like an APK. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("com.fenvavel.indiana versionCode=" + NEWEST_VERSION + "\n").getBytes(StandardCharsets.UTF_8));
            byte[] filler = new byte[64 * 1024];
            new Random(NEWEST_VERSION).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("classes.bin"));
            zip.write(filler);
        }
        return out.toByteArray();
    }

    /** The share picture: a plain red square. */
    private static byte[] logo() throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0xE53935));
        g.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
