package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop server, which can't be had here. It keeps merchants and pickup coupons,
 * seeded from shop-data.json, and answers the app's three calls from them over https on
 * 127.0.0.1:443, with the key store that the test JVM trusts as javax.net.ssl.trustStore: the
 * merchant login, the coupon check that marks a coupon used and the list of used coupons.
 * The app's host names reach it through the hosts file stubs/server/hosts.
 */
public class ShopServer {

    static class Merchant {
        String account, password, merchantID, merchantName, storeContactNumber;
    }

    /** state "0": not used yet; "1": used, at endTime. */
    static class Coupon {
        String authCode, orderID, totalPrice, merchantID, state, endTime;
    }

    static class Data {
        List<Merchant> merchants;
        List<Coupon> coupons;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpsServer https;

    public ShopServer() throws Exception {
        data = gson.fromJson(new InputStreamReader(
                ShopServer.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8), Data.class);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/merchant/merchantList.do", handler(this::login));
        https.createContext("/order/authCode.do", handler(this::checkCode));
        https.createContext("/order/orderList.do", handler(this::orderList));
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    private synchronized Map<String, Object> login(Map<String, String> request) {
        for (Merchant m : data.merchants) {
            if (m.account.equals(request.get("merchantAccount")) && m.password.equals(request.get("merchantPwd"))) {
                Map<String, String> merchant = new HashMap<>();
                merchant.put("merchantID", m.merchantID);
                merchant.put("merchantName", m.merchantName);
                merchant.put("storeContactNumber", m.storeContactNumber);
                return reply("1", List.of(merchant));
            }
        }
        return reply("0", List.of());
    }

    /** Uses the merchant's coupon of that code if it is in the requested state: 503 unknown, 504 used. */
    private synchronized Map<String, Object> checkCode(Map<String, String> request) {
        for (Coupon c : data.coupons) {
            if (c.authCode.equals(request.get("authCode")) && c.merchantID.equals(request.get("merchantID"))) {
                if (!c.state.equals(request.get("state"))) {
                    return reply("504", List.of());
                }
                c.state = "1";
                c.endTime = new Timestamp(System.currentTimeMillis()).toString();
                return reply("200", List.of(view(c)));
            }
        }
        return reply("503", List.of());
    }

    private synchronized Map<String, Object> orderList(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Coupon c : data.coupons) {
            if (c.merchantID.equals(request.get("merchantID")) && c.state.equals(request.get("state"))) {
                list.add(view(c));
            }
        }
        return reply("200", list);
    }

    private Map<String, String> view(Coupon c) {
        Map<String, String> coupon = new HashMap<>();
        coupon.put("authCode", c.authCode);
        coupon.put("orderID", c.orderID);
        coupon.put("totalPrice", c.totalPrice);
        coupon.put("endTime", c.endTime);
        for (Merchant m : data.merchants) {
            if (m.merchantID.equals(c.merchantID)) {
                coupon.put("merchantName", m.merchantName);
            }
        }
        return coupon;
    }

    private static Map<String, Object> reply(String statecode, List<?> list) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("statecode", statecode);
        reply.put("data", list);
        return reply;
    }

    private HttpHandler handler(Function<Map<String, String>, Map<String, Object>> call) {
        return (HttpExchange exchange) -> {
            Map<String, String> request = gson.fromJson(new InputStreamReader(
                    exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            byte[] body = gson.toJson(call.apply(request)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
