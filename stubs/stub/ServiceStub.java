// Stand-in for the call-back service's HTTP server (and its WAP gateway), kept in memory on 127.0.0.1.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.Digest;

/**
 * Two loopback HttpServers, one tagged "direct" and an optional one tagged "gateway", pass every
 * request to the synchronized serve method. serve reads the body and appends the path plus the tag
 * to requests. For getphone.aspx it replies with the plain phone string; any other path has its
 * form body URL-decoded into a map and handed to act. act writes a JSON reply with a result code,
 * or returns null, which becomes a 404. Most actions first require the sign field to equal
 * Digest.hash of certain fields joined with one of three constants, and many also match
 * Digest.hash of the account's stored password. Accounts, spent card numbers and the kcid and
 * order counters live only in this instance, and each text message is appended to texts and
 * printed. The same lock guards account, so callers can inspect state between requests.
 */
public class ServiceStub {
    static final String SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final String SALT = "SIGN_SALT_PLACEHOLDER";
    static final String KEY = "SIGN_KEY_PLACEHOLDER";
    static final long DAY = 24L * 3600 * 1000;

    public static class Account {
        public String kcid, password, mobile, pendingMobile, code;
        public int balance;
        public List packages = new ArrayList(); // String[]{name, callSeconds, expTime, useType}
        public List calls = new ArrayList();
        public List recommended = new ArrayList();
        public long created = System.currentTimeMillis();
    }

    public final List texts = Collections.synchronizedList(new ArrayList());
    public final List requests = Collections.synchronizedList(new ArrayList());
    public String phone, version, updateUrl;
    public String servicePhone = "4006000000";

    private final List accounts = new ArrayList();
    private final String[][] notices = {
        {"1", "\u6b22\u8fce\u4f7f\u7528 / Welcome", "Welcome. Dial a number and the service calls you back on your own phone."},
        {"2", "\u5145\u503c\u4f18\u60e0 / Top-up offer", "Top up with a 50 or 100 yuan card this month and get a bonus monthly package."},
        {"3", "System maintenance", "The service will be under maintenance on Sunday night from 01:00 to 03:00."},
    };
    private final Set usedCards = new HashSet();
    private final Random rnd = new Random();
    private int nextKcid = 100001;
    private int nextOrder = 1;
    private HttpServer server, gateway;

    public static void main(String[] args) {
        start(8090, 8091);
        System.out.println("stub listening on 127.0.0.1:8090 (gateway 8091)");
    }

    public static ServiceStub start(int port, int gatewayPort) {
        final ServiceStub s = new ServiceStub();
        s.phone = System.getProperty("stub.phone", "13800138000");
        s.version = System.getProperty("stub.version", "1.0.0");
        s.updateUrl = System.getProperty("stub.updateUrl", "http://127.0.0.1:8090/quadalor.jad");
        try {
            s.server = s.listen(port, "direct");
            if (gatewayPort > 0) s.gateway = s.listen(gatewayPort, "gateway");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return s;
    }

    private HttpServer listen(int port, final String via) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        h.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex, via);
            }
        });
        h.start();
        return h;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (gateway != null) gateway.stop(0);
    }

    public synchronized Account account(String kcidOrMobile) {
        if (kcidOrMobile == null) return null;
        Account a = byKcid(kcidOrMobile);
        return a != null ? a : byMobile(kcidOrMobile);
    }

    private Account byKcid(String k) {
        for (int i = 0; i < accounts.size(); i++) {
            Account a = (Account) accounts.get(i);
            if (k.equals(a.kcid)) return a;
        }
        return null;
    }

    private Account byMobile(String m) {
        for (int i = 0; i < accounts.size(); i++) {
            Account a = (Account) accounts.get(i);
            if (m.equals(a.mobile)) return a;
        }
        return null;
    }

    private synchronized void serve(HttpExchange ex, String via) throws IOException {
        String action = ex.getRequestURI().getPath();
        if (action.startsWith("/")) action = action.substring(1);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String body = new String(buf.toByteArray(), "UTF-8");
        requests.add(action + " " + via);
        System.out.println("[stub] " + ex.getRequestMethod() + " " + action + " " + via + " " + body);

        String reply;
        if (action.equals("getphone.aspx")) {
            reply = phone;
        } else {
            Map p = new HashMap();
            String[] pairs = body.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                if (eq < 0) continue;
                p.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
            JSONObject out = new JSONObject();
            String result = act(action, p, out);
            if (result == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out.put("result", result);
            reply = out.toString();
        }
        byte[] bytes = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Does one action; returns the result code, or null for an unknown action. */
    private String act(String action, Map p, JSONObject out) {
        if (action.equals("sysmsg/")) {
            out.put("update_addr", older(s(p, "v"), version) ? updateUrl : "");
            out.put("service_phone", servicePhone);
            JSONArray list = new JSONArray();
            for (int i = 0; i < notices.length; i++) {
                list.put(new JSONObject().put("id", notices[i][0]).put("msg", notices[i][1]));
            }
            out.put("syslist", list);
            return "0";
        }
        if (action.equals("sysmsg/s")) {
            for (int i = 0; i < notices.length; i++) {
                if (notices[i][0].equals(s(p, "id"))) {
                    out.put("content", notices[i][2]);
                    return "0";
                }
            }
            return "-1";
        }
        if (action.equals("logging")) {
            String acc = s(p, "account");
            if (!signed(p, acc + SECRET)) return "-99";
            Account a = account(acc);
            if (a != null && Digest.hash(a.password).equals(s(p, "pwd"))) {
                out.put("kcid", a.kcid);
                out.put("mobile", a.mobile == null ? "" : a.mobile);
                return "0";
            }
            if (acc.length() == 11 && digits(acc) && byMobile(acc) == null) return "-8";
            return "-1";
        }
        if (action.equals("reg") || action.equals("register")) {
            String ph = s(p, "phone");
            String signed = action.equals("reg") ? s(p, "sn") + ph + SALT : ph + SALT;
            if (!signed(p, signed)) return "-99";
            if (!mobile(ph)) return "-3";
            Account a = byMobile(ph);
            if (a != null) {
                if (action.equals("register")) smsAccount(a);
                return "2";
            }
            a = new Account();
            a.kcid = String.valueOf(nextKcid++);
            a.password = String.valueOf(100000 + rnd.nextInt(900000));
            a.mobile = ph;
            a.balance = 5;
            accounts.add(a);
            if (action.equals("reg")) {
                out.put("kcid", a.kcid);
                out.put("pwd", a.password);
            } else {
                smsAccount(a);
            }
            return "0";
        }
        if (action.equals("search_balance")) {
            if (!signed(p, s(p, "kcid") + SALT)) return "-99";
            Account a = login(p, "pwd");
            if (a == null) return "-1";
            out.put("balance", a.balance + ".00");
            out.put("valid_date", date(a.created + 365 * DAY));
            JSONArray list = new JSONArray();
            for (int i = 0; i < a.packages.size(); i++) {
                String[] k = (String[]) a.packages.get(i);
                list.put(new JSONObject().put("packagename", k[0]).put("call_time", k[1])
                        .put("exp_time", k[2]).put("use_type", k[3]));
            }
            out.put("packagelist", list);
            return "0";
        }
        if (action.equals("call")) {
            if (!signed(p, s(p, "kcid") + SECRET)) return "-99";
            Account a = login(p, "pwd");
            if (a == null) return "-2";
            if (a.mobile == null || a.mobile.length() == 0) return "-5";
            String n = s(p, "called_number");
            if (!digits(n) || n.startsWith("01") || n.length() < 7) return "-3";
            boolean time = false;
            for (int i = 0; i < a.packages.size(); i++) {
                if (Integer.parseInt(((String[]) a.packages.get(i))[1]) > 0) time = true;
            }
            if (a.balance <= 0 && !time) return "-1";
            a.calls.add(n);
            return "0";
        }
        if (action.equals("change_phone")) {
            if (!signed(p, s(p, "kcid") + SECRET)) return "-99";
            Account a = login(p, "pwd");
            if (a == null) return "-1";
            String np = s(p, "new_phone");
            if (!mobile(np)) return "-3";
            if (byMobile(np) != null) return "-4";
            a.pendingMobile = np;
            a.code = String.valueOf(100000 + rnd.nextInt(900000));
            sms(np, "Your verification code is " + a.code);
            return "0";
        }
        if (action.equals("bind_new_phone")) {
            if (!signed(p, s(p, "kcid") + SECRET)) return "-99";
            Account a = login(p, "pwd");
            if (a == null) return "-1";
            if (a.pendingMobile == null || a.code == null || !a.code.equals(s(p, "code"))) return "-6";
            a.mobile = a.pendingMobile;
            a.pendingMobile = null;
            a.code = null;
            return "0";
        }
        if (action.equals("charge")) {
            String kcid = s(p, "kcid");
            if (!signed(p, kcid + KEY)) return "-99";
            Account a = byKcid(kcid);
            if (a == null) return "-1";
            String card = s(p, "cardno"), cpwd = s(p, "cardpwd");
            if (!digits(card) || card.length() < 10 || card.length() > 20) return "-6";
            if (!digits(cpwd) || cpwd.length() < 10 || cpwd.length() > 20) return "-7";
            int money;
            try {
                money = (int) Double.parseDouble(s(p, "money"));
            } catch (NumberFormatException e) {
                return "-5";
            }
            String goods = s(p, "goodstype");
            int minutes = 0;
            if (goods.equals("2")) {
                if (money != 30 && money != 50 && money != 100) return "-5";
            } else if (goods.equals("1")) {
                minutes = money == 50 ? 384 : money == 100 ? 833 : money == 300 ? 5000 : 0;
                if (minutes == 0) return "-5";
            } else {
                return "-5";
            }
            if (!usedCards.add(card)) return "-6";
            if (minutes == 0) {
                a.balance += money;
            } else {
                for (int i = 0; i < a.packages.size(); i++) ((String[]) a.packages.get(i))[3] = "1";
                a.packages.add(new String[] {money + "\u5143\u5305\u6708", String.valueOf(minutes * 60),
                        date(System.currentTimeMillis() + 30 * DAY), "0"});
            }
            out.put("orderid", "ORD" + (nextOrder++));
            return "0";
        }
        if (action.equals("find_password")) {
            String ph = s(p, "phone");
            if (!signed(p, ph + KEY)) return "-99";
            if (!mobile(ph)) return "-9";
            Account a = byMobile(ph);
            if (a == null) return "-5";
            smsAccount(a);
            return "0";
        }
        if (action.equals("commend")) {
            if (!signed(p, s(p, "kcid") + KEY)) return "-99";
            Account a = login(p, "password");
            if (a == null) return "-1";
            a.recommended.add(s(p, "phone"));
            return "0";
        }
        return null;
    }

    private Account login(Map p, String pwdName) {
        Account a = byKcid(s(p, "kcid"));
        return a != null && Digest.hash(a.password).equals(s(p, pwdName)) ? a : null;
    }

    private void smsAccount(Account a) {
        sms(a.mobile, "Your account " + a.kcid + ", password " + a.password);
    }

    private void sms(String number, String text) {
        texts.add(number + ": " + text);
        System.out.println("SMS to " + number + ": " + text);
    }

    private static String s(Map p, String name) {
        Object v = p.get(name);
        return v == null ? "" : (String) v;
    }

    private static boolean signed(Map p, String text) {
        return Digest.hash(text).equals(s(p, "sign"));
    }

    private static boolean digits(String s) {
        if (s.length() == 0) return false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
        }
        return true;
    }

    private static boolean mobile(String s) {
        return s.length() == 11 && digits(s) && s.charAt(0) == '1';
    }

    /** True if dotted version a is lower than b. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
            if (m != n) return m < n;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
