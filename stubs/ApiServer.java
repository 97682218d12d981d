/*
 * Stand-in for the app's web API, which can't be had here: a small working server on the JDK alone.
 * It keeps users with wallets (distributors and their retailers), recharges and bill payments,
 * refunds, transfers, payment requests, disputes, OTPs (written to this console, the SMS stand-in)
 * and commissions, and answers every path the app calls in the format its screens parse.
 * Run it on its own from the project's root: java stubs/ApiServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApiServer {
    public static final String NOTICE = "Welcome to Icash: recharges, bills and transfers around the clock.";
    /** Commission in percent by operator kind; a distributor earns a fifth of its retailers'. */
    static final Map<String, Double> RATES = Map.of("mobile", 3.0, "dth", 4.0, "datacard", 2.5, "postpaid", 1.0, "mseb", 0.5);

    static class User {
        String id, pwd, type, name, email = "", mobile = "", parent, lastLogin = "First login";
        double balance;
        User(String id, String pwd, String type, String name, double balance, String parent) {
            this.id = id; this.pwd = pwd; this.type = type; this.name = name; this.balance = balance; this.parent = parent;
        }
    }
    static class Op { String code, name, kind; Op(String c, String n, String k) { code = c; name = n; kind = k; } }
    static class Recharge { String id, ref, user, op, number, status; double amount; LocalDate date; }
    static class Bill { String unit; double amount; boolean paid; Bill(String u, double a) { unit = u; amount = a; } }
    /** One wallet movement: what the account, top-up, refund and payment reports are made of. */
    static class Entry {
        String user, kind, description, remark, other; double before, amount, after; LocalDate date; String id;
    }
    static class Dispute { String id, user, mobile, message, status = "Pending"; LocalDate date; }
    static class Commission { String user; Recharge recharge; double commission; }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Op> ops = new LinkedHashMap<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final List<Dispute> disputes = new ArrayList<>();
    final List<Commission> commissions = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();
    /** The form last posted to each path, as received. */
    public final Map<String, Map<String, String>> sent = new java.util.concurrent.ConcurrentHashMap<>();
    final Random random = new Random();
    int next = 1000;
    HttpServer http;

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public static ApiServer start(int port) throws Exception {
        ApiServer server = new ApiServer();
        server.seed();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    void seed() throws Exception {
        users.put("D1001", new User("D1001", "dist123", "Distributor", "Shree Distributors", 10000, null));
        users.put("A2001", new User("A2001", "agent123", "Agent", "Sai Mobile Shop", 5000, "D1001"));
        users.put("A2002", new User("A2002", "agent456", "Agent", "Om Telecom", 2000, "D1001"));
        users.get("A2001").mobile = "9822000001";
        users.get("A2001").email = "sai@shop.example";
        users.get("A2002").mobile = "9822000002";
        users.get("A2002").email = "om@telecom.example";
        // the operators of the app's own arrays, code to name
        NodeList arrays = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/arrays.xml")).getElementsByTagName("string-array");
        Map<String, List<String>> byName = new HashMap<>();
        for (int i = 0; i < arrays.getLength(); i++) {
            Element array = (Element) arrays.item(i);
            NodeList items = array.getElementsByTagName("item");
            List<String> values = new ArrayList<>();
            for (int j = 0; j < items.getLength(); j++) values.add(items.item(j).getTextContent());
            byName.put(array.getAttribute("name"), values);
        }
        for (String kind : List.of("mobile", "dth", "datacard", "postpaid")) {
            List<String> names = byName.get(kind + "_operator"), codes = byName.get(kind + "_operator_codec");
            for (int i = 0; i < codes.size(); i++) ops.put(codes.get(i), new Op(codes.get(i), names.get(i), kind));
        }
        ops.put("MSEB", new Op("MSEB", "MSEB", "mseb"));
        bills.put("100000000001", new Bill("4637", 1250.50));
        bills.put("100000000002", new Bill("4521", 845.00));
        bills.put("100000000003", new Bill("4316", 2310.75));
    }

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            sent.put(path, form);
            String reply;
            synchronized (this) {
                reply = answer(path, form);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    String answer(String path, Map<String, String> f) {
        if (path.equals("mobile_api_new/alert")) return NOTICE;
        if (path.equals("mobile_api/balance1")) {
            if (!users.containsKey(f.get("username"))) return "Invalid user";
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(f.get("username"), otp);
            System.out.println("SMS to " + f.get("username") + ": your OTP is " + otp);
            return "OTP sent";
        }
        if (path.equals("mobile_api/balance2")) return String.valueOf(otps.containsKey(f.get("username")) && otps.remove(f.get("username")).equals(f.get("otp")));
        User u = users.get(f.get("username"));
        if (u == null || !u.pwd.equals(f.get("pwd"))) return "Invalid username or password";
        boolean dist = u.type.equals("Distributor");
        LocalDate day = date(f.get("date"));
        switch (path) {
            case "mobile_api/balance": {
                String last = u.lastLogin;
                u.lastLogin = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                return money(u.balance) + "&" + u.type + "&" + last;
            }
            case "mobile_api/api": {
                Op op = ops.get(f.get("operatorcode"));
                if (op == null) return "Invalid operator";
                return recharge(u, op, f.get("number"), f.get("amount"));
            }
            case "mobile_api/mseb_amt":
            case "mobile_api/mseb": {
                Bill bill = bills.get(f.get("consumer_number"));
                if (bill == null || !bill.unit.equals(f.get("billing_unit"))) return "Consumer not found in this billing unit";
                if (bill.paid) return "No bill due";
                return path.endsWith("_amt") ? money(bill.amount) + "#" : recharge(u, ops.get("MSEB"), f.get("consumer_number"), f.get("amount"));
            }
            case "mobile_api/money_transfer": {
                Double amount = amount(f.get("tras_amount"));
                if (amount == null) return "Invalid amount";
                if (f.get("ifsc") == null || !f.get("ifsc").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return "Invalid IFSC code";
                if (amount > u.balance) return "Insufficient balance";
                move(u, "Money Transfer", -amount, f.get("tras_type") + " to A/c " + f.get("ac_no"), null);
                return "1";
            }
            case "androidapp_mobile_api/payment_request": {
                Double amount = amount(f.get("amount"));
                if (amount == null) return "Invalid amount";
                return "Your request for Rs " + money(amount) + " by " + f.get("payMode") + " (" + f.get("bankName") + ") is received and will be credited after verification";
            }
            case "mobile_api/change_pwd":
                if (!u.pwd.equals(f.get("oldpwd"))) return "Old password is wrong";
                if (f.get("newpwd") == null || f.get("newpwd").isEmpty()) return "Enter a new password";
                u.pwd = f.get("newpwd");
                return "success";
            case "mobile_api/getTransaction":
                return rows(last(recharges(r -> r.user.equals(u.id)), 10), true);
            case "mobile_api/dist_getTransaction":
                return rows(last(recharges(r -> mine(u, r.user)), 10), false);
            case "mobile_api/searchTransaction":
            case "mobile_api/searchTransaction1":
                return rows(recharges(r -> mine(u, r.user) && r.number.equals(f.get("mobile"))), false);
            case "mobile_api/searchTransactionDate":
            case "mobile_api/dist_recharge_report":
            case "androidapp_mobile_api_new/dist_recharge_report": {
                // from date to todate when one is sent, of one number when one is sent
                LocalDate to = f.get("todate") == null ? day : date(f.get("todate"));
                return rows(recharges(r -> mine(u, r.user) && !r.date.isBefore(day) && !r.date.isAfter(to)
                        && ofNumber(f.get("mobile"), r.number)), false);
            }
            case "mobile_api_new/dist_recharge_report":
                return rows(recharges(r -> dist && u.id.equals(users.get(r.user).parent)), false);
            case "mobile_api/complain": {
                Double amount = amount(f.get("amount"));
                if (f.get("mobile") == null || f.get("mobile").isEmpty() || amount == null || f.get("message") == null || f.get("message").trim().isEmpty())
                    return "Mobile, amount and message are required";
                Dispute d = new Dispute();
                d.id = "C" + next++; d.user = u.id; d.mobile = f.get("mobile"); d.message = f.get("message").trim(); d.date = day;
                disputes.add(d);
                return "success";
            }
            case "mobile_api/getComplain":
                return disputes.stream().filter(d -> d.user.equals(u.id) && d.date.equals(day)
                                && ofNumber(f.get("mobile"), d.mobile))
                        .map(d -> String.join("#", d.id, d.mobile, d.message, d.date.toString(), d.status)).collect(Collectors.joining("@"));
            case "mobile/refund_report":
            case "mobile_api/dist_refund_report":
                return entries(u, "Refund", day).map(e -> String.join("#", e.description, money(e.before), money(e.amount), money(e.after))).collect(Collectors.joining("@"));
            case "mobile/topup_history":
                return entries(u, "Topup", day).map(e -> String.join("#", e.description, money(e.amount), money(e.before), money(e.after), e.date.toString())).collect(Collectors.joining("@"));
            case "mobile/account_report":
                return entries(u, null, day).map(e -> String.join("#", e.description, money(e.before), money(e.amount), money(e.after), e.date.toString())).collect(Collectors.joining("@"));
            case "mobile_api/getCommission":
                return ops.values().stream().map(o -> o.name + "#" + money(RATES.get(o.kind) * (dist ? 0.2 : 1)) + "%").collect(Collectors.joining("@"));
            case "androidapp_mobile_api_new/commission_report":
            case "androidapp_mobile_api_new/commission_retaile":
                return commissions.stream().filter(c -> c.user.equals(u.id) && c.recharge.date.equals(day))
                        .map(c -> String.join("#", c.recharge.id, ops.get(c.recharge.op).name, money(c.commission), money(c.recharge.amount), c.recharge.number))
                        .collect(Collectors.joining("@"));
            case "androidapp_mobile_api/registration": {
                if (!dist) return "Only a distributor can register a retailer";
                for (String key : List.of("name", "email", "mobile", "address"))
                    if (f.get(key) == null || f.get(key).trim().isEmpty()) return "Please enter all field";
                if (!f.get("mobile").matches("\\d{10}")) return "Enter a valid 10 digit mobile number";
                User r = new User("A" + next++, String.format("%06d", random.nextInt(1000000)), "Agent", f.get("name"), 0, u.id);
                r.email = f.get("email"); r.mobile = f.get("mobile");
                users.put(r.id, r);
                return "Retailer registered. Login ID: " + r.id + " Password: " + r.pwd;
            }
            case "mobile_api/list_retailar":
                return users.values().stream().filter(r -> u.id.equals(r.parent))
                        .map(r -> String.join("#", r.id, r.name, r.mobile, r.email)).collect(Collectors.joining(" ~ "));
            case "mobile_api/addBalance":
            case "mobile_api/revertBalance": {
                User other = users.get(f.get("OthersId"));
                if (!dist || other == null || !u.id.equals(other.parent)) return "Retailer not found";
                Double amount = amount(f.get("amount"));
                if (amount == null) return "Invalid amount";
                boolean add = path.endsWith("addBalance");
                User from = add ? u : other, to = add ? other : u;
                if (amount > from.balance) return "Insufficient balance";
                String remark = f.get("message") == null ? "" : f.get("message");
                move(from, "Transfer", -amount, "Balance transferred to " + to.id, to.id).remark = remark;
                move(to, "Topup", amount, "Balance received from " + from.id, from.id).remark = remark;
                return add ? "Rs " + money(amount) + " added to " + other.id : "Rs " + money(amount) + " reverted from " + other.id;
            }
            case "mobile_api/payment_report":
                return entries.stream().filter(e -> e.user.equals(u.id) && e.other != null).map(e -> {
                    User to = users.get(e.other);
                    return String.join("#", e.date.toString(), e.id, u.id, u.type, to.id, to.name, e.remark,
                            money(Math.max(e.amount, 0)), money(Math.max(-e.amount, 0)), money(e.after));
                }).collect(Collectors.joining("@"));
            default:
                return "Unknown request " + path;
        }
    }

    /** Debits the wallet, then settles: a bad number or bill fails and is refunded, a repeat of the day waits. */
    String recharge(User u, Op op, String number, String amountText) {
        Double amount = amount(amountText);
        if (amount == null) return "Invalid amount";
        if (amount > u.balance) return "Insufficient balance";
        Recharge r = new Recharge();
        r.id = String.valueOf(next++); r.user = u.id; r.op = op.code; r.number = number == null ? "" : number; r.amount = amount; r.date = LocalDate.now();
        r.ref = "OP" + (100000 + random.nextInt(900000));
        move(u, "Recharge", -amount, "Recharge " + op.name + " " + r.number, null);
        Bill bill = bills.get(r.number);
        boolean valid = op.kind.equals("dth") ? r.number.matches("\\d{8,12}")
                : op.kind.equals("mseb") ? bill != null && !bill.paid : r.number.matches("\\d{10}");
        boolean repeat = recharges.stream().anyMatch(x -> x.number.equals(r.number) && x.amount == amount
                && x.date.equals(r.date) && !x.status.equals("Failure"));
        r.status = !valid ? "Failure" : repeat ? "Pending" : "Success";
        recharges.add(r);
        if (r.status.equals("Failure")) {
            move(u, "Refund", amount, "Refund of failed recharge " + r.id + " (" + r.number + ")", null);
        } else if (r.status.equals("Success")) {
            if (bill != null && op.kind.equals("mseb")) bill.paid = true;
            earn(u, r, amount * RATES.get(op.kind) / 100);
            User parent = users.get(u.parent);
            if (parent != null) earn(parent, r, amount * RATES.get(op.kind) / 500);
        }
        return String.join("#", r.id, r.status, r.ref, money(u.balance));
    }

    void earn(User u, Recharge r, double commission) {
        Commission c = new Commission();
        c.user = u.id; c.recharge = r; c.commission = commission;
        commissions.add(c);
        move(u, "Commission", commission, "Commission on recharge " + r.id, null);
    }

    Entry move(User u, String kind, double amount, String description, String other) {
        Entry e = new Entry();
        e.id = "T" + next++; e.user = u.id; e.kind = kind; e.description = description; e.other = other; e.remark = "";
        e.before = u.balance; e.amount = amount; u.balance = Math.round((u.balance + amount) * 100) / 100.0; e.after = u.balance;
        e.date = LocalDate.now();
        entries.add(e);
        return e;
    }

    boolean mine(User u, String owner) {
        return owner.equals(u.id) || u.id.equals(users.get(owner).parent);
    }

    /** True when no number was asked for, or when this is the one. */
    static boolean ofNumber(String asked, String number) {
        return asked == null || asked.isEmpty() || number.equals(asked);
    }

    List<Recharge> recharges(Predicate<Recharge> which) {
        return recharges.stream().filter(which).collect(Collectors.toList());
    }

    java.util.stream.Stream<Entry> entries(User u, String kind, LocalDate day) {
        return entries.stream().filter(e -> e.user.equals(u.id) && (kind == null || e.kind.equals(kind)) && e.date.equals(day));
    }

    static <T> List<T> last(List<T> list, int n) {
        return list.subList(Math.max(0, list.size() - n), list.size());
    }

    /** Agent rows carry date before status; the other lists status before date. */
    String rows(List<Recharge> list, boolean dateFirst) {
        return list.stream().map(r -> String.join("#", r.id, r.ref, ops.get(r.op).name, money(r.amount),
                dateFirst ? r.date.toString() : r.status, dateFirst ? r.status : r.date.toString(), r.number)).collect(Collectors.joining("@"));
    }

    /** yyyy-MM-dd, yyyy-M-d, dd-MM-yyyy or d-M-yyyy, maybe with a trailing space; none is today. */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) return LocalDate.now();
        String[] p = text.trim().split("-");
        try {
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    static Double amount(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return value > 0 && value <= 100000 ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
