// The shop server replacement: a stand-in for the real shop server, which can't be had here.
// JDK only. Run it from the project's root with `java stubs/ShopServer.java`; it listens on 127.0.0.1:8090,
// answers the app's form posts with JSON, takes its orders from stubs/orders.txt
// (id|price|num|status word|image names), keeps the addresses each token adds in memory, and serves the
// placeholder images in stubs/img.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each form post goes through answer, which decodes the body into a map, refuses a wrong appkey or
 * an empty token, and runs the path's handler; any RuntimeException, such as a status outside 0 to
 * 2 or a missing page, becomes a "参数错误" refusal. ok and refuse build the returns/message envelope.
 * listOrders counts pages from 0, three orders a page: 7 matching orders give rows "3", page 2
 * holds only the seventh, and a later page gives an empty list.
 */
public class ShopServer {
    static final String APP_KEY = "pts346";
    static final String HOST = "http://127.0.0.1:8090";
    static final int PAGE_SIZE = 3;
    /** The status words, indexed by the status that the app posts. */
    static final String[] STATUS = {"待付款", "待收货", "已完成"};
    static final String[] ADDRESS_FIELDS = {"name", "tel", "sheng", "city", "quyu", "address", "code"};

    static final List<String[]> orders = new ArrayList<>();
    /** Each token's addresses, as JSON objects. */
    static final Map<String, List<String>> addresses = new HashMap<>();
    static int nextAddressId = 1;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/orders.txt"))) {
            orders.add(line.split("\\|"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/order/my", exchange -> answer(exchange, ShopServer::listOrders));
        server.createContext("/address/list", exchange -> answer(exchange, form ->
                ok(",\"list\":[" + String.join(",", addresses.getOrDefault(form.get("token"), List.of())) + "]")));
        server.createContext("/address/add", exchange -> answer(exchange, ShopServer::addAddress));
        server.createContext("/img/", exchange -> {
            Path file = Path.of("stubs/img").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
        System.out.println("ShopServer listening on " + HOST);
    }

    /** One page of the orders in the posted status; rows is the number of pages. */
    static String listOrders(Map<String, String> form) {
        String status = STATUS[Integer.parseInt(form.get("status"))];
        List<String> found = new ArrayList<>();
        for (String[] order : orders) {
            if (order[3].equals(status)) {
                List<String> img = new ArrayList<>();
                for (String name : order[4].split(",")) {
                    img.add(quote(HOST + "/img/" + name + ".png"));
                }
                found.add("{\"id\":" + quote(order[0]) + ",\"price\":" + quote(order[1]) + ",\"num\":" + quote(order[2])
                        + ",\"status\":" + quote(status) + ",\"img\":[" + String.join(",", img) + "]}");
            }
        }
        int page = Integer.parseInt(form.get("page"));
        int from = Math.min(page * PAGE_SIZE, found.size());
        int rows = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return ok(",\"rows\":\"" + rows + "\",\"list\":["
                + String.join(",", found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) + "]");
    }

    static String addAddress(Map<String, String> form) {
        for (String field : ADDRESS_FIELDS) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return refuse("缺少字段: " + field);
            }
        }
        addresses.computeIfAbsent(form.get("token"), token -> new ArrayList<>()).add("{\"id\":\"" + nextAddressId++
                + "\",\"name\":" + quote(form.get("name")) + ",\"tel\":" + quote(form.get("tel"))
                + ",\"address\":" + quote(form.get("address")) + "}");
        return ok("");
    }

    /** Reads the posted form, checks appkey and token, and answers with what handler gives. */
    static void answer(HttpExchange exchange, Function<Map<String, String>, String> handler) throws IOException {
        String json;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(field[0], field.length == 2 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
            if (!APP_KEY.equals(form.get("appkey"))) {
                json = refuse("appkey错误");
            } else if (form.getOrDefault("token", "").isEmpty()) {
                json = refuse("请先登录帐号！");
            } else {
                json = handler.apply(form);
            }
        } catch (RuntimeException e) {
            json = refuse("参数错误");
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    static String ok(String fields) {
        return "{\"returns\":\"1\",\"message\":\"\"" + fields + "}";
    }

    static String refuse(String message) {
        return "{\"returns\":\"0\",\"message\":" + quote(message) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
