/*
 * Stand-in for the platform API (rcApiJsonUrlB = <host>server/json/...): device binding with the
 * bound user's profile and vehicle, violation records per car, the find-condition check before
 * paying, pay orders with their WeChat/Alipay QR contents, and the pay state; and for the AMap web
 * geocode API (<map host>v3/geocode/geo). All state lives here in memory; every answer is computed
 * from the request and that state. Orders stay unpaid until a test or a try pays them (pay(...) or
 * POST /standin/platform/pay). The signature (sig) of the requests is not checked.
 *
 * Envelope {code, msg, body}: CD000001 ok; CD001015 the car's official query interface is under
 * maintenance; CD001017 plate not registered, CD001018 frame number, CD001019 engine number do not
 * match, CD001020 the device is not bound to that car; CD001021 the car may not query or pay;
 * CD000002 any other refusal (unknown order, missing parameter).
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class Platform {
    static final String OK = "CD000001";

    /**
     * The profile and vehicle that the bind-status reply carries (the fields of PersonalInfoBean).
     */
    public static class Profile {
        public String userId, userName, realName, mobile, avatar;
        public String licenceno, engineno, carframeno, brandid, brandname, modelname;
        public String carstartdate, carenddate, insurancestartdate, insuranceenddate;
        public String drivinglicensestartdate, drivinglicenseenddate, drivingcertificatedate;
    }

    public static class Device {
        public boolean bound;
        public Profile profile = new Profile();
    }

    /**
     * A car the platform knows, by plate. The flags are the car's standing with the official
     * violation interface and the pay channel.
     */
    public static class Car {
        public String licenceno, carframeno, engineno;
        public boolean maintenance, unsupportedPay, needSupplement;
        public List<Violation> violations = new ArrayList<>();
    }

    /**
     * One violation record, in the fields of the query reply. status 0 unhandled, 1 handled,
     * 2 handling.
     */
    public static class Violation {
        public String recordId, carNo, cityName, address, time, wz_behavior;
        public int fine, deductPoint, status, canHandle = 1;
        public double serviceFee;
        public String zhinajin = "0", processStatus = "0", paymentStatus = "0", wzChannel = "standin";
    }

    public static class Order {
        public String wechatOrderNum, aliOrderNum, wechatQrcode, aliQrcode, licenceno;
        public List<String> recordIds;
        public boolean paid;
    }

    public Map<String, Device> devices = new LinkedHashMap<>();
    public Map<String, Car> cars = new LinkedHashMap<>();
    public List<Order> orders = new ArrayList<>();
    /**
     * Place name -> {lng, lat}: an address containing the name geocodes to it.
     */
    public Map<String, double[]> places = new LinkedHashMap<>();
    /**
     * Seconds between the app's pay-state polls, sent with each order.
     */
    public int pollingInterval = 5;
    /**
     * While true, the find-condition check answers 502 with an HTML page, as a failing gateway does.
     */
    public boolean conditionErrorPage;

    public Platform(StandInServer server) {
        server.route("/server/json/userDeviceBindStt", this::bindStatus);
        server.route("/server/json/queryVehicleViolationInfo", this::violations);
        server.route("/server/json/findCondition", this::findCondition);
        server.route("/server/json/violationPay", this::violationPay);
        server.route("/server/json/violationPayState/", this::payState);
        server.route("/v3/geocode/geo", this::geocode);
        server.route("/standin/platform/", this::control);
    }

    public synchronized void reset() {
        devices.clear();
        cars.clear();
        orders.clear();
        places.clear();
        pollingInterval = 5;
        conditionErrorPage = false;
    }

    public synchronized Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }

    public synchronized Car car(String licenceNo) {
        Car car = cars.computeIfAbsent(licenceNo, no -> new Car());
        car.licenceno = licenceNo;
        return car;
    }

    /**
     * Binds the device to a car: the profile carries the vehicle and the platform knows the car.
     */
    public synchronized Device bind(String deviceId, String licenceNo, String frameNo, String engineNo) {
        Device device = device(deviceId);
        device.bound = true;
        device.profile.licenceno = licenceNo;
        device.profile.carframeno = frameNo;
        device.profile.engineno = engineNo;
        Car car = car(licenceNo);
        car.carframeno = frameNo;
        car.engineno = engineNo;
        return device;
    }

    /**
     * A new unhandled, payable record of the car; the caller sets the rest.
     */
    public synchronized Violation addViolation(String licenceNo, String recordId) {
        Violation violation = new Violation();
        violation.recordId = recordId;
        violation.carNo = licenceNo;
        car(licenceNo).violations.add(violation);
        return violation;
    }

    public synchronized void place(String name, double lng, double lat) {
        places.put(name, new double[]{lng, lat});
    }

    /**
     * Pays an order by either of its numbers: its records go to "handling". Null if none.
     */
    public synchronized Order pay(String orderNum) {
        for (Order order : orders) {
            if (orderNum.equals(order.wechatOrderNum) || orderNum.equals(order.aliOrderNum)) {
                order.paid = true;
                for (Violation violation : car(order.licenceno).violations) {
                    if (order.recordIds.contains(violation.recordId)) {
                        violation.status = 2;
                        violation.processStatus = "2";
                        violation.paymentStatus = "1";
                    }
                }
                return order;
            }
        }
        return null;
    }

    private synchronized void bindStatus(StandInServer.Request request) throws IOException {
        Device device = devices.get(StandInServer.text(request.json(), "deviceId"));
        JsonObject body = device != null && device.bound
                ? StandInServer.GSON.toJsonTree(device.profile).getAsJsonObject() : new JsonObject();
        body.addProperty("returnStatus", String.valueOf(device != null && device.bound));
        request.replyEnvelope(OK, "success", body);
    }

    /**
     * The code that refuses this car to this device, or null.
     */
    private String refusal(Car car, String frameNo, String engineNo, String deviceId) {
        Device device = devices.get(deviceId);
        if (car == null) {
            return "CD001017";
        } else if (!Objects.equals(car.carframeno, frameNo)) {
            return "CD001018";
        } else if (!Objects.equals(car.engineno, engineNo)) {
            return "CD001019";
        } else if (device == null || !device.bound || !car.licenceno.equals(device.profile.licenceno)) {
            return "CD001020";
        } else if (car.unsupportedPay) {
            return "CD001021";
        }
        return null;
    }

    private synchronized void violations(StandInServer.Request request) throws IOException {
        Map<String, String> q = request.query;
        Car car = cars.get(q.get("licenceno"));
        String refused = refusal(car, q.get("carframeno"), q.get("engineno"), q.get("deviceId"));
        if (refused == null && car.maintenance) {
            refused = "CD001015";
        }
        if (refused != null) {
            request.replyEnvelope(refused, "违章查询失败(" + refused + ")", null);
            return;
        }
        int fineTotal = 0, unHandleCount = 0, deductMarksTotal = 0;
        for (Violation violation : car.violations) {
            if (violation.status == 0) {
                fineTotal += violation.fine;
                unHandleCount++;
                deductMarksTotal += violation.deductPoint;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("fineTotal", fineTotal);
        body.put("unHandleCount", unHandleCount);
        body.put("deductMarksTotal", deductMarksTotal);
        body.put("returnList", car.violations);
        request.replyEnvelope(OK, "success", body);
    }

    private synchronized void findCondition(StandInServer.Request request) throws IOException {
        if (conditionErrorPage) {
            request.replyBytes(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Car car = cars.get(StandInServer.text(request.json(), "carNo"));
        if (car == null) {
            request.replyEnvelope("CD001017", "车牌号未登记", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("flag", car.needSupplement);
        request.replyEnvelope(OK, "success", body);
    }

    private synchronized void violationPay(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        Car car = cars.get(StandInServer.text(json, "licenceno"));
        String refused = refusal(car, StandInServer.text(json, "carframeno"), StandInServer.text(json, "engineno"), StandInServer.text(json, "imei"));
        List<String> ids = Arrays.asList(String.valueOf(StandInServer.text(json, "body")).split(","));
        if (refused == null) {
            for (String id : ids) {
                Violation violation = find(car, id);
                if (violation == null || violation.status != 0 || violation.canHandle != 1) {
                    refused = "CD001021";
                }
            }
        }
        if (refused != null) {
            request.replyEnvelope(refused, "不能支付(" + refused + ")", null);
            return;
        }
        Order order = new Order();
        int n = orders.size() + 1;
        order.licenceno = car.licenceno;
        order.recordIds = ids;
        order.wechatOrderNum = "W" + n;
        order.aliOrderNum = "A" + n;
        order.wechatQrcode = "weixin://wxpay/bizpayurl?pr=" + order.wechatOrderNum;
        order.aliQrcode = "https://qr.alipay.example/" + order.aliOrderNum;
        orders.add(order);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("wechatQrcode", order.wechatQrcode);
        body.put("aliQrcode", order.aliQrcode);
        body.put("wechatOrderNum", order.wechatOrderNum);
        body.put("aliOrderNum", order.aliOrderNum);
        body.put("pollingInterval", String.valueOf(pollingInterval));
        request.replyEnvelope(OK, "success", body);
    }

    private static Violation find(Car car, String recordId) {
        for (Violation violation : car.violations) {
            if (violation.recordId.equals(recordId)) {
                return violation;
            }
        }
        return null;
    }

    /**
     * POST violationPayState/<wechatOrderNum>_<aliOrderNum>
     */
    private synchronized void payState(StandInServer.Request request) throws IOException {
        String pair = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (Order order : orders) {
            if (pair.equals(order.wechatOrderNum + "_" + order.aliOrderNum)) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("orderPayStatus", String.valueOf(order.paid));
                request.replyEnvelope(OK, "success", body);
                return;
            }
        }
        request.replyEnvelope("CD000002", "订单不存在", null);
    }

    /**
     * As the AMap web API answers: infocode 10000 with the geocodes found (none for an unknown
     * address); 10001 without a key.
     */
    private synchronized void geocode(StandInServer.Request request) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        String key = request.query.get("key");
        String address = request.query.get("address");
        // Any non-empty key is accepted here. The AMap web service checks the key itself and also
        // answers INVALID_USER_KEY, infocode 10001, for a key it does not know.
        if (key == null || key.isEmpty()) {
            answer.put("status", "0");
            answer.put("info", "INVALID_USER_KEY");
            answer.put("infocode", "10001");
            request.reply(200, answer);
            return;
        }
        String found = null;
        for (String name : places.keySet()) {
            // The address is matched to the places held here by name. The longest held name that
            // the address contains wins, so for an address containing both "Haidian" and "Haidian
            // Street", the longer name is chosen. The AMap service parses the address itself and
            // can answer more than one geocode.
            if (address != null && address.contains(name) && (found == null || name.length() > found.length())) {
                found = name;
            }
        }
        List<Map<String, String>> geocodes = new ArrayList<>();
        if (found != null) {
            // Only formatted_address and location are sent, and formatted_address is the matched
            // place name rather than the full address. The AMap service also sends fields such as
            // province, city, district and adcode.
            Map<String, String> geocode = new LinkedHashMap<>();
            geocode.put("formatted_address", found);
            double[] at = places.get(found);
            geocode.put("location", String.format(Locale.ROOT, "%.6f,%.6f", at[0], at[1]));
            geocodes.add(geocode);
        }
        answer.put("status", "1");
        answer.put("info", "OK");
        answer.put("infocode", "10000");
        answer.put("count", String.valueOf(geocodes.size()));
        answer.put("geocodes", geocodes);
        request.reply(200, answer);
    }

    /**
     * Controls for a try (the tests call the Java methods): POST device {deviceId, bound,
     * profile}, car {licenceno, carframeno, engineno, maintenance, unsupportedPay, needSupplement,
     * violations}, place {name, lng, lat}, pay {orderNum}, reset; GET state.
     */
    private synchronized void control(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        switch (request.path.substring("/standin/platform/".length())) {
            case "device":
                devices.put(StandInServer.text(json, "deviceId"), StandInServer.GSON.fromJson(json, Device.class));
                break;
            case "car":
                Car car = StandInServer.GSON.fromJson(json, Car.class);
                cars.put(car.licenceno, car);
                break;
            case "place":
                place(StandInServer.text(json, "name"), json.get("lng").getAsDouble(), json.get("lat").getAsDouble());
                break;
            case "pay":
                if (pay(StandInServer.text(json, "orderNum")) == null) {
                    request.reply(404, "no such order");
                    return;
                }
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
        request.reply(200, this);
    }
}
