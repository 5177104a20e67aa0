package com.sellania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Sellania app's server. This is NOT the real server: a small in-memory HTTP
 * server (the JDK's com.sun.net.httpserver) that answers every path the app's URL constants name,
 * with the reply formats the app's parsers read. Its state (users, balances, operators, plans,
 * bills, payment requests, notices, settings, commissions, DTH customers) is seeded from
 * stubs/server/seed.txt; transactions, history, orders and senders are recorded while it runs.
 * Every answer is computed from the request's parameters and that state.
 *
 * Tests: {@code StubServer s = StubServer.start(0); System.setProperty("sellania.base_url", s.baseUrl());}
 * ... {@code s.stop();}. Run alone: {@code main} listens on port 8080 (or the port given).
 */
public class StubServer {

    private static final String PLANS = "/api/plans";
    private static final String IMAGES = "/images/";

    /** Answers one request. */
    private interface Route {
        Object answer(Req r);
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** A 1x1 PNG served for every operator image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    // ---------------------------------------------------------------- state

    static final class User {
        final Seed.Rec rec;
        final String mobile;
        BigDecimal balance;
        BigDecimal dmrBalance;
        String lastLogin = "null";
        String lastActivity = "null";
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>();

        User(Seed.Rec rec) {
            this.rec = rec;
            this.mobile = rec.get("mobile");
            this.balance = money(rec.get("balance", "0"));
            this.dmrBalance = money(rec.get("dmrbalance", "0"));
        }

        String fullName() {
            return (rec.get("firstname") + " " + rec.get("lastname")).trim();
        }

        boolean needsOtp() {
            return !rec.get("otp").isEmpty();
        }
    }

    static final class Session {
        final String token;
        final User user;
        boolean otpPending;

        Session(String token, User user, boolean otpPending) {
            this.token = token;
            this.user = user;
            this.otpPending = otpPending;
        }
    }

    static final class Order {
        final String orderId;
        final String txnToken;
        final User user;
        final BigDecimal amount;
        final boolean dmr;
        boolean paid;
        boolean credited;

        Order(String orderId, String txnToken, User user, BigDecimal amount, boolean dmr) {
            this.orderId = orderId;
            this.txnToken = txnToken;
            this.user = user;
            this.amount = amount;
            this.dmr = dmr;
        }
    }

    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> userDefaults = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Seed.Rec> operators = new ArrayList<>();
    private final Map<String, Seed.Rec> prefixes = new LinkedHashMap<>();
    private final List<Seed.Rec> plans = new ArrayList<>();
    private final List<Seed.Rec> bills = new ArrayList<>();
    private final List<Seed.Rec> paymentRequests = new ArrayList<>();
    private final List<Seed.Rec> notices = new ArrayList<>();
    private final List<Seed.Rec> dthCustomers = new ArrayList<>();
    private final List<Map<String, Object>> senders = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int sequence = 1000;
    private final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private ExecutorService executor;

    // ---------------------------------------------------------------- public API

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port), seeded from the seed file (see Seed.locate). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer();
            server.seed(Seed.load(Seed.locate()));
            server.listen(port);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in could not start: " + e, e);
        }
    }

    /** http://127.0.0.1:port, the value for the system property sellania.base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The id of the newest order, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    /** Ends every session of the user, as an expired login: neither its tokens nor its mobile find one any more. */
    public synchronized void endSessions(String mobile) {
        sessions.values().removeIf(s -> s.user.mobile.equals(mobile));
    }

    /** Logs the user in as the login path does and returns the api token (OTP users start verified). */
    public synchronized String login(String mobile) {
        return newSession(user(mobile), false).token;
    }

    public synchronized String balance(String mobile) {
        return fmt(user(mobile).balance);
    }

    public synchronized String dmrBalance(String mobile) {
        return fmt(user(mobile).dmrBalance);
    }

    public synchronized void setBalance(String mobile, String amount) {
        user(mobile).balance = money(amount);
    }

    /** pending, accepted or rejected; null for an unknown id. */
    public synchronized String paymentRequestStatus(String id) {
        Seed.Rec req = paymentRequest(id);
        return req == null ? null : req.get("status");
    }

    /** Records a pending payment request from one user to the one who handles it; returns its id. */
    public synchronized String addPaymentRequest(String from, String to, String amount, String type) {
        Seed.Rec req = new Seed.Rec("payreq");
        String id = String.valueOf(++sequence);
        for (String[] kv : new String[][]{{"id", id}, {"from", from}, {"to", to}, {"mode", "UPI"}, {"amount", fmt(money(amount))},
                {"type", type}, {"bank", "HDFC Bank"}, {"account", "50100099887766"}, {"branch", "Connaught Place"},
                {"time", now()}, {"status", "pending"}}) {
            req.put(kv[0], kv[1]);
        }
        paymentRequests.add(req);
        return id;
    }

    /** UNPAID, PART PAID or PAID; null when no bill is seeded for the operator code and account. */
    public synchronized String billStatus(String operatorCode, String number) {
        Seed.Rec bill = bill(operatorCode, number);
        return bill == null ? null : bill.get("status");
    }

    /** Senders recorded through the create-sender path. */
    public synchronized List<Map<String, Object>> senders() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : senders) out.add(new LinkedHashMap<>(s));
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Server stand-in (not the real server) listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seeding

    private void seed(List<Seed.Rec> recs) {
        List<Seed.Rec> txns = new ArrayList<>();
        for (Seed.Rec r : recs) {
            switch (r.kind) {
                case "setting": settings.putAll(r.values); break;
                case "defaults": userDefaults.putAll(r.values); break;
                case "user": users.put(r.get("mobile"), new User(r)); break;
                case "operator": operators.add(r); break;
                case "prefix": prefixes.put(r.get("prefix"), r); break;
                case "plan": plans.add(r); break;
                case "bill":
                    if (r.get("status").isEmpty()) r.put("status", "UNPAID");
                    bills.add(r);
                    break;
                case "payreq": paymentRequests.add(r); break;
                case "notice": notices.add(r); break;
                case "dthcustomer": dthCustomers.add(r); break;
                case "txn": txns.add(r); break;
                default: throw new IllegalArgumentException("unknown seed record kind: " + r.kind);
            }
        }
        for (Seed.Rec t : txns) {
            User u = user(t.get("user"));
            Seed.Rec op = operator(t.get("operator"));
            String id = t.get("id");
            BigDecimal amount = money(t.get("amount"));
            String status = t.get("status", "SUCCESS");
            String time = t.get("time", now());
            u.transactions.add(txn(op, t.get("number"), amount, status, id, time));
            u.history.add(historyEntry(u, op.get("name") + " recharge of " + t.get("number"),
                    "FAILED".equals(status) ? "0.00" : fmt(amount), status, id, time));
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: its path and its parameters (query string and form body merged). */
    static final class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The trimmed value of the parameter, or "". */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        int code = 200;
        String type = "application/json; charset=UTF-8";
        try {
            Req req = new Req(normalise(ex.getRequestURI().getPath()));
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (raw.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                parseForm(new String(raw, StandardCharsets.UTF_8), req.params);
            }
            Object reply = route(req);
            if (reply == null) {
                code = 404;
                body = Json.write(failed("Not found: " + req.path)).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = "image/png";
                body = (byte[]) reply;
            } else if (reply instanceof Html) {
                type = "text/html; charset=UTF-8";
                body = ((Html) reply).text.getBytes(StandardCharsets.UTF_8);
            } else {
                body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = Json.write(failed("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String normalise(String path) {
        if (path == null || path.isEmpty()) return "/";
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    /** The paths of config.AppConstants (BASE_URL + path) and the policy pages the menus open. */
    private StubServer() {
        routes.put("/api/login", this::login);
        routes.put("/api/account", this::accountInfo);
        routes.put("/api/account/refresh", this::accountInfo);
        routes.put("/api/settings", r -> settingsReply());
        routes.put("/api/userinfo", this::userInfo);
        routes.put("/api/appdata", r -> loadData());
        routes.put("/api/operator/prepaid", r -> operatorLookup(r, "Prepaid"));
        routes.put("/api/operator/postpaid", r -> operatorLookup(r, "Postpaid"));
        routes.put("/api/recharge", r -> pay(r, false, null));
        routes.put("/api/recharge/prepaid", r -> pay(r, false, "Prepaid"));
        routes.put("/api/recharge/postpaid", r -> pay(r, false, "Postpaid"));
        routes.put("/api/recharge/gas", r -> pay(r, false, "Gas"));
        routes.put("/api/bill/pay", r -> pay(r, true, null));
        routes.put("/api/bill/fetch", this::billFetch);
        routes.put("/api/bill/view", this::billFetch);
        routes.put("/api/history", this::historyReply);
        routes.put("/api/transactions", this::transactionsReply);
        routes.put("/api/status", r -> transactionStatus(r, false));
        routes.put("/api/status/result", r -> transactionStatus(r, true));
        routes.put("/api/commissions", this::commissions);
        routes.put("/api/requests", this::paymentRequests);
        routes.put("/api/requests/accept", this::acceptPaymentRequest);
        routes.put("/api/requests/transfer", this::updatePaymentRequest);
        routes.put("/api/wallet/charges", this::wallet);
        routes.put("/api/wallet/order", this::addBalance);
        routes.put("/api/wallet/status", this::verifyPayment);
        routes.put("/api/wallet/callback", this::paytmCallback);
        routes.put("/api/ipay/sender", this::createSender);
        routes.put(PLANS, this::planReply);
        routes.put("/api/dth/info", this::dthInfo);
        routes.put("/terms-conditions", r -> policy("Terms and Conditions",
                "Recharges and bill payments made through " + site() + " are final once the operator confirms them.",
                "Keep your password and OTP secret; every request made with your login is yours."));
        routes.put("/privacy-policy", r -> policy("Privacy Policy",
                site() + " keeps your mobile number, name, email and transaction history to run your account.",
                "We never share them except with the operators and billers you pay."));
        routes.put("/refund-policy", r -> policy("Refund Policy",
                "A recharge or bill payment that fails is refunded to your wallet automatically.",
                "Raise a refund request from the transaction list within 7 days for a pending transaction."));
    }

    private synchronized Object route(Req r) {
        if (r.path.startsWith(IMAGES)) return PNG;
        Route route = routes.get(r.path);
        return route == null ? null : route.answer(r);
    }

    // ---------------------------------------------------------------- users and sessions

    private User user(String mobile) {
        User u = users.get(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        return u;
    }

    private Session newSession(User user, boolean otpPending) {
        String token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(++sequence);
        Session s = new Session(token, user, otpPending);
        sessions.put(token, s);
        user.lastLogin = user.lastActivity;
        user.lastActivity = now();
        if ("null".equals(user.lastLogin)) user.lastLogin = user.lastActivity;
        return s;
    }

    /**
     * The session of a request: the one of its "token" (an unknown token = none, so the answer is
     * FAILED); without a token ("", "0" or "null": HomeFragment's refresh and OTPActivity send none)
     * the newest session of its "mobile".
     */
    private Session session(Req r) {
        String token = r.get("token");
        if (!token.isEmpty() && !token.equals("0") && !token.equalsIgnoreCase("null")) return sessions.get(token);
        String mobile = r.get("mobile");
        Session found = null;
        for (Session s : sessions.values()) if (s.user.mobile.equals(mobile)) found = s;
        return found;
    }

    private static Map<String, Object> failed(String message) {
        return Json.obj("statuscode", "FAILED", "status", message);
    }

    private static final String BAD_TOKEN = "Invalid or expired session. Please login again.";

    // ---------------------------------------------------------------- login, account, settings

    private Object login(Req r) {
        String mobile = r.get("mobile");
        String password = r.get("password");
        if (mobile.isEmpty() || password.isEmpty()) return failed("Please enter your mobile number and password.");
        User u = users.get(mobile);
        if (u == null || !u.rec.get("password").equals(password)) return failed("Invalid mobile number or password.");
        Session s = newSession(u, u.needsOtp());
        return Json.obj("statuscode", "SUCCESS", "status", "Login successful. Welcome " + u.fullName() + "!", "apiToken", s.token);
    }

    /**
     * Account info (AccountRequest). A session waiting for its OTP answers LOGINOTP, unless the
     * request carries the right "otp" (OTPActivity posts it here): then the session is verified and
     * the answer is SUCCESS with the api token; a wrong OTP answers FAILED.
     */
    private Object accountInfo(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        User u = s.user;
        String otp = r.get("otp");
        if (s.otpPending && !otp.isEmpty()) {
            if (!u.rec.get("otp").equals(otp)) return failed("Invalid OTP. Please try again.");
            s.otpPending = false;
        }
        u.lastActivity = now();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("statuscode", s.otpPending ? "LOGINOTP" : "SUCCESS");
        reply.put("status", s.otpPending ? "OTP sent to your registered mobile number " + mask(u.mobile)
                : "Account details loaded");
        reply.put("balance", fmt(u.balance));
        reply.put("dmrbalance", fmt(u.dmrBalance));
        reply.put("lastlogin", u.lastLogin);
        reply.put("lastactivity", u.lastActivity);
        for (String k : new String[]{"email", "firstname", "lastname", "outletname", "dob", "role"}) reply.put(k, u.rec.get(k));
        for (Map.Entry<String, String> d : userDefaults.entrySet()) {
            reply.put(d.getKey(), u.rec.get(d.getKey(), d.getValue()));
        }
        reply.put("otpstatus", String.valueOf(s.otpPending));
        if (!s.otpPending) reply.put("apiToken", s.token);
        List<Object> list = new ArrayList<>();
        for (Seed.Rec n : notices) list.add(Json.obj("message", n.get("message"), "type", n.get("type")));
        reply.put("notices", list);
        Map<String, Object> last = u.transactions.isEmpty() ? null : u.transactions.get(u.transactions.size() - 1);
        reply.put("lastrecharge", last == null ? "null" : Json.obj("providername", last.get("providername"), "mn", last.get("mn"),
                "amt", last.get("amt"), "timestamp", last.get("timestamp"), "status", last.get("status")));
        return reply;
    }

    private Object settingsReply() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("statuscode", "SUCCESS");
        reply.put("status", "Settings loaded");
        for (String k : new String[]{"websitename", "supportcontact", "supportemail", "supportaddress", "supporthrs",
                "showbackground", "backgroundimagepath", "isusernamemobilenumber", "checkgst", "forcegst",
                "gstfieldsreadonly", "allowgstskip"}) {
            reply.put(k, settings.getOrDefault(k, ""));
        }
        reply.put("ipaydmr", Json.obj("name", settings.getOrDefault("ipayname", ""),
                "minamt", settings.getOrDefault("ipayminamt", ""), "maxamt", settings.getOrDefault("ipaymaxamt", ""),
                "displaymessage", settings.getOrDefault("ipaydisplaymessage", ""),
                "validationmessage", settings.getOrDefault("ipayvalidationmessage", "")));
        return reply;
    }

    private Object userInfo(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        return Json.obj("statuscode", "SUCCESS", "status", "Balance loaded", "balance", fmt(s.user.balance),
                "dmrbalance", fmt(s.user.dmrBalance));
    }

    // ---------------------------------------------------------------- app data, operators, plans

    private String site() {
        return settings.getOrDefault("websitename", "Sellania");
    }

    private Seed.Rec operator(String codeOrName) {
        if (codeOrName == null || codeOrName.isEmpty()) return null;
        for (Seed.Rec op : operators) if (op.get("code").equalsIgnoreCase(codeOrName)) return op;
        for (Seed.Rec op : operators) if (op.get("name").equalsIgnoreCase(codeOrName)) return op;
        return null;
    }

    private static Map<String, Object> field(Seed.Rec op, String n) {
        String type = op.get("field" + n);
        return Json.obj("enabled", String.valueOf(!type.isEmpty()), "type", type, "default", op.get("field" + n + "label"));
    }

    /**
     * Operators (with their extra fields and dropdown options) and, per operator, which plan lists
     * it has: "simple" / "roffer" name the plans path (the app only checks they are not empty),
     * a DTH "plan" is the operator code (the app passes it on to the plans path as "circle").
     */
    private Object loadData() {
        List<Object> ops = new ArrayList<>();
        List<Object> dropdowns = new ArrayList<>();
        List<Object> planList = new ArrayList<>();
        List<Object> dthList = new ArrayList<>();
        for (Seed.Rec op : operators) {
            String code = op.get("code");
            String image = baseUrl() + IMAGES + code.toLowerCase(Locale.ROOT) + ".png";
            ops.add(Json.obj("name", op.get("name"), "code", code, "servicetype", op.get("service"),
                    "enabled", op.get("enabled", "true"), "image", image, "label", image,
                    "accountlabel", op.get("accountlabel", "Number"), "fieldone", field(op, "1"), "fieldtwo", field(op, "2")));
            for (int n = 1; n <= 2; n++) {
                if (!"dropdown".equals(op.get("field" + n))) continue;
                for (String option : op.get("field" + n + "options").split(",")) {
                    if (!option.trim().isEmpty()) {
                        dropdowns.add(Json.obj("operatorcode", code, "option", option.trim(), "field", n));
                    }
                }
            }
            boolean simple = false, roffer = false, dth = false;
            for (Seed.Rec p : plans) {
                if (!p.get("operator").equals(code)) continue;
                simple |= p.get("type").equals("simple");
                roffer |= p.get("type").equals("roffer");
                dth |= p.get("type").equals("dth");
            }
            if (simple || roffer) {
                planList.add(Json.obj("operator", op.get("name"), "code", code,
                        "simple", simple ? baseUrl() + PLANS + "?type=simple&operator=" + code : "",
                        "roffer", roffer ? baseUrl() + PLANS + "?type=roffer&operator=" + code : ""));
            }
            if (dth || !op.get("custinfo").isEmpty()) {
                dthList.add(Json.obj("operator", op.get("name"), "code", code, "custinfo", op.get("custinfo"),
                        "plan", dth ? code : ""));
            }
        }
        return Json.obj("statuscode", "SUCCESS", "status", "Data loaded", "operators", ops, "dropdowns", dropdowns,
                "plans", planList, "dthplans", dthList);
    }

    /**
     * Operator of a number from its first four digits (the "prefix" seed records). When the
     * prefix belongs to the other connection type, the same brand's operator of the asked service
     * is answered (9810 is Airtel; asked for Postpaid it answers Airtel Postpaid).
     */
    private Object operatorLookup(Req r, String service) {
        String number = digits(r.get("number"));
        if (number.length() < 4) return failed("Please enter at least 4 digits of the number.");
        Seed.Rec prefix = prefixes.get(number.substring(0, 4));
        Seed.Rec op = prefix == null ? null : operator(prefix.get("operator"));
        if (op != null && !service.equals(op.get("service"))) {
            String brand = op.get("name").split(" ")[0];
            Seed.Rec same = null;
            for (Seed.Rec o : operators) {
                if (service.equals(o.get("service")) && o.get("name").split(" ")[0].equalsIgnoreCase(brand)) same = o;
            }
            op = same;
        }
        if (op == null) return failed("Operator not found for " + number + ". Please select the operator.");
        return Json.obj("statuscode", "SUCCESS", "status", "Operator found", "operator", op.get("code"));
    }

    /**
     * Plans of one operator (PlanListFragment, GET): type simple (browse plans, the default), roffer
     * (offers for the number) or dth; the operator is named by code or name in "operator", else in
     * "circle". {"statuscode","status","plans":[{"amount","name","desc"}]}.
     */
    private Object planReply(Req r) {
        String type = r.get("type").toLowerCase(Locale.ROOT);
        if (!type.equals("roffer") && !type.equals("dth")) type = "simple";
        Seed.Rec op = operator(r.get("operator"));
        if (op == null) op = operator(r.get("circle"));
        if (op == null) return failed("Unknown operator " + r.get("circle") + ".");
        List<Object> list = new ArrayList<>();
        for (Seed.Rec p : plans) {
            if (!p.get("operator").equals(op.get("code")) || !p.get("type").equals(type)) continue;
            String category = p.get("category", type.equals("roffer") ? "Special Offer" : "Plan");
            list.add(Json.obj("amount", p.get("amount"), "name", category + " | " + p.get("validity"), "desc", p.get("desc")));
        }
        String number = r.get("number");
        return Json.obj("statuscode", "SUCCESS", "status", list.isEmpty() ? "No plans found for " + op.get("name") + "."
                        : list.size() + " plans of " + op.get("name") + (type.equals("roffer") && !number.isEmpty() ? " for " + number : ""),
                "plans", list);
    }

    /** DTH customer info (GET ?token=&number=&operator=<the operator's custinfo code>). */
    private Object dthInfo(Req r) {
        if (session(r) == null) return Json.obj("statuscode", "FAILED", "status", "0", "message", BAD_TOKEN);
        String number = r.get("number");
        Seed.Rec op = null;
        for (Seed.Rec o : operators) {
            if (!o.get("custinfo").isEmpty() && o.get("custinfo").equalsIgnoreCase(r.get("operator"))) op = o;
        }
        if (number.isEmpty()) return Json.obj("statuscode", "FAILED", "status", "0", "message", "Please enter the customer id.");
        for (Seed.Rec c : dthCustomers) {
            if (op != null && c.get("number").equals(number) && c.get("operator").equals(op.get("code"))) {
                List<Object> records = new ArrayList<>();
                records.add(Json.obj("customerName", c.get("name"), "Balance", c.get("balance"), "status", c.get("status"),
                        "planname", c.get("plan"), "MonthlyRecharge", c.get("monthly"), "NextRechargeDate", c.get("nextdate")));
                return Json.obj("statuscode", "SUCCESS", "tel", number, "operator", op.get("name"), "status", "1",
                        "message", "Customer found", "records", records);
            }
        }
        return Json.obj("statuscode", "FAILED", "tel", number, "operator", op == null ? "" : op.get("name"), "status", "0",
                "message", "No customer found for " + number);
    }

    // ---------------------------------------------------------------- recharge and bill payment

    private static Map<String, Object> txn(Seed.Rec op, String number, BigDecimal amount, String status, String id, String time) {
        String n = id.replaceAll("\\D", "");
        return Json.obj("tranid", id, "reqid", "REQ" + n, "optranid", "SUCCESS".equals(status) ? "OP" + n : "",
                "providername", op.get("name"), "mn", number, "amt", fmt(amount), "status", status, "timestamp", time,
                "isrefundrequest", "false", "isrefundprocessed", "false");
    }

    private static Map<String, Object> historyEntry(User u, String summary, String deduction, String status, String txnId, String time) {
        return Json.obj("summary", summary, "deduction", deduction, "balance", fmt(u.balance), "status", status,
                "timestamp", time, "isrefundrequest", "false", "isrefundprocessed", "false", "tranid", txnId);
    }

    private static void addHistory(User u, String summary, String deduction, String txnId, boolean dmr) {
        Map<String, Object> h = historyEntry(u, summary, deduction, "SUCCESS", txnId, now());
        if (dmr) h.put("balance", fmt(u.dmrBalance));
        u.history.add(h);
    }

    private static Map<String, Object> payReply(String statuscode, String title, String message, Session s) {
        return Json.obj("statuscode", statuscode, "status", message, "title", title,
                "balance", s == null ? "" : fmt(s.user.balance), "txnid", "", "token", s == null ? "" : s.token);
    }

    /**
     * Recharge or bill payment: checks the session, the operator (and that it belongs to the
     * endpoint's service when one is given), the number, the amount, the bill when one is seeded
     * for the account, and the balance; then deducts, records the transaction and a history entry.
     */
    private Object pay(Req r, boolean billPay, String service) {
        String what = billPay ? "Bill Payment" : "Recharge";
        String refused = what + " Failed";
        Session s = session(r);
        if (s == null) return payReply("FAILED", refused, BAD_TOKEN, null);
        User u = s.user;
        if (s.otpPending) return payReply("FAILED", refused, "Please verify the OTP first.", s);
        String opParam = r.get("operator");
        Seed.Rec op = operator(opParam);
        if (op == null) {
            return payReply("FAILED", refused, opParam.isEmpty() ? "Please select an operator." : "Unknown operator " + opParam + ".", s);
        }
        if (!"true".equals(op.get("enabled", "true"))) {
            return payReply("FAILED", refused, op.get("name") + " is not available right now.", s);
        }
        if (service != null && !service.equals(op.get("service")) && !("Postpaid".equals(service) && !"Prepaid".equals(op.get("service")))) {
            return payReply("FAILED", refused, op.get("name") + " is not a " + service + " operator.", s);
        }
        String number = r.get("number");
        // the bill-pay form sends "<consumer number>|<customer mobile>"
        if (number.indexOf('|') >= 0) number = number.substring(0, number.indexOf('|')).trim();
        if (number.isEmpty()) return payReply("FAILED", refused, "Please enter a valid " + op.get("accountlabel", "number") + ".", s);
        BigDecimal amount;
        try {
            amount = money(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) return payReply("FAILED", refused, "Please enter a valid amount.", s);
        Seed.Rec bill = bill(op.get("code"), number);
        if (bill != null && (billPay || !"Prepaid".equals(op.get("service")))) {
            if ("PAID".equals(bill.get("status"))) {
                return payReply("FAILED", refused, "The bill of " + number + " is already paid.", s);
            }
            BigDecimal due = money(bill.get("amount"));
            BigDecimal max = money(bill.get("maxamount", bill.get("amount")));
            if (amount.compareTo(max) > 0) {
                return payReply("FAILED", refused, "Amount is more than the maximum bill amount Rs " + fmt(max) + ".", s);
            }
            if (amount.compareTo(due) < 0 && !"true".equals(bill.get("acceptpartpayment"))) {
                return payReply("FAILED", refused, "Part payment is not accepted. Bill amount is Rs " + fmt(due) + ".", s);
            }
        }
        if (u.balance.compareTo(amount) < 0) {
            return payReply("FAILED", refused, "Insufficient balance. Your balance is Rs " + fmt(u.balance) + ".", s);
        }
        String id = "TXN" + (++sequence);
        String status = "SUCCESS";
        String digitsOnly = digits(number);
        if (!settings.getOrDefault("failsuffix", "").isEmpty() && digitsOnly.endsWith(settings.get("failsuffix"))) status = "FAILED";
        else if (!settings.getOrDefault("pendingsuffix", "").isEmpty() && digitsOnly.endsWith(settings.get("pendingsuffix"))) status = "PENDING";
        if (!"FAILED".equals(status)) u.balance = u.balance.subtract(amount);
        String time = now();
        u.transactions.add(txn(op, number, amount, status, id, time));
        String summary = op.get("name") + " " + (billPay || bill != null ? "bill payment" : "recharge") + " of " + number;
        u.history.add(historyEntry(u, summary, "FAILED".equals(status) ? "0.00" : fmt(amount), status, id, time));
        if (bill != null && "SUCCESS".equals(status)) {
            BigDecimal left = money(bill.get("amount")).subtract(amount).max(BigDecimal.ZERO);
            bill.put("amount", fmt(left));
            bill.put("status", left.signum() == 0 ? "PAID" : "PART PAID");
            if (left.signum() == 0) bill.put("acceptpayment", "false");
        }
        String of = what + " of Rs " + fmt(amount) + " for " + number + " (" + op.get("name") + ")";
        Map<String, Object> reply;
        if ("SUCCESS".equals(status)) {
            reply = payReply(status, what + " Successful", of + " is successful. Txn ID " + id + ".", s);
        } else if ("PENDING".equals(status)) {
            reply = payReply(status, what + " Pending", of + " is pending with the operator. Txn ID " + id + ".", s);
        } else {
            reply = payReply(status, refused, of + " was declined by the operator. No amount was deducted.", s);
        }
        reply.put("txnid", id);
        return reply;
    }

    private Seed.Rec bill(String operatorCode, String number) {
        for (Seed.Rec b : bills) {
            if (b.get("operator").equalsIgnoreCase(operatorCode) && b.get("number").equals(number)) return b;
        }
        return null;
    }

    private Object billFetch(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        String opParam = r.get("operator");
        Seed.Rec op = operator(opParam);
        if (op == null) return failed(opParam.isEmpty() ? "Please select an operator." : "Unknown operator " + opParam + ".");
        String number = r.get("number");
        if (number.isEmpty()) return failed("Please enter a valid " + op.get("accountlabel", "account number") + ".");
        Seed.Rec b = bill(op.get("code"), number);
        if (b == null) {
            // no "bill" key: the app's "no bill" case
            return Json.obj("statuscode", "SUCCESS", "status", "No bill due for " + number + " (" + op.get("name") + ").");
        }
        Map<String, Object> bill = Json.obj("billamount", b.get("amount"), "billsummary", b.get("summary"),
                "duedate", b.get("duedate", "NA"), "maxbillamount", b.get("maxamount", b.get("amount")),
                "acceptpayment", b.get("acceptpayment", "true"), "acceptpartpayment", b.get("acceptpartpayment", "false"),
                "status", b.get("status"));
        return Json.obj("statuscode", "SUCCESS", "status", "Bill fetched for " + b.get("name"), "bill", bill);
    }

    // ---------------------------------------------------------------- lists, status, commissions

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** History and transactions are bare JSON arrays; an empty list is "[]" (the parsers' no-record case). */
    private Object historyReply(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        return newestFirst(s.user.history);
    }

    private Object transactionsReply(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        return newestFirst(s.user.transactions);
    }

    /**
     * One recorded transaction of the user, named by "txnid". StatusHandler reads the text in "status";
     * StatusResultHandler reads the transaction's own status (SUCCESS, PENDING, FAILED) as the statuscode.
     */
    private Object transactionStatus(Req r, boolean asStatuscode) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        String id = r.get("txnid");
        Map<String, Object> t = null;
        for (Map<String, Object> each : s.user.transactions) if (id.equals(each.get("tranid"))) t = each;
        if (t == null) return failed("Transaction " + id + " not found.");
        String text = "Transaction " + id + ": " + t.get("providername") + " " + t.get("mn") + " Rs " + t.get("amt")
                + " is " + t.get("status") + (((String) t.get("optranid")).isEmpty() ? "" : " (operator ref " + t.get("optranid") + ")") + ".";
        return Json.obj("statuscode", asStatuscode ? t.get("status") : "SUCCESS", "status", text);
    }

    /** CommissionHandler: bare array, one entry per service type, each with its operators' commission. */
    private Object commissions(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        Map<String, List<Object>> byService = new LinkedHashMap<>();
        for (Seed.Rec op : operators) {
            if (!"true".equals(op.get("enabled", "true"))) continue;
            boolean percent = Boolean.parseBoolean(op.get("ispercent", "true"));
            List<Object> slabs = new ArrayList<>();
            if (!op.get("slab").isEmpty()) {
                for (String part : op.get("slab").split(",")) {
                    String[] range = part.split(":")[0].split("-");
                    slabs.add(Json.obj("min", Integer.parseInt(range[0].trim()), "max", Integer.parseInt(range[1].trim()),
                            "ispercent", percent, "commission", part.split(":")[1].trim()));
                }
            }
            Map<String, Object> item = Json.obj("providername", op.get("name"), "providercode", op.get("code"),
                    "ispercent", percent, "commission", op.get("commission", "0.00"),
                    "isslab", !slabs.isEmpty(), "slabcount", slabs.size());
            if (!slabs.isEmpty()) item.put("slab", slabs);
            byService.computeIfAbsent(op.get("service"), k -> new ArrayList<>()).add(item);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byService.entrySet()) {
            out.add(Json.obj("providertype", e.getKey(), "icon", baseUrl() + IMAGES + e.getKey().toLowerCase(Locale.ROOT).replace(' ', '-') + ".png",
                    "providerscount", e.getValue().size(), "data", e.getValue()));
        }
        return out;
    }

    // ---------------------------------------------------------------- payment requests

    private Seed.Rec paymentRequest(String id) {
        for (Seed.Rec p : paymentRequests) if (p.get("id").equals(id)) return p;
        return null;
    }

    /** Pending requests addressed to the session's user (a dealer), of one wallet type or all. */
    private Object paymentRequests(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        String type = r.get("type");
        List<Object> list = new ArrayList<>();
        for (Seed.Rec p : paymentRequests) {
            if (!p.get("to").equals(s.user.mobile) || !"pending".equals(p.get("status"))) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(p.get("type"))) continue;
            User from = users.get(p.get("from"));
            list.add(Json.obj("id", p.get("id"), "username", p.get("from"), "name", from == null ? "" : from.fullName(),
                    "paymentmode", p.get("mode"), "amount", p.get("amount"), "type", p.get("type"), "bankname", p.get("bank"),
                    "accountnumber", p.get("account"), "branch", p.get("branch"), "time", p.get("time", "null")));
        }
        return Json.obj("statuscode", "SUCCESS", "status", list.isEmpty() ? "No pending requests." : list.size() + " requests",
                "requests", list);
    }

    private static void credit(User from, User to, BigDecimal amount, String type, String reference) {
        boolean dmr = "DMR".equalsIgnoreCase(type);
        from.balance = from.balance.subtract(amount);
        if (dmr) to.dmrBalance = to.dmrBalance.add(amount);
        else to.balance = to.balance.add(amount);
        addHistory(from, "Balance transfer to " + to.mobile + " (" + to.fullName() + ") for " + reference, fmt(amount), reference, false);
        addHistory(to, "Balance received from " + from.mobile + " (" + from.fullName() + ") for " + reference, "-" + fmt(amount), reference, dmr);
    }

    /**
     * Accept (AcceptApi, no request id): finds the pending request of the user in "name" for that
     * amount (and the type in "field3") addressed to the session's user and checks the balance;
     * answers CRDR ("still to be credited": the app then posts the credit step to the transfer path
     * with the request id and status 1).
     */
    private Object acceptPaymentRequest(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        User dealer = s.user;
        String username = r.get("name");
        String amountText = r.get("amount");
        String type = r.get("field3");
        Seed.Rec req = null;
        for (Seed.Rec p : paymentRequests) {
            if (p.get("to").equals(dealer.mobile) && p.get("from").equals(username) && "pending".equals(p.get("status"))
                    && (amountText.isEmpty() || sameAmount(p.get("amount"), amountText))
                    && (type.isEmpty() || type.equalsIgnoreCase(p.get("type")))) {
                req = p;
                break;
            }
        }
        if (req == null) return failed("No pending request from " + username + " for Rs " + amountText + ".");
        BigDecimal amount = money(req.get("amount"));
        if (dealer.balance.compareTo(amount) < 0) return failed("Insufficient balance. Your balance is Rs " + fmt(dealer.balance) + ".");
        User to = users.get(req.get("from"));
        return Json.obj("statuscode", "CRDR", "status", "Request " + req.get("id") + " of Rs " + fmt(amount) + " from "
                + (to == null ? req.get("from") : to.fullName()) + " approved. Crediting the " + walletName(req.get("type")) + " wallet.");
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return money(a).compareTo(money(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String walletName(String type) {
        return "DMR".equalsIgnoreCase(type) ? "DMR" : "Main";
    }

    /**
     * The state change of a request (ResultHandler's credit step / TransferApi's reject): field1 =
     * request id, field2 = 1 credits the requester (Main or DMR wallet by the request's type) from
     * the session's user and marks it accepted, 2 marks it rejected.
     */
    private Object updatePaymentRequest(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        String id = r.get("field1");
        String status = r.get("field2");
        Seed.Rec req = paymentRequest(id);
        if (req == null) return failed("Payment request " + id + " not found.");
        if (!req.get("to").equals(s.user.mobile)) return failed("Payment request " + id + " is not addressed to you.");
        if (!"pending".equals(req.get("status"))) return failed("Payment request " + id + " is already " + req.get("status") + ".");
        if (status.equals("1")) {
            User to = users.get(req.get("from"));
            BigDecimal amount = money(req.get("amount"));
            if (to == null) return failed("Unknown user " + req.get("from") + ".");
            if (s.user.balance.compareTo(amount) < 0) return failed("Insufficient balance. Your balance is Rs " + fmt(s.user.balance) + ".");
            credit(s.user, to, amount, req.get("type"), "request " + id);
            req.put("status", "accepted");
            return Json.obj("statuscode", "SUCCESS", "status", "Payment request " + id + " accepted: Rs " + fmt(amount) + " credited to "
                    + to.fullName() + " (" + to.mobile + ") " + walletName(req.get("type")) + " wallet.");
        }
        if (status.equals("2")) {
            req.put("status", "rejected");
            return Json.obj("statuscode", "SUCCESS", "status", "Payment request " + id + " rejected.");
        }
        return failed("Unknown status " + status + " (1 = accept, 2 = reject).");
    }

    // ---------------------------------------------------------------- wallet, orders, senders

    private Object wallet(Req r) {
        if (session(r) == null) return failed(BAD_TOKEN);
        return Json.obj("statuscode", "SUCCESS", "status", "Wallet details loaded",
                "upicharge", settings.getOrDefault("upicharge", "0.00"), "cardcharge", settings.getOrDefault("cardcharge", "0.00"),
                "netbankingcharge", settings.getOrDefault("netbankingcharge", "0.00"));
    }

    private Object addBalance(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        BigDecimal amount;
        try {
            amount = money(r.get("amount"));
        } catch (NumberFormatException e) {
            return failed("Please enter a valid amount.");
        }
        BigDecimal min = money(settings.getOrDefault("pgminamt", "1"));
        BigDecimal max = money(settings.getOrDefault("pgmaxamt", "100000"));
        if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            return failed("Amount must be between Rs " + fmt(min) + " and Rs " + fmt(max) + ".");
        }
        String orderId = "ORD" + (++sequence);
        String txnToken = "ptm" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        orders.put(orderId, new Order(orderId, txnToken, s.user, amount, r.get("mode").toLowerCase(Locale.ROOT).contains("dmr")));
        return Json.obj("statuscode", "SUCCESS", "status", "Order " + orderId + " created", "orderid", orderId,
                "mid", settings.getOrDefault("paytmmid", "SELLAN00000000000001"), "token", txnToken);
    }

    /** Answers from the order's state: unpaid -> FAILED; paid -> SUCCESS, crediting the wallet once. */
    private Object verifyPayment(Req r) {
        String orderId = r.get("orderid");
        Order o = orders.get(orderId);
        if (o == null) return failed("Order " + orderId + " not found.");
        if (!o.paid) return failed("Payment not received for order " + orderId + ". No amount was added.");
        if (!o.credited) {
            o.credited = true;
            if (o.dmr) o.user.dmrBalance = o.user.dmrBalance.add(o.amount);
            else o.user.balance = o.user.balance.add(o.amount);
            addHistory(o.user, "Wallet top-up through Paytm, order " + orderId, "-" + fmt(o.amount), orderId, o.dmr);
        }
        return Json.obj("statuscode", "SUCCESS", "status", "Rs " + fmt(o.amount) + " added to your " + (o.dmr ? "DMR" : "Main")
                + " wallet (order " + orderId + ").");
    }

    /**
     * The payment gateway's result for an order (the Paytm SDK stand-in posts it to the order's
     * callback URL): TXN_SUCCESS with the order's own token marks the order paid.
     */
    private Object paytmCallback(Req r) {
        Order o = orders.get(r.get("ORDERID"));
        if (o == null) return failed("Order " + r.get("ORDERID") + " not found.");
        if (!o.txnToken.equals(r.get("TXNTOKEN"))) return failed("Transaction token does not match order " + o.orderId + ".");
        if ("TXN_SUCCESS".equals(r.get("STATUS"))) o.paid = true;
        return Json.obj("statuscode", "SUCCESS", "status", "Order " + o.orderId + (o.paid ? " paid." : " not paid."));
    }

    private Object createSender(Req r) {
        Session s = session(r);
        if (s == null) return failed(BAD_TOKEN);
        String mobile = digits(r.get("mobile"));
        String name = r.get("name");
        String pincode = r.get("pincode");
        if (mobile.length() != 10) return failed("Please enter a valid 10 digit sender mobile number.");
        if (name.isEmpty()) return failed("Please enter the sender's name.");
        if (pincode.isEmpty()) return failed("Please enter the sender's pincode.");
        for (Map<String, Object> existing : senders) {
            if (mobile.equals(existing.get("mobile"))) return failed("Sender " + mobile + " is already registered.");
        }
        senders.add(Json.obj("mobile", mobile, "name", name, "pincode", pincode, "createdby", s.user.mobile));
        return Json.obj("statuscode", "SUCCESS", "status", "Sender " + name + " (" + mobile + ") registered successfully.");
    }

    private Html policy(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append(" - ").append(site()).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String p : paragraphs) sb.append("<p>").append(p).append("</p>");
        sb.append("<p>Questions: ").append(settings.getOrDefault("supportemail", "")).append(", ")
                .append(settings.getOrDefault("supportcontact", "")).append(".</p></body></html>");
        return new Html(sb.toString());
    }

    // ---------------------------------------------------------------- small helpers

    static BigDecimal money(String text) {
        return new BigDecimal(text.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String mask(String mobile) {
        return mobile.length() < 4 ? mobile : "XXXXXX" + mobile.substring(mobile.length() - 4);
    }
}
