/*
 * Stand-in for the rescue service and the vehicle data of the platform.
 * - Rescue HTTP API (<rescue host>api/order/publish, api/order/cancel, api/price/rule,
 *   api/order/evaluate): POST JSON with the headers secret and v; answers {status, info, data},
 *   status 0 ok, 9999 the order is refused (info says why), 1 any other refusal.
 * - Rescue socket: a WebSocket server on its own loopback port (socketUrl()); frames are
 *   {"inname": NAME, "data": {...}} both ways. The client's order_add, waiting_rescue, cancel_order
 *   and heartbeat are answered from the order's state; a frame whose uid is not the order's is not.
 * - The rescue dispatch commands drivers; here a test or a try is the driver: grab, driving,
 *   arrive, finish and driverCancel (Java methods, or POST /standin/rescue/<event> {oid, ...})
 *   change the order and send the frames the app gets from a real dispatch.
 * - Vehicle data (<platform host>server/json/queryCarBrand, queryCarFactory, queryCarSeries,
 *   queryCarYear, queryCarModel; {status "0", data [...]}) and the brands' small images
 *   (images/brand/small/<cbi_image>: a PNG in a colour made from the stored brand).
 * Prices come from the city's rule; a city without a rule is not served. Order status: 0 waiting
 * for a driver, 1 driver on the way, 2 driver at the scene, 3 finished, 4 rated, -3 cancelled.
 * The secret's value is not checked, only that it is sent.
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class Rescue {

    /**
     * The price rule of a city, in the fields of the price rule reply. Amounts per km apply past
     * initiate_km; deputy_wheel per extra wheel (at most most_deputy_wheel).
     */
    public static class Rule {
        public int initiate_km, truck_initiate_rate, truck_amount, other_initiate_rate, other_amount;
        public int deputy_wheel, basement_trailer, most_deputy_wheel;
    }

    /**
     * A driver, at a BD-09 point.
     */
    public static class Driver {
        public String true_name, mobile_num, truck_license_plate, head_pic = "";
        public double lon, lat;
    }

    public static class Order {
        public String oid, uid, user_token, province, city, county, poi_name, user_address, user_point;
        public String mobile, truck_model, user_truck_num, oil_type;
        public int order_type, status, star;
        public long waitingSince;
        public Driver driver;
        /**
         * km the driver came to the scene, from where the order was taken.
         */
        public double wayKm;
        public Map<String, Object> fees;
    }

    public static class Brand {
        public int cbi_id;
        public String cbi_name, cbi_initial, cbi_image, cbi_stt = "1";
    }

    /**
     * One car model with its manufacturer group, series and year.
     */
    public static class Model {
        public int brandId, seriesId, modelId;
        public String group, seriesName, year, name;
        public double price;
    }

    public Map<String, Rule> rules = new LinkedHashMap<>();
    public Map<String, Order> orders = new LinkedHashMap<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Model> models = new ArrayList<>();
    /**
     * Drivers told of each new order.
     */
    public int driversNearby;
    /**
     * The status of the brand list reply: 0 serves the brands, any other refuses them.
     */
    public int brandStatus;
    /**
     * While true, a publish request's connection is closed unanswered, as on a failed network.
     */
    public boolean publishUnanswered;

    private final transient Map<String, Set<WebSocket>> listeners = new LinkedHashMap<>();
    private final transient CountDownLatch started = new CountDownLatch(1);
    private final transient WebSocketServer socket =
            new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    synchronized (Rescue.this) {
                        for (Set<WebSocket> set : listeners.values()) {
                            set.remove(conn);
                        }
                    }
                }

                @Override
                public void onMessage(WebSocket conn, String text) {
                    frame(conn, text);
                }

                @Override
                public void onError(WebSocket conn, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };

    public Rescue(StandInServer server) {
        server.route("/api/order/publish", this::publish);
        server.route("/api/order/cancel", this::cancel);
        server.route("/api/price/rule", this::priceRule);
        server.route("/api/order/evaluate", this::evaluate);
        server.route("/server/json/queryCarBrand", r -> r.reply(200, brandStatus == 0 ? answer(0, "success", brands)
                : answer(brandStatus, "查询失败", null)));
        server.route("/server/json/queryCarFactory", this::factories);
        server.route("/server/json/queryCarSeries", this::series);
        server.route("/server/json/queryCarYear", this::years);
        server.route("/server/json/queryCarModel", this::carModels);
        server.route("/images/brand/small/", this::brandImage);
        server.route("/standin/rescue/", this::control);
        reset();
        socket.setReuseAddr(true);
        socket.setDaemon(true);
        socket.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The address for the app's RESCUE_SOCKET.
     */
    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/rescue/socket";
    }

    /**
     * No orders and no rules; three drivers nearby; the eight brands that the app shows as hot
     * brands, and one model line of the first.
     */
    public synchronized void reset() {
        rules.clear();
        orders.clear();
        brands.clear();
        models.clear();
        driversNearby = 3;
        brandStatus = 0;
        publishUnanswered = false;
        String[][] hot = {{"1", "奥迪", "A"}, {"5", "本田", "B"}, {"6", "别克", "B"}, {"7", "宝马", "B"},
                {"9", "奔驰", "B"}, {"25", "大众", "D"}, {"35", "福特", "F"}, {"92", "马自达", "M"}};
        for (String[] b : hot) {
            brand(Integer.parseInt(b[0]), b[1], b[2]);
        }
        model(1, "一汽-大众奥迪", 11, "奥迪A4L", "2019", 101, "2019款 40 TFSI 时尚型", 30.58);
        model(1, "一汽-大众奥迪", 11, "奥迪A4L", "2020", 102, "2020款 40 TFSI 时尚动感型", 31.18);
    }

    public synchronized Brand brand(int id, String name, String initial) {
        Brand brand = new Brand();
        brand.cbi_id = id;
        brand.cbi_name = name;
        brand.cbi_initial = initial;
        brand.cbi_image = "b" + id + ".jpg";
        brands.add(brand);
        return brand;
    }

    public synchronized void model(int brandId, String group, int seriesId, String seriesName, String year,
                                   int modelId, String name, double price) {
        Model model = new Model();
        model.brandId = brandId;
        model.group = group;
        model.seriesId = seriesId;
        model.seriesName = seriesName;
        model.year = year;
        model.modelId = modelId;
        model.name = name;
        model.price = price;
        models.add(model);
    }

    public synchronized Rule rule(String city, int initiateKm, int truckInitiateRate, int truckAmount,
                                  int otherInitiateRate, int otherAmount) {
        Rule rule = new Rule();
        rule.initiate_km = initiateKm;
        rule.truck_initiate_rate = truckInitiateRate;
        rule.truck_amount = truckAmount;
        rule.other_initiate_rate = otherInitiateRate;
        rule.other_amount = otherAmount;
        rule.deputy_wheel = 50;
        rule.basement_trailer = 160;
        rule.most_deputy_wheel = 4;
        rules.put(city, rule);
        return rule;
    }

    /**
     * The order published last, or null.
     */
    public synchronized Order latestOrder() {
        Order last = null;
        for (Order order : orders.values()) {
            last = order;
        }
        return last;
    }

    // ---- driver events ----

    /**
     * A driver takes the waiting order and sets off. False if the order is not waiting.
     */
    public synchronized boolean grab(String oid, Driver driver) {
        Order order = orders.get(oid);
        if (order == null || order.status != 0) {
            return false;
        }
        order.status = 1;
        order.driver = driver;
        order.wayKm = km(order);
        push(order, "grab_order", driverData(order));
        return true;
    }

    /**
     * The driver on the way is now at the BD-09 point lon, lat.
     */
    public synchronized boolean driving(String oid, double lon, double lat) {
        Order order = orders.get(oid);
        if (order == null || order.status != 1) {
            return false;
        }
        order.driver.lon = lon;
        order.driver.lat = lat;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point_str", point(order.driver.lon, order.driver.lat));
        data.put("distance", distanceText(order));
        data.put("duration", durationText(order));
        data.put("order_amount", String.valueOf(startRate(order)));
        push(order, "waiting_rescue_driving", data);
        return true;
    }

    public synchronized boolean arrive(String oid) {
        Order order = orders.get(oid);
        if (order == null || order.status != 1) {
            return false;
        }
        order.status = 2;
        order.driver.lon = lonLat(order.user_point)[0];
        order.driver.lat = lonLat(order.user_point)[1];
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("oid", oid);
        push(order, "arrive_rescuescene", data);
        return true;
    }

    /**
     * The driver finishes the service: the fees follow from the city's rule, the km driven with
     * the car (towing), the extra wheels, a basement and the oil delivered (an amount).
     */
    public synchronized boolean finish(String oid, double drivingKm, int deputyWheels, boolean basement,
                                       double oilAmount) {
        Order order = orders.get(oid);
        if (order == null || order.status != 2) {
            return false;
        }
        Rule rule = rules.get(order.city);
        boolean truck = order.order_type == 1;
        double mileage = Math.max(0, drivingKm - rule.initiate_km) * (truck ? rule.truck_amount : rule.other_amount);
        double wheels = truck ? Math.min(deputyWheels, rule.most_deputy_wheel) * rule.deputy_wheel : 0;
        double basementRate = truck && basement ? rule.basement_trailer : 0;
        double oil = order.order_type == 3 ? oilAmount : 0;
        double total = startRate(order) + mileage + wheels + basementRate + oil;
        Map<String, Object> fees = new LinkedHashMap<>();
        fees.put("order_status", 3);
        fees.put("order_type", order.order_type);
        fees.put("order_amount", total);
        fees.put("initiate_rate", startRate(order));
        fees.put("mileage_rate", mileage);
        fees.put("deputy_wheel_rate", wheels);
        fees.put("oil_amount", oil);
        fees.put("driving_km", drivingKm);
        fees.put("all_driving_km", drivingKm + order.wayKm);
        fees.put("basement_trailer_rate", basementRate);
        fees.put("user_service_amount", 0);
        fees.put("order_amount_ic", String.format(Locale.ROOT, "%.2f", total));
        order.status = 3;
        order.fees = fees;
        push(order, "rescue_finish", fees);
        return true;
    }

    /**
     * The driver gives the order up: it waits for another driver.
     */
    public synchronized boolean driverCancel(String oid, String reason) {
        Order order = orders.get(oid);
        if (order == null || (order.status != 1 && order.status != 2)) {
            return false;
        }
        order.status = 0;
        order.driver = null;
        order.waitingSince = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cancel_reason", reason);
        push(order, "driver_cancel_order", data);
        return true;
    }

    // ---- HTTP API ----

    private static Map<String, Object> answer(int status, String info, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("info", info);
        answer.put("data", data);
        return answer;
    }

    private static boolean signed(StandInServer.Request request) throws IOException {
        if (request.header("secret") == null || request.header("v") == null) {
            request.reply(200, answer(1, "缺少secret或v", null));
            return false;
        }
        return true;
    }

    private synchronized void publish(StandInServer.Request request) throws IOException {
        if (publishUnanswered || !signed(request)) {
            return;
        }
        JsonObject json = request.json();
        String mobile = StandInServer.text(json, "mobile");
        for (Order open : orders.values()) {
            if (open.mobile.equals(mobile) && open.status >= 0 && open.status <= 2) {
                request.reply(200, answer(9999, "您有未完成的订单，不能重复下单", null));
                return;
            }
        }
        if (!rules.containsKey(StandInServer.text(json, "city"))) {
            request.reply(200, answer(9999, "该城市暂未开通救援服务", null));
            return;
        }
        Order order = new Order();
        order.oid = String.valueOf(10000 + orders.size() + 1);
        order.uid = "u" + mobile;
        order.user_token = UUID.randomUUID().toString();
        order.province = StandInServer.text(json, "province");
        order.city = StandInServer.text(json, "city");
        order.county = StandInServer.text(json, "county");
        order.poi_name = StandInServer.text(json, "poi_name");
        order.user_address = StandInServer.text(json, "user_address");
        order.user_point = StandInServer.text(json, "user_point");
        order.order_type = Integer.parseInt(StandInServer.text(json, "order_type"));
        order.mobile = mobile;
        order.truck_model = StandInServer.text(json, "truck_model");
        order.user_truck_num = StandInServer.text(json, "user_truck_num");
        order.oil_type = StandInServer.text(json, "oil_type");
        order.waitingSince = System.currentTimeMillis();
        orders.put(order.oid, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("oid", order.oid);
        data.put("uid", order.uid);
        data.put("user_token", order.user_token);
        request.reply(200, answer(0, "success", data));
    }

    /**
     * The order of oid if the token is its own, else null.
     */
    private Order owned(JsonObject json) {
        Order order = orders.get(StandInServer.text(json, "oid"));
        return order != null && order.user_token.equals(StandInServer.text(json, "user_token")) ? order : null;
    }

    private synchronized void cancel(StandInServer.Request request) throws IOException {
        if (!signed(request)) {
            return;
        }
        Order order = owned(request.json());
        if (order == null || order.status < 0 || order.status > 2) {
            request.reply(200, answer(1, order == null ? "订单不存在" : "订单不能取消", null));
            return;
        }
        order.status = -3;
        request.reply(200, answer(0, "success", null));
    }

    private synchronized void priceRule(StandInServer.Request request) throws IOException {
        if (!signed(request)) {
            return;
        }
        Rule rule = rules.get(StandInServer.text(request.json(), "city"));
        request.reply(200, rule == null ? answer(1, "该城市暂未开通救援服务", null) : answer(0, "success", rule));
    }

    private synchronized void evaluate(StandInServer.Request request) throws IOException {
        if (!signed(request)) {
            return;
        }
        JsonObject json = request.json();
        Order order = owned(json);
        int star = json.has("star") ? json.get("star").getAsInt() : 0;
        if (order == null || order.status != 3 || star < 1 || star > 5) {
            request.reply(200, answer(1, "评价失败", null));
            return;
        }
        order.star = star;
        order.status = 4;
        request.reply(200, answer(0, "success", null));
    }

    // ---- vehicle data ----

    private synchronized void factories(StandInServer.Request request) throws IOException {
        Set<String> groups = new LinkedHashSet<>();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Model model : models) {
            if (String.valueOf(model.brandId).equals(request.query.get("brand_id")) && groups.add(model.group)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("csi_group", model.group);
                item.put("csi_brandid", String.valueOf(model.brandId));
                data.add(item);
            }
        }
        request.reply(200, answer(0, "success", data));
    }

    private synchronized void series(StandInServer.Request request) throws IOException {
        Set<Integer> seen = new HashSet<>();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Model model : models) {
            if (model.group.equals(request.query.get("group_name")) && seen.add(model.seriesId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("csi_id", model.seriesId);
                item.put("csi_name", model.seriesName);
                item.put("csi_brandid", String.valueOf(model.brandId));
                item.put("csi_group", model.group);
                data.add(item);
            }
        }
        request.reply(200, answer(0, "success", data));
    }

    private boolean ofSeries(Model model, StandInServer.Request request) {
        return String.valueOf(model.brandId).equals(request.query.get("brand_id"))
                && String.valueOf(model.seriesId).equals(request.query.get("series_id"));
    }

    private synchronized void years(StandInServer.Request request) throws IOException {
        Set<String> seen = new HashSet<>();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Model model : models) {
            if (ofSeries(model, request) && seen.add(model.year)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cmi_year", model.year);
                item.put("cmi_brandid", model.brandId);
                item.put("cmi_seriesid", model.seriesId);
                data.add(item);
            }
        }
        request.reply(200, answer(0, "success", data));
    }

    private synchronized void carModels(StandInServer.Request request) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Model model : models) {
            if (ofSeries(model, request) && model.year.equals(request.query.get("year"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cmi_id", model.modelId);
                item.put("cmi_name", model.name);
                item.put("cmi_brandid", model.brandId);
                item.put("cmi_seriesid", model.seriesId);
                item.put("cmi_year", model.year);
                item.put("cmi_price", model.price);
                data.add(item);
            }
        }
        request.reply(200, answer(0, "success", data));
    }

    /**
     * A 48x48 PNG in a colour made from the brand's name.
     */
    private synchronized void brandImage(StandInServer.Request request) throws IOException {
        String name = request.path.substring("/images/brand/small/".length());
        for (Brand brand : brands) {
            if (name.equals(brand.cbi_image)) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = brand.cbi_name.hashCode() & 0x7f7f7f;
                for (int i = 0; i < 48 * 48; i++) {
                    image.setRGB(i % 48, i / 48, rgb);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                request.replyBytes(200, "image/png", out.toByteArray());
                return;
            }
        }
        request.replyBytes(404, "text/plain", new byte[0]);
    }

    // ---- socket ----

    private void frame(WebSocket conn, String text) {
        JsonObject frame = StandInServer.GSON.fromJson(text, JsonObject.class);
        String name = StandInServer.text(frame, "inname");
        JsonObject data = frame.has("data") ? frame.getAsJsonObject("data") : new JsonObject();
        synchronized (this) {
            Order order = orders.get(StandInServer.text(data, "oid"));
            if (order == null || !order.uid.equals(StandInServer.text(data, "uid"))) {
                return;
            }
            listeners.computeIfAbsent(order.oid, oid -> new LinkedHashSet<>()).add(conn);
            Map<String, Object> answer = new LinkedHashMap<>();
            switch (String.valueOf(name)) {
                case "order_add":
                    if (order.status == 0) {
                        answer.put("expected_order_amount", startRate(order));
                        answer.put("order_type", order.order_type);
                        send(conn, "getExpected", answer);
                        send(conn, "waiting_rescue", driverCount());
                    }
                    break;
                case "waiting_rescue":
                    if (order.status == 0) {
                        send(conn, "waiting_rescue", driverCount());
                    }
                    break;
                case "cancel_order":
                    if (order.status >= 0 && order.status <= 2) {
                        order.status = -3;
                    }
                    if (order.status == -3) {
                        answer.put("oid", order.oid);
                        send(conn, "service_cancel_order", answer);
                    }
                    break;
                case "heartbeat":
                    if (order.status == 1 || order.status == 2) {
                        answer.putAll(driverData(order));
                    } else if (order.status == 0) {
                        answer.put("waiting_time", (System.currentTimeMillis() - order.waitingSince) / 1000);
                    } else if (order.status == -3) {
                        answer.put("order_amount", "0");
                    }
                    answer.put("order_status", order.status);
                    send(conn, "heartbeat", answer);
                    break;
            }
        }
    }

    private Map<String, Object> driverCount() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", driversNearby);
        return data;
    }

    private static void send(WebSocket conn, String name, Map<String, Object> data) {
        if (conn.isOpen()) {
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("inname", name);
            frame.put("data", data);
            conn.send(StandInServer.GSON.toJson(frame));
        }
    }

    private void push(Order order, String name, Map<String, Object> data) {
        for (WebSocket conn : listeners.getOrDefault(order.oid, new HashSet<>())) {
            send(conn, name, data);
        }
    }

    private Map<String, Object> driverData(Order order) {
        Driver driver = order.driver;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("true_name", driver.true_name);
        data.put("grab_point", point(driver.lon, driver.lat));
        data.put("mobile_num", driver.mobile_num);
        data.put("head_pic", driver.head_pic);
        data.put("distance", distanceText(order));
        data.put("duration", durationText(order));
        data.put("truck_license_plate", driver.truck_license_plate);
        data.put("order_amount", String.valueOf(startRate(order)));
        return data;
    }

    private int startRate(Order order) {
        Rule rule = rules.get(order.city);
        return order.order_type == 1 ? rule.truck_initiate_rate : rule.other_initiate_rate;
    }

    private static String point(double lon, double lat) {
        return String.format(Locale.ROOT, "%.6f,%.6f", lon, lat);
    }

    private static double[] lonLat(String point) {
        String[] parts = point.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * km from the driver to the user (great circle).
     */
    private static double km(Order order) {
        double[] user = lonLat(order.user_point);
        double dLat = Math.toRadians(order.driver.lat - user[1]);
        double dLon = Math.toRadians(order.driver.lon - user[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(user[1]))
                * Math.cos(Math.toRadians(order.driver.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String distanceText(Order order) {
        return String.format(Locale.ROOT, "%.1f公里", km(order));
    }

    /**
     * At 40 km/h, in whole minutes.
     */
    private static String durationText(Order order) {
        return (int) Math.ceil(km(order) * 60 / 40) + "分钟";
    }

    // ---- controls ----

    private static double number(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsDouble() : 0;
    }

    /**
     * Controls for a try (the tests call the Java methods), POST with a JSON body: rule {city,
     * initiate_km, truck_initiate_rate, truck_amount, other_initiate_rate, other_amount,
     * deputy_wheel, basement_trailer, most_deputy_wheel}, brand {cbi_id, cbi_name, cbi_initial},
     * drivers {num}, grab {oid, true_name, mobile_num, truck_license_plate, head_pic, lon, lat},
     * driving {oid, lon, lat}, arrive {oid}, finish {oid, driving_km, deputy_wheels, basement,
     * oil_amount}, driver_cancel {oid, reason}, reset; state (GET). Without oid the latest order is
     * meant. 409 when the order is not in a state for the event.
     */
    private synchronized void control(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        Order latest = latestOrder();
        String oid = json.has("oid") ? StandInServer.text(json, "oid") : latest == null ? null : latest.oid;
        boolean done = true;
        switch (request.path.substring("/standin/rescue/".length())) {
            case "rule":
                rules.put(StandInServer.text(json, "city"), StandInServer.GSON.fromJson(json, Rule.class));
                break;
            case "brand":
                brand(json.get("cbi_id").getAsInt(), StandInServer.text(json, "cbi_name"), StandInServer.text(json, "cbi_initial"));
                break;
            case "drivers":
                driversNearby = json.get("num").getAsInt();
                break;
            case "grab":
                done = grab(oid, StandInServer.GSON.fromJson(json, Driver.class));
                break;
            case "driving":
                done = driving(oid, number(json, "lon"), number(json, "lat"));
                break;
            case "arrive":
                done = arrive(oid);
                break;
            case "finish":
                done = finish(oid, number(json, "driving_km"), (int) number(json, "deputy_wheels"),
                        json.has("basement") && json.get("basement").getAsBoolean(), number(json, "oil_amount"));
                break;
            case "driver_cancel":
                done = driverCancel(oid, StandInServer.text(json, "reason"));
                break;
            case "reset":
                reset();
                break;
            case "state":
                break;
            default:
                request.reply(404, "unknown control");
                return;
        }
        request.reply(done ? 200 : 409, this);
    }
}
