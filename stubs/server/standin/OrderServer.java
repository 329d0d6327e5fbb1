/*
 * Stands in for the e-card order server (Constants.BASE_URL, ".../wuzhong"): form posts to
 * /order/<name> answered as ServiceResult2 JSON {"resultCode":0,"resultMsg":...,"data":...}
 * (0 = ok): users (register, login, change and reset password), ads (userGetAD; their images are
 * served under /ad/), recharge orders (submit, query, refund) and the card load (MAC2, then the
 * confirm or reversal). Every request's sign is checked as SignUtil makes it (resultCode 1001
 * "签名错误"). Only the pay module's own form (AliPayManager.payV2: user_id, tel_no, card_no,
 * total_fee, which it cannot sign) is answered as pers.hbolin ServiceResult {"code","msg","data"}.
 * Orders: 01 unpaid, 02 paid, 04 MAC2 given (loading), 00 recharged, 03 refunded. A submitted order
 * stays unpaid: paying happens in the pay SDKs, which answer unpaid here.
 * Seed data: data/users.txt, data/orders.txt, data/ads.txt (+ the images beside it).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class OrderServer {
    /** The secret SignUtil appends (Constants.APP_SECRET). */
    private static final String APP_SECRET = "appSecret=APP_SECRET_PLACEHOLDER";
    /** The WeChat merchant's API key that signs the pay request. */
    private static final String WX_API_KEY = "WX_API_KEY_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The Alipay merchant key pair that signs the order strings (RSA2). */
    private static KeyPair alipayKeys;

    private static class Order {
        String orderNo, userID, cardNo, status, payDateTime;
        int amount;
    }

    /** userID -> MD5 of the password (lowercase hex). */
    private static Map<String, String> users;
    /** Oldest first. */
    private static List<Order> orders;
    private static List<String> ads;
    private static int orderSeq, macSeq;

    static void load() throws IOException {
        users = new HashMap<>();
        for (String[] u : StandInServers.lines("users.txt")) {
            users.put(u[0], md5(u[1]));
        }
        orders = new ArrayList<>();
        for (String[] o : StandInServers.lines("orders.txt")) {
            Order order = new Order();
            order.orderNo = o[0];
            order.userID = o[1];
            order.cardNo = o[2];
            order.amount = Integer.parseInt(o[3]);
            order.status = o[4];
            order.payDateTime = o[5].isEmpty() ? null : o[5];
            orders.add(order);
        }
        ads = new ArrayList<>();
        for (String[] a : StandInServers.lines("ads.txt")) {
            ads.add(a[0]);
        }
        orderSeq = orders.size();
        macSeq = 0;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/wuzhong/ad/") && !path.contains("..")) {
            File image = new File(StandInServers.DATA, path.substring("/wuzhong/ad/".length()));
            if (image.isFile()) {
                StandInServers.reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (!path.startsWith("/wuzhong/order/")) {
            StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = path.substring("/wuzhong/order/".length());
        Map<String, String> f = StandInServers.form(exchange);
        JSONObject answer;
        synchronized (StandInServers.LOCK) {
            try {
                if (name.equals("orderSubmit") && f.containsKey("total_fee") && !f.containsKey("sign")) {
                    answer = payModuleOrder(f);
                } else if (!sign(f).equals(f.get("sign"))) {
                    answer = result(1001, "签名错误", null);
                } else {
                    answer = answer(name, f);
                }
            } catch (RuntimeException e) {
                answer = result(1, "参数错误", null);
            }
        }
        if (answer == null) {
            StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandInServers.replyJson(exchange, answer.toJSONString());
        }
    }

    private static JSONObject answer(String name, Map<String, String> f) {
        String userID = f.get("userID");
        switch (name) {
            case "userRegister":
                if (users.containsKey(userID)) {
                    return result(1, "该帐号已注册", null);
                }
                users.put(userID, f.get("userPwd").toLowerCase());
                return result(0, "注册成功", null);
            case "userLogin":
                return f.get("userPwd").equalsIgnoreCase(users.get(userID)) ? result(0, "登录成功", null)
                        : result(1, "帐号或密码错误", null);
            case "userUpdatePassword":
                if (!f.get("userPwd").equalsIgnoreCase(users.get(userID))) {
                    return result(1, "帐号或旧密码错误", null);
                }
                users.put(userID, f.get("userNewPwd").toLowerCase());
                return result(0, "修改成功", null);
            case "userResetPassword": {
                if (!users.containsKey(userID)) {
                    return result(1, "帐号不存在", null);
                }
                String lastCardNo = "null";
                for (Order o : orders) {
                    if (o.userID.equals(userID)) {
                        lastCardNo = o.cardNo;
                    }
                }
                if (!lastCardNo.equals(f.get("lastCardNo"))) {
                    return result(1, "最后充值卡号不符", null);
                }
                String password = String.format("%06d", RANDOM.nextInt(1000000));
                users.put(userID, md5(password));
                return result(0, "密码已重置为" + password, null);
            }
            case "userGetAD": {
                JSONArray data = new JSONArray();
                for (String uri : ads) {
                    JSONObject ad = new JSONObject();
                    ad.put("imageUri", uri);
                    data.add(ad);
                }
                return result(0, "获取成功", data);
            }
            case "orderSubmit": {
                String payType = f.get("payType");
                if (!payType.equals("0") && !payType.equals("1")) {
                    return result(1, "不支持的支付方式", null);
                }
                Order order = newOrder(userID, f.get("cardID"), f.get("payAmount"));
                if (order == null) {
                    return result(1, "下单失败：用户、卡号或金额无效", null);
                }
                return result(0, "下单成功", payType.equals("1") ? alipayOrder(order) : weiXinPayReq(order));
            }
            case "orderQuery": {
                JSONArray data = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.userID.equals(userID) && o.payDateTime != null) {
                        JSONObject order = new JSONObject(true);
                        order.put("orderNo", o.orderNo);
                        order.put("cardNo", o.cardNo);
                        order.put("orderAmount", String.valueOf(o.amount));
                        order.put("payDateTime", o.payDateTime);
                        order.put("orderStatus", o.status);
                        data.add(order);
                    }
                }
                return result(0, "查询成功", data);
            }
            case "orderRefund": {
                Order order = order(f);
                if (order == null) {
                    return result(1, "订单不存在", null);
                }
                if (!order.status.equals("02")) {
                    return result(1, "该订单不能退款", null);
                }
                order.status = "03";
                return result(0, "退款成功", null);
            }
            case "getCardMac2":
                return cardMac2(f);
            case "getCardRechargeStatus": {
                Order order = order(f);
                if (order == null) {
                    return result(1, "订单不存在", null);
                }
                if (!order.status.equals("04")) {
                    return result(1, "订单不在充值中", null);
                }
                if (f.get("status").equals("00")) {
                    order.status = "00";
                    return result(0, "充值完成", null);
                }
                if (f.get("status").equals("01")) {
                    order.status = "02";
                    return result(0, "冲正成功", null);
                }
                return result(1, "充值状态无效", null);
            }
            default:
                return null;
        }
    }

    /**
     * The order must be paid and not yet recharged (02, or 04 when an earlier load was not
     * confirmed) and belong to this user and card; MAC1 proves the card was initialized for the
     * order's amount. See IcCard for the MAC scheme.
     */
    private static JSONObject cardMac2(Map<String, String> f) {
        Order order = order(f);
        if (order == null) {
            return result(1, "订单与用户或卡号不符", null);
        }
        if (!order.status.equals("02") && !order.status.equals("04")) {
            return result(1, "订单未支付或已完成", null);
        }
        byte[] random = IcCard.unhex(f.get("cardInitRandom"));
        byte[] counter = IcCard.bytes(Integer.parseInt(f.get("cardCount")), 2);
        byte[] balance = IcCard.bytes(Integer.parseInt(f.get("cardBlance")), 4);
        byte[] amount = IcCard.bytes(order.amount, 4);
        if (!IcCard.hex(IcCard.mac(1, random, counter, balance, amount)).equalsIgnoreCase(f.get("cardInitMAC1"))) {
            return result(1, "MAC1校验失败", null);
        }
        Date now = new Date();
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        JSONObject data = new JSONObject(true);
        data.put("mac2", IcCard.hex(IcCard.mac(2, random, counter, amount, IcCard.unhex(dateTime))));
        data.put("mac2DateTime", dateTime);
        data.put("macBatchNo", new SimpleDateFormat("yyyyMMdd").format(now));
        data.put("macStorageNo", String.format("%06d", ++macSeq));
        order.status = "04";
        return result(0, "获取成功", data);
    }

    /** The order named by orderNo if it belongs to userID and cardNo. */
    private static Order order(Map<String, String> f) {
        for (Order o : orders) {
            if (o.orderNo.equals(f.get("orderNo")) && o.userID.equals(f.get("userID")) && o.cardNo.equals(f.get("cardNo"))) {
                return o;
            }
        }
        return null;
    }

    /** A new unpaid order, or null when the user, card or amount is not valid. */
    private static Order newOrder(String userID, String cardNo, String amount) {
        if (!users.containsKey(userID) || cardNo == null || cardNo.isEmpty() || Integer.parseInt(amount) <= 0) {
            return null;
        }
        Order order = new Order();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        order.userID = userID;
        order.cardNo = cardNo;
        order.amount = Integer.parseInt(amount);
        order.status = "01";
        orders.add(order);
        return order;
    }

    /** The pay module's own form (AliPayManager.payV2), answered as ServiceResult; total_fee in cents. */
    private static JSONObject payModuleOrder(Map<String, String> f) {
        Order order = newOrder(f.get("tel_no"), f.get("card_no"), f.get("total_fee"));
        JSONObject answer = new JSONObject(true);
        answer.put("code", order == null ? 1 : 0);
        answer.put("msg", order == null ? "下单失败：用户、卡号或金额无效" : "下单成功");
        answer.put("data", order == null ? null : alipayOrder(order));
        return answer;
    }

    /** An Alipay app-pay order string: sorted parameters signed SHA256withRSA, values URL-encoded. */
    private static String alipayOrder(Order order) {
        try {
            if (alipayKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                alipayKeys = generator.generateKeyPair();
            }
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", "2021000000000000");
            p.put("biz_content", "{\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\""
                    + String.format("%d.%02d", order.amount / 100, order.amount % 100)
                    + "\",\"subject\":\"IC卡充值 " + order.cardNo + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("version", "1.0");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(alipayKeys.getPrivate());
            signature.update(join(p).getBytes(StandardCharsets.UTF_8));
            p.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                out.append(out.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a WeChat app pay request (WeiXinPayReq), signed MD5 with the merchant key. */
    private static JSONObject weiXinPayReq(Order order) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", "WX_APP_ID_PLACEHOLDER");
        p.put("noncestr", new BigInteger(128, RANDOM).toString(16));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", "1900000109");
        p.put("prepayid", "wx" + order.orderNo);
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject req = new JSONObject(true);
        req.put("appid", p.get("appid"));
        req.put("partnerid", p.get("partnerid"));
        req.put("prepayid", p.get("prepayid"));
        req.put("packageStr", p.get("package"));
        req.put("noncestr", p.get("noncestr"));
        req.put("timestamp", p.get("timestamp"));
        req.put("sign", md5(join(p) + "&key=" + WX_API_KEY).toUpperCase());
        return req;
    }

    /** SignUtil's sign: fields but "sign" sorted by key, "k=v" joined by '&', + "&" + secret, MD5, upper case. */
    private static String sign(Map<String, String> f) {
        Map<String, String> sorted = new TreeMap<>(f);
        sorted.remove("sign");
        return md5(join(sorted) + "&" + APP_SECRET).toUpperCase();
    }

    private static String join(Map<String, String> sorted) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("resultCode", code);
        result.put("resultMsg", msg);
        result.put("data", data);
        return result;
    }
}
