// Stand-in for the app's backend servers (not the real ones): the account, credit, payment, coupon and store API,
// the Qiniu upload, the image and H5 hosts, all on in-memory state. Not part of the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.Http.obj;

/**
 * The stand-in server. {@code new StandInServer()} holds fresh state (seeded cities, stores, banners, banks);
 * {@link #start} listens on 127.0.0.1, {@link #stop} frees the ports. Tests read and set state through the
 * public accessors and the public fields of the model classes (amounts are in cents).
 */
public class StandInServer {

    // ---- model -------------------------------------------------------------------------------------------

    public static class User {
        public final String userId;
        public String token, mobile, name = "", avatar = "", realName = "", idCard = "", unionId;
        /** null while no payment password is set. */
        public String payPassword;
        /** authStatus: -1 not applied, 2 credit granted; nextAuthStep 1..4 (identity, Zhima, Zhima done, face). */
        public int authStatus = -1, nextAuthStep = 1, creditLevel;
        public long balanceCents, creditLimitCents, creditUsedCents;
        public final List<Card> cards = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Flow> flows = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final List<BillItem> billItems = new ArrayList<>();
        public final List<Map<String, Object>> stages = new ArrayList<>();
        /** Approval data sent by the older application steps (school, contacts...). */
        public final Map<String, String> profile = new LinkedHashMap<>();

        User(String userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
        }

        public long availableCents() {
            return Math.max(0, creditLimitCents - creditUsedCents);
        }
    }

    public static class Card {
        public String cardId, cardNo, bankCode, bankName, mobile, holder, idCard;
        /** Bound when credit was granted: cannot be deleted. */
        public boolean authed;

        public Card(String cardId, String cardNo, String bankCode, String bankName, String mobile, String holder, String idCard) {
            this.cardId = cardId;
            this.cardNo = cardNo;
            this.bankCode = bankCode;
            this.bankName = bankName;
            this.mobile = mobile;
            this.holder = holder;
            this.idCard = idCard;
        }

        public String last4() {
            return cardNo.substring(cardNo.length() - 4);
        }
    }

    public static class Order {
        public final String orderNo, userId, kind;
        public String title, imgUrl = "", billMonth = "", payNo, couponId = "";
        /** payWay: "" unpaid, "1" credit, "2" balance, "3" bank card; status: "0" unpaid, "1" paid, "4" refunded. */
        public String payWay = "", status = "0";
        public long feeCents, paidCents;
        public LocalDateTime created = LocalDateTime.now();

        Order(String orderNo, String userId, String kind) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.kind = kind;
        }
    }

    public static class Coupon {
        public String id, title, type, notice;
        /** Type "1": yuan off; type "2": discount in tenths (85 = 8.5折). */
        public int value;
        public long minCents;
        public LocalDate expires;
        /** "1" usable, "2" used; an expired usable one reads "3" in state(). */
        public String status = "1";

        public String state() {
            return "1".equals(status) && expires.isBefore(LocalDate.now()) ? "3" : status;
        }
    }

    public static class Merchant {
        public String shopId, shopNo, name, cityId, address, logo;
        /** type: StoreType id 1..7; discount: percent paid (95 = 9.5折). */
        public int type, discount;
        public double lat, lng;
    }

    public static class Flow {
        public final String orderNo, title, imgUrl;
        public final long cents;
        public LocalDateTime time = LocalDateTime.now();

        Flow(Order o, String title, long cents) {
            this.orderNo = o.orderNo;
            this.title = title;
            this.imgUrl = o.imgUrl;
            this.cents = cents;
        }
    }

    public static class Message {
        public final String title, content;
        public LocalDateTime time = LocalDateTime.now();
        public boolean read;

        Message(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public static class BillItem {
        public final String month, orderNo, title;
        public final long cents;
        public LocalDateTime time = LocalDateTime.now();
        public boolean repaid, refunded;

        BillItem(String month, Order o, long cents) {
            this.month = month;
            this.orderNo = o.orderNo;
            this.title = o.title;
            this.cents = cents;
        }
    }

    /** A scratch card won by a payment: its coupon goes to the user when it is opened. */
    static class Draw {
        String drawId, userId;
        Coupon prize;
        boolean opened;
    }

    // ---- state -------------------------------------------------------------------------------------------

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    static final String QINIU_AK = "stubAccessKey", QINIU_SK = "stubSecretKey", BUCKET = "xiaokaihua";
    static final String IMG_HOST = "http://img.walletapp.example/";
    /** A plain 48x48 picture for an image path, in a colour of its own. */
    private static byte[] picture(String path) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.95f));
        image.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    final Map<String, Draw> draws = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>();
    final List<Map<String, Object>> cities = new ArrayList<>(), banks = new ArrayList<>();
    final Map<String, Object> colleges = new LinkedHashMap<>();
    /** Served by //common/banner/list. */
    final List<Map<String, Object>> banners = new ArrayList<>();
    /** Served by //common/advert for type "2" (url "" = no popup). */
    public final Map<String, Object> advert;
    /** Served by common/version; the app's own version is 10032 / 1.3.2. */
    public final Map<String, Object> version;

    final SecureRandom random = new SecureRandom();
    private final Api api = new Api(this);
    private final List<ServerSocket> listeners = new ArrayList<>();
    private int seq = 10000;
    private HttpServer http;
    private DatagramSocket dns;
    private ExecutorService pool;

    public StandInServer() {
        String[][] cityRows = {{"1", "杭州市", "hangzhou"}, {"2", "上海市", "shanghai"}, {"3", "北京市", "beijing"}, {"4", "南京市", "nanjing"}};
        for (String[] c : cityRows) cities.add(obj("cityId", c[0], "cityName", c[1], "cityPinyin", c[2]));
        String[][] bankRows = {{"ICBC", "工商银行"}, {"CCB", "建设银行"}, {"ABC", "农业银行"}, {"BOC", "中国银行"}, {"CMB", "招商银行"}, {"COMM", "交通银行"}};
        for (String[] b : bankRows) banks.add(obj("name", b[1], "code", b[0]));
        colleges.put("浙江省", List.of(obj("杭州市", List.of(obj("id", "1", "name", "浙江大学"), obj("id", "2", "name", "杭州电子科技大学")))));
        colleges.put("上海市", List.of(obj("上海市", List.of(obj("id", "3", "name", "复旦大学"), obj("id", "4", "name", "同济大学")))));
        addMerchant("外婆家(西湖店)", 1, "1", 95);
        addMerchant("绿茶餐厅(湖滨店)", 1, "1", 90);
        for (int i = 1; i <= 20; i++) addMerchant("美食小馆" + i + "号店", 1, "1", 100);
        addMerchant("小杨生煎(南京路店)", 1, "2", 100);
        addMerchant("百果园(文三路店)", 2, "1", 98);
        addMerchant("联华超市(教工路店)", 3, "1", 100);
        addMerchant("网鱼网咖(学院路店)", 4, "1", 90);
        addMerchant("永琪美发(文二路店)", 5, "1", 88);
        addMerchant("如家酒店(人民广场店)", 6, "2", 95);
        addMerchant("纯K(黄龙店)", 7, "1", 85);
        banners.add(obj("img", IMG_HOST + "banner/1.png", "url", "http://h5.wallet.example/wallet2/views/activityDynamic.html", "title", "活动动态"));
        banners.add(obj("img", IMG_HOST + "banner/2.png", "url", "http://activity.wallet.example/wallet2/views/lancardRules.html", "title", "信用规则"));
        advert = obj("img", IMG_HOST + "advert/1.png", "url", "http://h5.wallet.example/wallet2/views/newUser.html", "type", "2");
        version = obj("versionCode", 10032, "versionName", "1.3.2", "content", "已是最新版本", "tip", "已是最新版本",
                "force", 0, "url", "http://h5.walletapp.example/download/xiaokaihua.apk");
    }

    // ---- API for tests -----------------------------------------------------------------------------------

    /** The random code last sent to this mobile, for any purpose (null if none). */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public synchronized User user(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    /** A registered, signed-in user (token and userId set), with the welcome coupons. */
    public synchronized User createUser(String mobile) {
        User u = user(mobile) != null ? user(mobile) : newUser(mobile);
        u.token = newToken();
        return u;
    }

    /** Grants credit as an approved application does. */
    public synchronized void approveCredit(User u, long limitCents, int level) {
        u.authStatus = 2;
        u.creditLevel = level;
        u.creditLimitCents = limitCents;
        stage(u, "审核通过", "信用额度已开通");
        message(u, "额度开通", "恭喜，您的信用额度" + Http.money(limitCents) + "元已开通");
    }

    private void addMerchant(String name, int type, String cityId, int discountPercent) {
        int i = merchants.size();
        String[] streets = {"文三路", "教工路", "学院路", "天目山路", "莫干山路", "南京东路", "长安街"};
        Merchant m = new Merchant();
        m.shopId = String.valueOf(1001 + i);
        m.shopNo = "SN" + m.shopId;
        m.name = name;
        m.type = type;
        m.cityId = cityId;
        m.discount = discountPercent;
        m.address = streets[i % streets.length] + (i * 7 % 300 + 1) + "号";
        m.logo = IMG_HOST + "store/" + m.shopId + ".png";
        m.lat = ("1".equals(cityId) ? 30.27 : "2".equals(cityId) ? 31.23 : 39.9) + (i % 7) * 0.004;
        m.lng = ("1".equals(cityId) ? 120.15 : "2".equals(cityId) ? 121.47 : 116.4) + (i % 5) * 0.005;
        merchants.put(m.shopId, m);
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized List<Order> orders(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(u.userId)) list.add(o);
        }
        return list;
    }

    /** A file uploaded through the Qiniu form upload by key. */
    public synchronized byte[] uploadedFile(String key) {
        return files.get(key);
    }

    // ---- state helpers used by Api -----------------------------------------------------------------------

    User newUser(String mobile) {
        User u = new User(String.valueOf(++seq), mobile);
        users.put(u.userId, u);
        u.coupons.add(coupon("满20减5元", "1", 5, 2000, 30));
        u.coupons.add(coupon("全场8.5折券", "2", 85, 1000, 15));
        u.coupons.add(coupon("满50减10元", "1", 10, 5000, -3));
        message(u, "欢迎注册", "欢迎使用小开花，新人优惠券已放入您的卡券");
        return u;
    }

    User byToken(String token) {
        for (User u : users.values()) {
            if (token != null && !token.isEmpty() && token.equals(u.token)) return u;
        }
        return null;
    }

    Coupon coupon(String title, String type, int value, long minCents, int days) {
        Coupon c = new Coupon();
        c.id = next("C");
        c.title = title;
        c.type = type;
        c.value = value;
        c.minCents = minCents;
        c.expires = LocalDate.now().plusDays(days);
        c.notice = "<p>1. " + (minCents > 0 ? "满" + minCents / 100 + "元可用" : "无门槛") + "；</p><p>2. 每笔订单限用一张。</p>";
        return c;
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    void sendSms(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "#" + purpose, code);
        lastSms.put(mobile, code);
        System.out.println("[stub-sms] mobile=" + mobile + " purpose=" + purpose + " code=" + code);
    }

    /** Checks and uses up the code sent to this mobile for this purpose. */
    void checkSms(String mobile, String purpose, String code) {
        String key = mobile + "#" + purpose;
        if (code == null || !code.equals(smsCodes.get(key))) throw Http.fail("验证码错误");
        smsCodes.remove(key);
    }

    void message(User u, String title, String content) {
        u.messages.add(0, new Message(title, content));
    }

    void stage(User u, String remark, String sum) {
        u.stages.add(0, obj("submitTime", LocalDateTime.now().format(TIME), "remark", remark, "sum", sum));
    }

    String uploadToken() {
        String policy = Http.base64Url(Http.json(obj("scope", BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(UTF_8));
        return QINIU_AK + ":" + Http.base64Url(hmac(QINIU_SK, policy)) + ":" + policy;
    }

    static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- serving -----------------------------------------------------------------------------------------

    /**
     * Listens on 127.0.0.1: HTTP on httpPort, and HTTPS on httpsPort when keystorePath is not null (PKCS12 or JKS).
     * The JDK HttpServer refuses request targets that start with "//", which the app sends, so the public ports take
     * each request in front of it: they end TLS, fold the leading slashes and hand the request to the HttpServer
     * on an internal port (one request per connection).
     */
    public synchronized void start(int httpPort, int httpsPort, String keystorePath, String keystorePassword)
            throws IOException, GeneralSecurityException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 64);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        listen(new ServerSocket(), lo, httpPort);
        if (keystorePath != null) {
            char[] pw = keystorePassword.toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(keystorePath), pw), pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            listen(ssl.getServerSocketFactory().createServerSocket(), lo, httpsPort);
        }
        System.out.println("[stub] stand-in server on http " + httpPort + (keystorePath != null ? ", https " + httpsPort : ""));
    }

    private void listen(ServerSocket socket, InetAddress address, int port) throws IOException {
        socket.setReuseAddress(true);
        // the previous server's accept thread may hold its closed socket for a moment after stop()
        for (int tries = 1; !socket.isBound(); tries++) {
            try {
                socket.bind(new InetSocketAddress(address, port), 64);
            } catch (java.net.BindException e) {
                if (tries == 50) throw e;
                java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
            }
        }
        listeners.add(socket);
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Passes one request to the HttpServer, the leading "//" of its target folded. */
    private void relay(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            client.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c, last = 0;
            while (last != 0x0d0a0d0a && (c = in.read()) != -1) {
                head.write(c);
                last = last << 8 | c;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String[] first = lines[0].split(" ");
            if (last != 0x0d0a0d0a || first.length != 3) return;
            StringBuilder sb = new StringBuilder(first[0] + " " + first[1].replaceFirst("^/{2,}", "/") + " " + first[2] + "\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) sb.append(lines[i]).append("\r\n");
            }
            OutputStream out = back.getOutputStream();
            out.write(sb.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException e) {
                    // the exchange is over
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * Answers DNS queries on 127.0.0.1:port (UDP) with 127.0.0.1 for every name. The Qiniu SDK resolves its upload
     * host with its own DNS client (happy-dns, server from the Android property net.dns1), not the JVM's hosts file.
     */
    public synchronized void startDns(int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        dns = socket;
        Thread t = new Thread(() -> {
            byte[] q = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(q, q.length);
                    socket.receive(p);
                    int end = 12;
                    while (q[end] != 0) end += (q[end] & 0xff) + 1;
                    end += 5;
                    boolean typeA = q[end - 4] == 0 && q[end - 3] == 1;
                    ByteArrayOutputStream a = new ByteArrayOutputStream();
                    a.write(q, 0, 2);
                    a.writeBytes(new byte[]{(byte) 0x81, (byte) 0x80, 0, 1, 0, (byte) (typeA ? 1 : 0), 0, 0, 0, 0});
                    a.write(q, 12, end - 12);
                    if (typeA) a.writeBytes(new byte[]{(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1});
                    socket.send(new DatagramPacket(a.toByteArray(), a.size(), p.getSocketAddress()));
                } catch (IOException | RuntimeException e) {
                    // closed, or a malformed query: go on
                }
            }
        }, "stub-dns");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        for (ServerSocket socket : listeners) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        listeners.clear();
        if (http != null) http.stop(0);
        if (dns != null) dns.close();
        if (pool != null) pool.shutdownNow();
        http = null;
        dns = null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> upload = new LinkedHashMap<>();
        Http.parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (ct.toLowerCase().startsWith("multipart/")) Http.parseMultipart(body, ct, p, upload);
        else Http.parseForm(new String(body, UTF_8), p);
        Object[] r;
        try {
            synchronized (this) {
                r = route(ex, host, path, p, upload);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Object[]{500, obj("success", false, "code", "0500", "msg", "服务器错误", "data", null)};
        }
        byte[] out = r[1] instanceof byte[] ? (byte[]) r[1] : (r[1] instanceof String ? (String) r[1] : Http.json(r[1])).getBytes(UTF_8);
        System.out.println("[stub] " + ex.getRequestMethod() + " " + host + path + " -> " + r[0]);
        ex.getResponseHeaders().set("Content-Type", r.length > 2 ? (String) r[2] : "application/json; charset=UTF-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders((Integer) r[0], out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** [status, body (JSON value, String or bytes), content type if not JSON] for one request. */
    private Object[] route(HttpExchange ex, String host, String path, Map<String, String> p, Map<String, byte[]> upload) {
        if (path.equals("/") && upload.containsKey("file") && p.containsKey("token")) {
            ex.getResponseHeaders().set("X-Reqid", newToken());
            return qiniuUpload(p, upload.get("file"));
        }
        byte[] file = files.get(path.substring(1));
        if (file != null) {
            byte b0 = file.length > 0 ? file[0] : 0;
            return new Object[]{200, file, b0 == (byte) 0x89 ? "image/png" : b0 == (byte) 0xff ? "image/jpeg" : "application/octet-stream"};
        }
        if (host.startsWith("img.") || host.startsWith("cdn.") || path.matches(".*\\.(png|jpg|jpeg|gif)")) return new Object[]{200, picture(path), "image/png"};
        if (path.endsWith(".html")) return new Object[]{200, page(path, p), "text/html; charset=UTF-8"};
        try {
            return new Object[]{200, obj("success", true, "code", "0000", "msg", "", "data", api.call(path, p))};
        } catch (Http.Fail f) {
            System.out.println("[stub] refused " + path + ": " + f.getMessage());
            return new Object[]{"0404".equals(f.code) ? 404 : 200, obj("success", false, "code", f.code, "msg", f.getMessage(), "data", null)};
        }
    }

    /** Qiniu form upload (fields token, key, file): checks the upload token and keeps the file; [status, body]. */
    private Object[] qiniuUpload(Map<String, String> p, byte[] data) {
        String[] t = p.get("token").split(":");
        // Only the signature is checked in this stub: the access key before the first colon and
        // the scope and deadline in the policy are ignored, so an expired or foreign token is
        // accepted, unlike Qiniu, which rejects a token whose deadline has passed or whose access
        // key it does not know.
        if (t.length != 3 || !Http.base64Url(hmac(QINIU_SK, t[2])).equals(t[1])) return new Object[]{401, obj("error", "bad token")};
        // With no key field this stub stores the file under a null key, unlike Qiniu, which names
        // a keyless upload after its content hash.
        files.put(p.get("key"), data);
        // The reply holds only the key, unlike Qiniu's form upload, whose default reply also
        // carries the file's hash.
        return new Object[]{200, obj("key", p.get("key"))};
    }

    /** An H5 page: a bare page titled by its name. Loading the Zhima status page completes the Zhima step. */
    private String page(String path, Map<String, String> p) {
        User u = byToken(p.get("token"));
        if ("zhima".equals(p.get("auth")) && u != null) api.zhimaDone(u);
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>stand-in page</p></body></html>";
    }
}
