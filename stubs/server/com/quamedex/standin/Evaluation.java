/*
 * Stand-in for the driving evaluation servers: on the platform API the day scores
 * (server/json/queryUserDriveGrade), the drive grade with its insurance discount
 * (server/json/queryDriveGrade), the partner driving-report authorization
 * (server/json/drivingReportAuth) and the service presentation page (page/drivingReport.html); on
 * the partner host the driving report page (html/index.html). It holds day records per device
 * (the trips of a day added up), a grade set for a device (else derived from its last 30 days)
 * and the users who authorized the report. Every answer is computed from the request and that
 * state; the signatures (sig, sign) are not checked.
 *
 * Rules: a day's score is 100 less 2 per rapid acceleration or deceleration and 3 per sharp turn
 * (at least 0); its award is mileage * score / 100 points, the total adds up the awards to that
 * day. The grade is that of the average score of the days driven in the last 30 days (A 90, B 80,
 * C 70, D 60, else E; N without days). The discount is the saving in yuan on a premium of 3000
 * at the grade's rate (A 6, B/C 6.8, D/E 8.4 tenths).
 *
 * Controls (tests call the Java methods): POST /standin/evaluation/day {deviceId, date, minutes,
 * km, rapidacce, rapiddece, sharpturn}, grade {deviceId, grade} (no grade: derived again),
 * authorize {userId}, reset; GET state.
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Evaluation {
    static final String OK = "CD000001";
    static final String[] GRADES = {"A", "B", "C", "D", "E"};
    static final int[] GRADE_FLOOR = {90, 80, 70, 60, 0};
    static final String[] RATE = {"6", "6.8", "6.8", "8.4", "8.4"};
    static final int PREMIUM = 3000;

    /**
     * The trips of one day, added up.
     */
    public static class Day {
        public int minutes, rapidacce, rapiddece, sharpturn;
        public double km;

        int score() {
            return Math.max(0, 100 - 2 * (rapidacce + rapiddece) - 3 * sharpturn);
        }

        int award() {
            return (int) (km * score() / 100);
        }
    }

    private final StandInServer server;
    /**
     * Device -> date (yyyy-MM-dd) -> day.
     */
    public Map<String, TreeMap<String, Day>> days = new LinkedHashMap<>();
    public Map<String, String> grades = new LinkedHashMap<>();
    public Set<String> authorized = new HashSet<>();

    public Evaluation(StandInServer server) {
        this.server = server;
        server.route("/server/json/queryUserDriveGrade", this::dayScores);
        server.route("/server/json/queryDriveGrade", this::driveGrade);
        server.route("/server/json/drivingReportAuth", this::reportAuth);
        server.route("/page/drivingReport.html", this::presentation);
        server.route("/html/index.html", this::report);
        server.route("/standin/evaluation/", this::control);
    }

    public synchronized void reset() {
        days.clear();
        grades.clear();
        authorized.clear();
    }

    /**
     * Adds a trip to the device's day.
     */
    public synchronized Day drive(String deviceId, String date, int minutes, double km,
                                  int rapidacce, int rapiddece, int sharpturn) {
        Day day = days.computeIfAbsent(deviceId, id -> new TreeMap<>()).computeIfAbsent(date, d -> new Day());
        day.minutes += minutes;
        day.km += km;
        day.rapidacce += rapidacce;
        day.rapiddece += rapiddece;
        day.sharpturn += sharpturn;
        return day;
    }

    /**
     * Sets the device's grade; null derives it from its days again.
     */
    public synchronized void grade(String deviceId, String grade) {
        if (grade == null) {
            grades.remove(deviceId);
        } else {
            grades.put(deviceId, grade);
        }
    }

    public synchronized boolean authorized(String userId) {
        return authorized.contains(userId);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private TreeMap<String, Day> last30Days(String deviceId) {
        TreeMap<String, Day> all = days.getOrDefault(deviceId, new TreeMap<>());
        long now = System.currentTimeMillis();
        return new TreeMap<>(all.subMap(date(now - 30 * 86400000L), false, date(now), true));
    }

    String grade(String deviceId) {
        if (grades.containsKey(deviceId)) {
            return grades.get(deviceId);
        }
        TreeMap<String, Day> recent = last30Days(deviceId);
        if (recent.isEmpty()) {
            return "N";
        }
        int sum = 0;
        for (Day day : recent.values()) {
            sum += day.score();
        }
        int average = sum / recent.size();
        int i = 0;
        while (average < GRADE_FLOOR[i]) {
            i++;
        }
        return GRADES[i];
    }

    static String discount(String grade) {
        for (int i = 0; i < GRADES.length; i++) {
            if (GRADES[i].equals(grade)) {
                return String.valueOf(Math.round(PREMIUM * (10 - Double.parseDouble(RATE[i])) / 10));
            }
        }
        return "0";
    }

    /**
     * GET ?datetime&appid&device&sig: the day's figures; msg "无数据" without a body for a day
     * without trips.
     */
    private synchronized void dayScores(StandInServer.Request request) throws IOException {
        String device = request.query.get("device");
        String date = request.query.get("datetime");
        if (device == null || date == null) {
            request.replyEnvelope("CD000002", "参数错误", null);
            return;
        }
        TreeMap<String, Day> held = days.getOrDefault(device, new TreeMap<>());
        Day day = held.get(date);
        if (day == null) {
            request.replyEnvelope(OK, "无数据", null);
            return;
        }
        int total = 0;
        for (Day earlier : held.headMap(date, true).values()) {
            total += earlier.award();
        }
        Map<String, String> body = new LinkedHashMap<>();
        body.put("score", String.valueOf(day.score()));
        body.put("tobay", String.valueOf(day.award()));
        body.put("total", String.valueOf(total));
        body.put("duration", String.valueOf(day.minutes));
        body.put("mileage", String.valueOf(day.km));
        body.put("rapidacce", String.valueOf(day.rapidacce));
        body.put("rapiddece", String.valueOf(day.rapiddece));
        body.put("sharpturn", String.valueOf(day.sharpturn));
        request.replyEnvelope(OK, "success", body);
    }

    /**
     * GET ?appid&deviceid&sig: {grade, discount, links.quote.url}.
     */
    private synchronized void driveGrade(StandInServer.Request request) throws IOException {
        String device = request.query.get("deviceid");
        if (device == null || device.isEmpty()) {
            request.replyEnvelope("CD000002", "参数错误", null);
            return;
        }
        String grade = grade(device);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("grade", grade);
        body.put("discount", discount(grade));
        String url = server.baseUrl() + "page/quote.html?deviceid=" + device + "&grade=" + grade;
        body.put("links", Collections.singletonMap("quote", Collections.singletonMap("url", url)));
        request.replyEnvelope(OK, "success", body);
    }

    /**
     * POST {userId, deviceId, business:"drivingReport", [type:"00"], sig, appid}: type "00" is the
     * user's agreement; stt "00" authorized, "99" not yet.
     */
    private synchronized void reportAuth(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        String userId = StandInServer.text(json, "userId");
        if (userId == null || !"drivingReport".equals(StandInServer.text(json, "business"))) {
            request.replyEnvelope("CD000002", "参数错误", null);
            return;
        }
        if ("00".equals(StandInServer.text(json, "type"))) {
            authorized.add(userId);
        }
        request.replyEnvelope(OK, "success", Collections.singletonMap("stt", authorized.contains(userId) ? "00" : "99"));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void page(StandInServer.Request request, int code, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        request.replyBytes(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The report of the query's device for its bound user, once that user authorized it.
     */
    private synchronized void report(StandInServer.Request request) throws IOException {
        Map<String, String> q = request.query;
        Platform.Device device = server.platform.devices.get(q.get("deviceId"));
        if (device == null || !authorized.contains(device.profile.userId)) {
            page(request, 403, "驾驶报告", "<p>未授权</p>");
            return;
        }
        TreeMap<String, Day> recent = last30Days(q.get("deviceId"));
        double km = 0;
        int minutes = 0;
        for (Day day : recent.values()) {
            km += day.km;
            minutes += day.minutes;
        }
        page(request, 200, "驾驶报告", "<p>" + escape(q.get("name")) + " " + escape(q.get("carCard")) + "</p>"
                + "<p>近30天：" + recent.size() + "天，" + km + "公里，" + minutes + "分钟</p>"
                + "<p>驾驶等级：" + grade(q.get("deviceId")) + "</p>");
    }

    /**
     * The service presentation: the grade rules this server applies.
     */
    private void presentation(StandInServer.Request request) throws IOException {
        StringBuilder rows = new StringBuilder("<table><tr><th>等级</th><th>平均分</th><th>保费折扣</th></tr>");
        for (int i = 0; i < GRADES.length; i++) {
            rows.append("<tr><td>").append(GRADES[i]).append("</td><td>&ge;").append(GRADE_FLOOR[i])
                    .append("</td><td>").append(RATE[i]).append("折</td></tr>");
        }
        page(request, 200, "驾驶评测服务说明", "<p>近30天驾驶的平均分决定驾驶等级。</p>" + rows + "</table>");
    }

    private synchronized void control(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        switch (request.path.substring("/standin/evaluation/".length())) {
            case "day":
                drive(StandInServer.text(json, "deviceId"), StandInServer.text(json, "date"), json.get("minutes").getAsInt(),
                        json.get("km").getAsDouble(), json.get("rapidacce").getAsInt(),
                        json.get("rapiddece").getAsInt(), json.get("sharpturn").getAsInt());
                break;
            case "grade":
                grade(StandInServer.text(json, "deviceId"), StandInServer.text(json, "grade"));
                break;
            case "authorize":
                authorized.add(StandInServer.text(json, "userId"));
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
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("days", days);
        state.put("grades", grades);
        state.put("authorized", authorized);
        request.reply(200, state);
    }
}
