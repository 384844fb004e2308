// Stand-in for the app's backend servers (not the real ones): the endpoints of https://api.lending.example/
// (MineVolleyHandler) and http://api.example/ (CardsVolleyHandler, WalletVolleyHandler, FACE_UPLOAD), working on
// the state held by StandInServer. Paths arrive with repeated slashes folded and no trailing slash.
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StandInServer.BillItem;
import stubserver.StandInServer.Card;
import stubserver.StandInServer.Coupon;
import stubserver.StandInServer.Draw;
import stubserver.StandInServer.Flow;
import stubserver.StandInServer.Merchant;
import stubserver.StandInServer.Message;
import stubserver.StandInServer.Order;
import stubserver.StandInServer.User;

import static stubserver.Http.fail;
import static stubserver.Http.money;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.StandInServer.MONTH;
import static stubserver.StandInServer.TIME;

final class Api {
    private static final Set<String> BASE_PARAMS = Set.of("token", "userId", "appKey", "appVer", "appVersion", "version",
            "deviceId", "channelId", "osType", "jpushId", "sign", "action");
    private static final String[] DEGREES = {"", "专科", "本科", "硕士", "博士"}, CATEGORIES = {"", "全日制", "非全日制"};

    private final StandInServer s;
    private User current;
    private String[] args;

    Api(StandInServer s) {
        this.s = s;
    }

    /** Answers one call: the envelope's data, or a Fail (a refusal; code "1000" for an unknown token). */
    Object call(String path, Map<String, String> p) {
        current = s.byToken(p.get("token"));
        // public
        if (is(path, "/common/verifycode")) return sendCode(p);
        if (is(path, "/user/signin")) return signIn(p);
        if (is(path, "/user/oauth/client/login")) return oauthLogin(p);
        if (is(path, "/user/oauth/binding")) return oauthBind(p);
        if (is(path, "/common/version")) return s.version;
        if (is(path, "/common/feedback") && req(p, "feedback") != null) return obj();
        if (is(path, "/common/banks")) return obj("voList", s.banks);
        if (is(path, "/common/banner/list")) return s.banners;
        if (is(path, "/common/advert")) return "2".equals(p.get("type")) ? s.advert : obj("img", "", "url", "");
        if (is(path, "/common/cities")) return obj("voList", s.cities);
        if (is(path, "/common/colleges")) return s.colleges;
        if (is(path, "/ump/merchant/list")) return stores(p);
        if (is(path, "/ump/merchant/*")) return merchantJson(merchant(args[0], p.get("shopNo")));
        // account
        if (is(path, "/user/*/userinfo")) return userInfo(mine(args[0]));
        if (is(path, "/user/*/logout")) return logout(mine(args[0]));
        if (is(path, "/user/*/bankcard/list")) return map(mine(args[0]).cards, this::cardJson);
        if (is(path, "/user/*/bankcard/add")) return addCard(mine(args[0]), p);
        if (is(path, "/user/*/bankcard/delete")) return deleteCard(mine(args[0]), p);
        if (is(path, "/user/*/changeMobile")) return changeMobile(mine(args[0]), p);
        if (is(path, "/user/*/setAvatar")) return setAvatar(mine(args[0]), p);
        if (is(path, "/user/password/change")) return changePassword(me(), p);
        if (is(path, "/user/password/reset")) return resetPassword(me(), p);
        if (is(path, "/user/info/base")) return obj("name", me().realName, "idCard", me().idCard);
        if (is(path, "/personal/*/message/*/*")) return messages(mine(args[0]), args[1], args[2]);
        if (is(path, "/personal/wallet/withdraw")) return withdraw(me(), p);
        if (is(path, "/personal/funds/list")) return funds(me(), p.get("yearMonth"));
        if (is(path, "/common/thirdparty/qiniu/token") && me() != null) return obj("t", s.uploadToken());
        // orders, payment, coupons
        if (is(path, "/order/list")) return orderList(me(), p);
        if (is(path, "/order/detail")) return orderJson(order(p.get("orderNo")));
        if (is(path, "/order/merchant/refund")) return refund(me(), order(p.get("orderNo")));
        if (is(path, "/order/pay/apply")) return payApply(order(p.get("orderNo")));
        if (is(path, "/order/merchant/submit")) return submitOrder(me(), p);
        if (is(path, "/pay/ways")) return payWays(me(), p);
        if (is(path, "/pay/ump/price")) return price(me(), p);
        if (is(path, "/pay/wallet/submit")) return walletPay(me(), p);
        if (is(path, "/pay/init")) return payInit(me(), p);
        if (is(path, "/pay/submit")) return cardPay(me(), p);
        if (is(path, "/user/ump/coupon/num")) return obj("num", String.valueOf(usable(me(), order(p.get("orderNo"))).size()));
        if (is(path, "/user/ump/coupon/list")) return couponList(me(), p);
        if (is(path, "/user/ump/coupon/order")) return map(slice(usable(me(), order(p.get("orderNo"))), p), this::couponJson);
        if (is(path, "/ump/draw/*")) return draw(me(), args[0]);
        // credit line: index, bills, application
        if (is(path, "/personal/credit/index")) return creditIndex(me());
        if (is(path, "/bill/stage/*")) return bill(me(), args[0]);
        if (is(path, "/bill/pay/apply")) return billApply(me(), p);
        if (is(path, "/auth/*/stages")) return mine(args[0]).stages;
        if (is(path, "/auth/detail")) return authDetail(me());
        if (is(path, "/auth/v1.2/detail/*")) return approveData(mine(args[0]));
        if (is(path, "/auth/idcard")) return idCard(me(), p);
        if (is(path, "/auth/zhima/h5")) return zhima(me(), p, true);
        if (is(path, "/auth/zhima/params")) return zhima(me(), p, false);
        if (is(path, "/auth/zhima/result")) return zhimaResult(me(), p);
        if (path.matches("/auth/(v1\\.2/(base|contact|submit|image)|study)")) return saveProfile(me(), p);
        throw new Http.Fail("0404", "接口不存在：" + path);
    }

    /** Matches a path against a pattern where * is one segment; the segments matched go to args. */
    private boolean is(String path, String pattern) {
        String[] a = path.split("/"), g = pattern.split("/");
        if (a.length != g.length) return false;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            if (g[i].equals("*")) caps.add(a[i]);
            else if (!g[i].equals(a[i])) return false;
        }
        args = caps.toArray(new String[0]);
        return true;
    }

    // ---- common checks -----------------------------------------------------------------------------------

    private User me() {
        if (current == null) throw new Http.Fail("1000", "登录已失效，请重新登录");
        return current;
    }

    /** The signed-in user, who must be the one the path names (the token is taken too: one screen sends it there). */
    private User mine(String pathId) {
        User u = me();
        if (!pathId.equals(u.userId) && !pathId.equals(u.token)) throw fail("用户信息不符");
        return u;
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw fail("缺少参数：" + key);
        return v.trim();
    }

    private static String mobile(String m) {
        if (m == null || !m.trim().matches("1[3-9]\\d{9}")) throw fail("请输入正确的手机号");
        return m.trim();
    }

    private static String pin(String pw) {
        if (pw == null || !pw.matches("\\d{6}")) throw fail("支付密码须为6位数字");
        return pw;
    }

    private static int intOf(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    private static <T> List<T> slice(List<T> all, Map<String, String> p) {
        return slice(all, p.get("pageNum"), p.get("pageSize"));
    }

    private static <T> List<T> slice(List<T> all, String pageNum, String pageSize) {
        int size = Math.max(1, intOf(pageSize, 20)), from = (Math.max(1, intOf(pageNum, 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- account -----------------------------------------------------------------------------------------

    private Object sendCode(Map<String, String> p) {
        String mobile = mobile(p.get("mobile")), type = p.getOrDefault("type", "1");
        if (!type.matches("[1-4]")) throw fail("验证码类型有误");
        if (type.matches("[23]") && s.user(mobile) == null) throw fail("该手机号未注册");
        if (type.equals("4") && s.user(mobile) != null) throw fail("该手机号已被注册");
        s.sendSms(mobile, type);
        return obj();
    }

    private Object login(User u) {
        u.token = s.newToken();
        return obj("userId", u.userId, "token", u.token);
    }

    private Object signIn(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        s.checkSms(mobile, "1", p.get("verifyCode"));
        return login(s.user(mobile) != null ? s.user(mobile) : s.newUser(mobile));
    }

    private Object oauthLogin(Map<String, String> p) {
        String union = req(p, "unionId");
        for (User u : s.users.values()) {
            if (union.equals(u.unionId)) {
                login(u);
                return obj("needToBind", false, "userId", u.userId, "token", u.token);
            }
        }
        return obj("needToBind", true, "thirdpartyUser", obj("unionid", union, "loginSource", p.getOrDefault("oAuthType", "WX-APP")));
    }

    private Object oauthBind(Map<String, String> p) {
        String union = req(p, "unionId"), mobile = mobile(p.get("mobile"));
        for (User x : s.users.values()) {
            if (union.equals(x.unionId) && !x.mobile.equals(mobile)) throw fail("该微信已绑定其他手机号");
        }
        User u = s.user(mobile);
        if (u != null && u.unionId != null && !u.unionId.equals(union)) throw fail("该手机号已绑定其他微信");
        s.checkSms(mobile, "1", p.get("verifyCode"));
        if (u == null) u = s.newUser(mobile);
        u.unionId = union;
        return login(u);
    }

    private Object userInfo(User u) {
        boolean granted = u.authStatus == 2;
        return obj("userId", u.userId, "token", u.token, "mobile", u.mobile, "name", u.name, "avatar", u.avatar,
                "authStatus", String.valueOf(u.authStatus),
                "auth", obj("status", String.valueOf(u.authStatus), "total", num(u.availableCents()), "used", num(u.balanceCents),
                        "creditScore", granted ? 600 + 50 * u.creditLevel : 0, "creditLevel", granted ? String.valueOf(u.creditLevel) : "",
                        "creditLimit", money(u.creditLimitCents), "hasPwdSet", u.payPassword != null));
    }

    private Object logout(User u) {
        u.token = null;
        return obj();
    }

    private Object changeMobile(User u, Map<String, String> p) {
        String old = req(p, "oldMobile"), nu = mobile(p.get("newMobile"));
        if (!old.equals(u.mobile)) throw fail("原手机号不正确");
        if (s.user(nu) != null) throw fail("该手机号已被注册");
        s.checkSms(old, "3", p.get("verifyCode"));
        s.checkSms(nu, "4", p.get("confirmVerifyCode"));
        u.mobile = nu;
        s.message(u, "手机号已更换", "您的登录手机号已更换为" + nu);
        return obj();
    }

    private Object setAvatar(User u, Map<String, String> p) {
        String url = req(p, "avatar");
        if (!url.matches("https?://[^/]+/.+")) throw fail("头像地址无效");
        if (url.matches("https?://img\\..*") && !s.files.containsKey(url.replaceFirst("https?://[^/]+/", ""))) throw fail("头像图片不存在");
        u.avatar = url;
        return obj("avatar", url);
    }

    private Object changePassword(User u, Map<String, String> p) {
        String pw = pin(p.get("newPassword"));
        if (!pw.equals(p.get("confirmPassword"))) throw fail("两次输入的密码不一致");
        if (u.payPassword != null && !u.payPassword.equals(p.get("oldPassword"))) throw fail("原支付密码错误");
        s.message(u, "支付密码", u.payPassword == null ? "支付密码设置成功" : "支付密码修改成功");
        u.payPassword = pw;
        return obj();
    }

    private Object resetPassword(User u, Map<String, String> p) {
        String mobile = req(p, "mobile"), pw = pin(p.get("newPwd"));
        if (!mobile.equals(u.mobile)) throw fail("手机号与当前账户不符");
        if (!pw.equals(p.get("confirmNewPwd"))) throw fail("两次输入的密码不一致");
        s.checkSms(mobile, "2", p.get("verifyCode"));
        u.payPassword = pw;
        s.message(u, "支付密码", "支付密码已重置");
        return obj();
    }

    private Object messages(User u, String pageNum, String pageSize) {
        List<Object> out = new ArrayList<>();
        for (Message m : slice(u.messages, pageNum, pageSize)) {
            out.add(obj("title", m.title, "content", m.content, "dateTime", m.time.format(TIME), "hasRead", m.read));
            m.read = true;
        }
        return out;
    }

    // ---- bank cards, balance, funds ----------------------------------------------------------------------

    /** A card for CardBean (logo) and for PaywayBean.CardsBean (imgUrl, type 3 = bank card). */
    private Object cardJson(Card c) {
        String logo = StandInServer.IMG_HOST + "bank/" + c.bankCode + ".png";
        return obj("cardId", c.cardId, "cardNo", c.last4(), "bankName", c.bankName, "logo", logo,
                "imgUrl", logo, "mobile", c.mobile, "authed", c.authed, "type", 3);
    }

    private Card card(User u, String cardId, String cardNo) {
        for (Card c : u.cards) {
            if (c.cardId.equals(cardId) && (cardNo == null || cardNo.isEmpty() || cardNo.equals(c.cardNo) || cardNo.equals(c.last4()))) return c;
        }
        throw fail("银行卡不存在");
    }

    private Object addCard(User u, Map<String, String> p) {
        String holder = req(p, "userName"), id = req(p, "idCard").toUpperCase(), mobile = mobile(p.get("mobile"));
        String code = req(p, "bankCode"), cardNo = req(p, "cardNo").replace(" ", ""), bankName = null;
        if (!cardNo.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
        if (!id.matches("\\d{17}[\\dX]")) throw fail("请输入正确的身份证号");
        for (Map<String, Object> b : s.banks) {
            if (code.equals(b.get("code"))) bankName = (String) b.get("name");
        }
        if (bankName == null) throw fail("暂不支持该银行");
        if (!u.realName.isEmpty() && !u.realName.equals(holder) || !u.idCard.isEmpty() && !u.idCard.equals(id)) throw fail("持卡人须为本人");
        for (Card c : u.cards) {
            if (c.cardNo.equals(cardNo)) throw fail("该银行卡已绑定");
        }
        Card c = new Card(s.next("K"), cardNo, code, bankName, mobile, holder, id);
        u.cards.add(c);
        s.message(u, "绑卡成功", "您已成功绑定" + bankName + "储蓄卡（尾号" + c.last4() + "）");
        return obj("cardId", c.cardId);
    }

    private Object deleteCard(User u, Map<String, String> p) {
        Card c = card(u, p.get("cardId"), p.get("cardNo"));
        if (c.authed) throw fail("无法删除授信时绑定的卡！");
        u.cards.remove(c);
        return obj();
    }

    private Object withdraw(User u, Map<String, String> p) {
        long cents = Http.cents(req(p, "money"));
        if (cents <= 0) throw fail("请输入正确的提现金额");
        if (cents > u.balanceCents) throw fail("余额不足");
        Card c = card(u, p.get("cardId"), p.get("cardNo"));
        u.balanceCents -= cents;
        Order o = newOrder(u, "withdraw", "提现到" + c.bankName + "(尾号" + c.last4() + ")", cents);
        paid(u, o, "3", cents);
        s.message(u, "提现申请成功", "您已提现" + money(cents) + "元到" + c.bankName + "储蓄卡（尾号" + c.last4() + "）");
        return obj("balance", num(u.balanceCents));
    }

    /** The latest month up to yearMonth that has flows; prevMonth is the month before it ("" when none). */
    private Object funds(User u, String yearMonth) {
        String asked = yearMonth != null && yearMonth.matches("\\d{6}") ? yearMonth : LocalDate.now().format(MONTH), month = null;
        for (Flow f : u.flows) {
            String m = f.time.format(MONTH);
            if (m.compareTo(asked) <= 0 && (month == null || m.compareTo(month) > 0)) month = m;
        }
        List<Object> flows = new ArrayList<>();
        for (Flow f : u.flows) {
            if (f.time.format(MONTH).equals(month)) {
                flows.add(obj("orderNo", f.orderNo, "title", f.title, "fee", money(f.cents), "date", f.time.format(TIME), "imgUrl", f.imgUrl));
            }
        }
        String prev = month == null ? "" : YearMonth.parse(month, MONTH).minusMonths(1).format(MONTH);
        return obj("month", month == null ? asked : month, "prevMonth", prev, "flows", flows);
    }

    // ---- orders and payment ------------------------------------------------------------------------------

    private Order newOrder(User u, String kind, String title, long cents) {
        Order o = new Order("O" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + s.next(""), u.userId, kind);
        o.title = title;
        o.feeCents = cents;
        o.payNo = s.next("P");
        s.orders.put(o.orderNo, o);
        return o;
    }

    /** Marks the order paid and writes the funds flow. */
    private static void paid(User u, Order o, String way, long cents) {
        o.status = "1";
        o.payWay = way;
        o.paidCents = cents;
        u.flows.add(0, new Flow(o, o.title, -cents));
    }

    private Order order(String orderNo) {
        Order o = orderNo == null ? null : s.orders.get(orderNo.trim());
        if (o == null || !o.userId.equals(me().userId)) throw fail("订单不存在");
        return o;
    }

    private static String wayText(String way) {
        return "1".equals(way) ? "信用额度支付" : "2".equals(way) ? "余额支付" : "3".equals(way) ? "银行卡支付" : "";
    }

    /** An order for OrderListBean's items and for OrderDetailBean. */
    private static Object orderJson(Order o) {
        String status = "0".equals(o.status) ? "待支付" : "1".equals(o.status) ? "支付成功" : "已退款";
        return obj("orderNo", o.orderNo, "title", o.title, "payFee", num(o.paidCents > 0 ? o.paidCents : o.feeCents), "imgUrl", o.imgUrl,
                "date", o.created.format(TIME), "orderTime", o.created.format(TIME), "status", status, "statusCode", o.status,
                "payWay", wayText(o.payWay), "payRetry", "0".equals(o.status) && !o.kind.equals("bill"),
                "allowRefund", "1".equals(o.status) && o.kind.equals("merchant"));
    }

    /** cards.OrderBean. */
    private static Object orderBean(Order o) {
        return obj("orderNo", o.orderNo, "payNo", o.payNo, "payFee", num(o.feeCents));
    }

    private Object orderList(User u, Map<String, String> p) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.userId.equals(u.userId) && o.kind.equals("merchant")) list.add(0, o);
        }
        return map(slice(list, p), Api::orderJson);
    }

    private Object submitOrder(User u, Map<String, String> p) {
        Merchant m = merchant(req(p, "shopId"), p.get("shopNo"));
        long orig = Http.cents(req(p, "origFee"));
        if (orig <= 0 || orig > 5_000_000) throw fail("请输入正确的金额（不超过50000元）");
        Order o = newOrder(u, "merchant", m.name, Math.max(1, Math.round(orig * m.discount / 100.0)));
        o.imgUrl = m.logo;
        return orderBean(o);
    }

    private Object payApply(Order o) {
        if (!"0".equals(o.status)) throw fail("订单已支付");
        o.payNo = s.next("P");
        return orderBean(o);
    }

    private Object payWays(User u, Map<String, String> p) {
        String orderNo = p.getOrDefault("orderNo", "").trim();
        long fee = orderNo.isEmpty() ? Http.cents(p.getOrDefault("payFee", "")) : order(orderNo).feeCents;
        if (fee <= 0) throw fail("支付金额有误");
        return obj("creditPay", u.authStatus == 2 && u.availableCents() >= fee, "cashPay", u.balanceCents >= fee,
                "cards", map(u.cards, this::cardJson));
    }

    private Object price(User u, Map<String, String> p) {
        Order o = order(req(p, "orderNo"));
        Coupon c = coupon(u, o, p.get("couponId"));
        return obj("payFee", money(c == null ? o.feeCents : discounted(o.feeCents, c)));
    }

    private Object walletPay(User u, Map<String, String> p) {
        String way = req(p, "payWay");
        if (!way.matches("[12]")) throw fail("支付方式有误");
        Order o = unpaid(req(p, "orderNo"), p.get("payNo"));
        if (u.payPassword == null) throw fail("请先设置支付密码");
        if (!u.payPassword.equals(p.get("payPwd"))) throw fail("支付密码错误");
        return pay(u, o, way, p.get("couponId"));
    }

    /** Sends the payment SMS code to the mobile the card was bound with. */
    private Object payInit(User u, Map<String, String> p) {
        Card c = card(u, p.get("cardId"), p.get("bankCard"));
        unpaid(req(p, "orderNo"), p.get("payNo"));
        s.sendSms(c.mobile, "pay");
        return obj();
    }

    private Object cardPay(User u, Map<String, String> p) {
        Card c = card(u, p.get("cardId"), p.get("bankCard"));
        Order o = unpaid(req(p, "orderNo"), p.get("payNo"));
        s.checkSms(c.mobile, "pay", p.get("verifyCode"));
        return pay(u, o, "3", p.get("couponId"));
    }

    private Order unpaid(String orderNo, String payNo) {
        Order o = order(orderNo);
        if (!"0".equals(o.status)) throw fail("订单已支付");
        if (payNo != null && !payNo.isEmpty() && !payNo.equals(o.payNo)) throw fail("支付单已失效，请重新支付");
        return o;
    }

    /** Pays an order by credit ("1"), balance ("2") or card ("3"): moves money, uses the coupon, repays a bill, draws a prize. */
    private Object pay(User u, Order o, String way, String couponId) {
        Coupon c = coupon(u, o, couponId);
        long fee = c == null ? o.feeCents : discounted(o.feeCents, c);
        if (o.kind.equals("bill") && unpaidBill(u, o.billMonth) != o.feeCents) throw fail("账单金额已变化，请重新发起还款");
        if (way.equals("1")) {
            if (!o.kind.equals("merchant")) throw fail("账单不能用信用额度还款");
            if (u.authStatus != 2) throw fail("尚未开通信用额度");
            if (u.availableCents() < fee) throw fail("信用额度不足");
            u.creditUsedCents += fee;
            u.billItems.add(0, new BillItem(LocalDate.now().format(MONTH), o, fee));
        } else if (way.equals("2")) {
            if (u.balanceCents < fee) throw fail("余额不足");
            u.balanceCents -= fee;
        }
        if (o.kind.equals("bill")) {
            for (BillItem b : u.billItems) {
                if (b.month.equals(o.billMonth) && !b.refunded) b.repaid = true;
            }
            u.creditUsedCents = Math.max(0, u.creditUsedCents - fee);
        }
        if (c != null) {
            c.status = "2";
            o.couponId = c.id;
        }
        paid(u, o, way, fee);
        s.message(u, "支付成功", "您已成功支付" + money(fee) + "元（" + o.title + "，" + wayText(way) + "）");
        Map<String, Object> result = obj("luckyDraw", false, "drawId", "", "orderNo", o.orderNo, "payFee", money(fee));
        if (o.kind.equals("merchant")) {
            String[][] prizes = {{"满20减5元", "1", "5", "2000"}, {"全场9折券", "2", "90", "0"}, {"满30减8元", "1", "8", "3000"}};
            String[] prize = prizes[s.random.nextInt(prizes.length)];
            Draw d = new Draw();
            d.drawId = s.next("D");
            d.userId = u.userId;
            d.prize = s.coupon(prize[0], prize[1], Integer.parseInt(prize[2]), Long.parseLong(prize[3]), 30);
            s.draws.put(d.drawId, d);
            result.put("luckyDraw", true);
            result.put("drawId", d.drawId);
        }
        return result;
    }

    /** Refunds a paid merchant order the way it was paid (credit not yet repaid, else balance; card back to card). */
    private Object refund(User u, Order o) {
        if (!o.kind.equals("merchant") || !"1".equals(o.status)) throw fail("该订单不能退款");
        String back = "银行卡";
        BillItem item = null;
        for (BillItem b : u.billItems) {
            if (b.orderNo.equals(o.orderNo)) item = b;
        }
        if (o.payWay.equals("1") && item != null && !item.repaid) {
            item.refunded = true;
            u.creditUsedCents -= o.paidCents;
            back = "信用额度";
        } else if (o.payWay.matches("[12]")) {
            u.balanceCents += o.paidCents;
            back = "余额";
        }
        o.status = "4";
        u.flows.add(0, new Flow(o, "退款-" + o.title, o.paidCents));
        s.message(u, "退款成功", o.title + "的订单已退款" + money(o.paidCents) + "元，已退回" + back);
        return obj();
    }

    // ---- coupons and draws -------------------------------------------------------------------------------

    private static List<Coupon> usable(User u, Order o) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if ("1".equals(c.state()) && o.kind.equals("merchant") && o.feeCents >= c.minCents) list.add(c);
        }
        return list;
    }

    private static long discounted(long fee, Coupon c) {
        return Math.max(1, c.type.equals("1") ? fee - c.value * 100L : Math.round(fee * c.value / 100.0));
    }

    /** The coupon chosen for this order (null for none: "", " " or "0"); refused when it does not apply. */
    private static Coupon coupon(User u, Order o, String couponId) {
        if (couponId == null || couponId.isBlank() || couponId.trim().equals("0")) return null;
        for (Coupon c : usable(u, o)) {
            if (c.id.equals(couponId.trim())) return c;
        }
        throw fail("该优惠券不可用");
    }

    private Object couponJson(Coupon c) {
        return obj("id", c.id, "logo", "", "title", c.title, "value", String.valueOf(c.value), "type", c.type, "status", c.state(),
                "leftDays", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), c.expires))),
                "expireTime", c.expires.format(StandInServer.DAY), "notice", c.notice,
                "useCondition", c.minCents > 0 ? "满" + c.minCents / 100 + "元可用" : "无门槛");
    }

    /** Type "1": the usable coupons; otherwise the used and expired ones. */
    private Object couponList(User u, Map<String, String> p) {
        boolean valid = "1".equals(p.getOrDefault("type", "1"));
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (valid == "1".equals(c.state())) list.add(c);
        }
        return map(slice(list, p), this::couponJson);
    }

    private Object draw(User u, String drawId) {
        Draw d = s.draws.get(drawId);
        if (d == null || !d.userId.equals(u.userId)) throw fail("抽奖不存在");
        if (!d.opened) {
            d.opened = true;
            u.coupons.add(0, d.prize);
            s.message(u, "获得优惠券", "恭喜您刮中" + d.prize.title + "，已放入您的卡券");
        }
        return obj("couponName", d.prize.title, "drawId", d.drawId);
    }

    // ---- stores ------------------------------------------------------------------------------------------

    private Merchant merchant(String shopId, String shopNo) {
        Merchant m = s.merchants.get(shopId);
        if (m == null || shopNo != null && !shopNo.isEmpty() && !shopNo.equals(m.shopNo)) throw fail("商户不存在");
        return m;
    }

    /** A merchant, for DiscountBean and the store lists. */
    private static Map<String, Object> merchantJson(Merchant m) {
        return obj("shopId", m.shopId, "shopNo", m.shopNo, "name", m.name, "logo", m.logo, "address", m.address);
    }

    /** Stores of a type in a city, nearest first when the location is known (Baidu's 4.9E-324 means unknown). */
    private Object stores(Map<String, String> p) {
        int type = intOf(p.get("type"), 0);
        String city = p.getOrDefault("cityId", "").trim();
        double lat = coordinate(p.get("latitude")), lng = coordinate(p.get("longitude"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Merchant> list = new ArrayList<>();
        for (Merchant m : s.merchants.values()) {
            if ((type == 0 || m.type == type) && (city.isEmpty() || m.cityId.equals(city))) list.add(m);
        }
        if (located) list.sort(Comparator.comparingDouble(m -> km(lat, lng, m.lat, m.lng)));
        return map(slice(list, p), m -> {
            double km = located ? km(lat, lng, m.lat, m.lng) : -1;
            Map<String, Object> json = merchantJson(m);
            json.put("distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            return json;
        });
    }

    private static double coordinate(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Math.abs(d) < 1e-6 || Math.abs(d) > 180 ? Double.NaN : d;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- credit line -------------------------------------------------------------------------------------

    private static long unpaidBill(User u, String month) {
        long sum = 0;
        for (BillItem b : u.billItems) {
            if ((month == null || b.month.equals(month)) && !b.repaid && !b.refunded) sum += b.cents;
        }
        return sum;
    }

    private Object creditIndex(User u) {
        boolean granted = u.authStatus == 2;
        return obj("creditLimit", money(granted ? u.creditLimitCents : 0), "cardLimit", money(granted ? u.availableCents() : 0),
                "usedAmt", money(u.creditUsedCents), "creditStatus", granted ? u.creditLevel : -1, "authStatus", u.authStatus,
                "billDay", "5", "repayDay", "15", "billAmt", money(unpaidBill(u, null)), "nextAuthStep", String.valueOf(u.nextAuthStep));
    }

    /** The bill of a month (yyyyMM or "current"): credit payments of that month; status 0 = to repay, 1 = settled. */
    private Object bill(User u, String m) {
        String month = "current".equals(m) ? LocalDate.now().format(MONTH) : m;
        if (!month.matches("\\d{6}")) throw fail("账单月份有误");
        List<Object> items = new ArrayList<>();
        for (BillItem b : u.billItems) {
            if (!b.month.equals(month)) continue;
            items.add(obj("date", b.time.format(TIME), "title", b.title + (b.refunded ? "(已退款)" : b.repaid ? "(已还款)" : ""), "money", money(b.cents)));
        }
        long unpaid = unpaidBill(u, month);
        return obj("billNo", "B" + month + "-" + u.userId, "month", month, "billMoney", money(unpaid), "status", unpaid > 0 ? 0 : 1, "items", items);
    }

    private Object billApply(User u, Map<String, String> p) {
        Matcher m = Pattern.compile("B(\\d{6})-(.+)").matcher(req(p, "billNo"));
        if (!m.matches() || !m.group(2).equals(u.userId)) throw fail("账单不存在");
        long unpaid = unpaidBill(u, m.group(1));
        if (unpaid <= 0) throw fail("本期账单已还清");
        Order o = newOrder(u, "bill", m.group(1) + "账单还款", unpaid);
        o.billMonth = m.group(1);
        return orderBean(o);
    }

    private Object idCard(User u, Map<String, String> p) {
        if (u.authStatus == 2) throw fail("您已完成认证");
        String name = req(p, "realName"), id = req(p, "idCardNo").toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) throw fail("请输入正确的身份证号");
        for (User x : s.users.values()) {
            if (x != u && id.equals(x.idCard)) throw fail("该身份证已被其他账户使用");
        }
        u.realName = name;
        u.idCard = id;
        if (u.name.isEmpty()) u.name = name;
        u.profile.put("registryAddress", p.getOrDefault("registryAddress", ""));
        u.nextAuthStep = Math.max(u.nextAuthStep, 2);
        s.stage(u, "提交身份信息", "已提交");
        return obj();
    }

    /** Starts the Zhima authorisation: its H5 page (h5) or the SDK's params and sign. */
    private Object zhima(User u, Map<String, String> p, boolean h5) {
        if (u.authStatus == 2) throw fail("您已完成认证");
        if (u.realName.isEmpty()) throw fail("请先提交身份信息");
        String name = p.get("name"), id = p.get("idCard");
        if (name != null && !name.trim().equals(u.realName) || id != null && !id.trim().equalsIgnoreCase(u.idCard)) throw fail("姓名或身份证号与已提交的不符");
        if (u.nextAuthStep < 3) {
            u.nextAuthStep = 3;
            s.stage(u, "芝麻信用授权", "授权中");
        }
        if (h5) return obj("invokeURL", "http://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + u.userId + "&token=" + u.token);
        String params = Http.base64Url(Http.json(obj("name", u.realName, "idCard", u.idCard, "userId", u.userId)).getBytes());
        return obj("params", params, "sign", Http.base64Url(StandInServer.hmac(StandInServer.QINIU_SK, params)));
    }

    private Object zhimaResult(User u, Map<String, String> p) {
        req(p, "result");
        if (u.nextAuthStep < 3) throw fail("请先提交身份信息");
        zhimaDone(u);
        return obj();
    }

    /** The Zhima authorisation finished (its page was loaded, or the SDK result came back): next is the face step. */
    void zhimaDone(User u) {
        if (u.nextAuthStep == 3 && u.authStatus != 2) {
            u.nextAuthStep = 4;
            s.stage(u, "芝麻信用授权", "已授权");
        }
    }

    /** The older application steps (base, contacts, face result, images, school): kept as approval data. */
    private Object saveProfile(User u, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!BASE_PARAMS.contains(e.getKey())) u.profile.put(e.getKey(), e.getValue());
        }
        return p.containsKey("realName") && p.containsKey("idCardNo") ? idCard(u, p) : obj();
    }

    private String college(String id) {
        for (Object province : s.colleges.values()) {
            for (Object city : (List<?>) province) {
                for (Object list : ((Map<?, ?>) city).values()) {
                    for (Object c : (List<?>) list) {
                        if (((Map<?, ?>) c).get("id").equals(id)) return (String) ((Map<?, ?>) c).get("name");
                    }
                }
            }
        }
        return "";
    }

    /** NewApproveBean. */
    private Object authDetail(User u) {
        Map<String, String> f = u.profile;
        int degree = Math.floorMod(intOf(f.get("degreeType"), 0), DEGREES.length), category = Math.floorMod(intOf(f.get("categoryType"), 0), CATEGORIES.length);
        return obj("idCard", obj("idcard", u.idCard, "realname", u.realName),
                "study", obj("shcoolId", intOf(f.get("schooleId"), 0), "shcoolName", college(f.get("schooleId")), "enterDate", f.getOrDefault("enterDate", ""),
                        "degreeType", degree, "degreeName", DEGREES[degree], "categoryType", category, "categoryName", CATEGORIES[category]));
    }

    /** ApproveBean (older approval screen): identity and what the older steps sent (school, contacts...). */
    private Object approveData(User u) {
        Map<String, Object> out = obj("realName", u.realName, "idCardNo", u.idCard, "schooleName", college(u.profile.get("schooleId")));
        out.putAll(u.profile);
        return out;
    }
}
