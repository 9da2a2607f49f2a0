/*
 * Stand-in for the trip tracker API of the trip-tracking SDK (com.norrelix.data, DataCallApi):
 * device configuration handed out at ignition, trip uploads (gzipped CSV parts, kept gunzipped
 * per device, x-did), the latest trips, scores and report computed from the held trips, trip
 * deletion, the violation city, insurance and the mobile binding. Answers come in the SDK's
 * envelope Model<T> {code, timestamp, success, message, errors, data}.
 * Controls (tests and tries): POST /standin/tracker/config?device=D (JSON fields merged into the
 * device's configuration), POST /standin/tracker/fail-next-upload, GET /standin/tracker/trips
 * ?device=D, GET /standin/tracker/code?mobile=M (the verification code sent).
 */
package com.quamedex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Tracker {

    /**
     * One uploaded trip: the CSV of its locations (ts,lat,lon,accuracy,speed,altitude,bearing,
     * source,valid) and of its sensor samples (ts,gx,gy,gz).
     */
    public static final class Trip {
        public final String id;
        public final long start;
        public final String csv;
        public final String sensorCsv;
        final long received;

        Trip(String id, long start, String csv, String sensorCsv, long received) {
            this.id = id;
            this.start = start;
            this.csv = csv;
            this.sensorCsv = sensorCsv;
            this.received = received;
        }
    }

    private final Map<String, List<Trip>> trips = new HashMap<>();
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, Integer> failNext = new HashMap<>();
    private long lastStamp;
    private int nextTripId = 1;

    Tracker(StandInServer server) {
        server.route("/1.1/device/ignite", r -> {
            device(r).put("ignitedAt", r.json().get("ts").getAsLong());
            if (!answeredFailure(r)) {
                r.reply(200, envelope(200, null, config(r.header("x-did")).deepCopy()));
            }
        });
        server.route("/1.1/device/stall", r -> {
            Map<String, Object> device = device(r);
            device.put("stalledAt", r.json().get("ts").getAsLong());
            device.put("trips", trips(r.header("x-did")).size());
            r.reply(200, envelope(200, null, device));
        });
        server.route("/1.1/device/config", r -> {
            if (!answeredFailure(r)) {
                r.reply(200, envelope(200, null, config(r.header("x-did")).deepCopy()));
            }
        });
        server.route("/1.1/trips", this::tripsRoute);
        server.route("/1.1/trips/latest", r -> {
            long since = Long.parseLong(r.header("last-updated"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Trip trip : trips(r.header("x-did"))) {
                if (trip.received > since) {
                    list.add(summary(trip));
                }
            }
            r.reply(200, envelope(200, null, Collections.singletonMap("trips", list)));
        });
        server.route("/1.2/scores/latest", r -> {
            Map<String, Object> scores = totals(trips(r.header("x-did")));
            scores.keySet().retainAll(Arrays.asList("trips", "mileage", "duration"));
            r.reply(200, envelope(200, null, scores));
        });
        server.route("/1.2/report/latest", r -> r.reply(200, envelope(200, null, totals(trips(r.header("x-did"))))));
        server.route("/1.1/tv", r -> r.reply(200, envelope(200, null, Collections.singletonMap("city", device(r).get("city")))));
        server.route("/1.1/tv/city", r -> {
            device(r).put("city", r.json().get("city").getAsString());
            r.reply(200, envelope(200, null, Collections.singletonMap("city", device(r).get("city"))));
        });
        server.route("/1.2/credits/insurance", r -> {
            JsonObject config = config(r.header("x-did")).deepCopy();
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("plateNo", string(config, "licenseNo"));
            details.put("vin", string(config, "vin"));
            Map<String, Object> insurance = new LinkedHashMap<>();
            insurance.put("status", config.has("licenseNo") ? 1 : 0);
            insurance.put("insurance", Collections.singletonMap("details", details));
            r.reply(200, envelope(200, null, insurance));
        });
        server.route("/1.1/send/rvmreg", r -> {
            String mobile = r.json().get("mobile").getAsString();
            synchronized (this) {
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            }
            r.reply(200, envelope(200, "code sent", Collections.singletonMap("mobile", mobile)));
        });
        server.route("/1.1/register/rvm", r -> {
            JsonObject body = r.json();
            String mobile = body.get("mobile").getAsString();
            if (!body.get("code").getAsString().equals(code(mobile))) {
                r.reply(400, envelope(400, "wrong verification code", null));
                return;
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("mobile", mobile);
            fields.add("licenseNo", body.get("license_no"));
            configure(r.header("x-did"), fields);
            Map<String, Object> answer = envelope(200, "device bound", null);
            answer.put("msg", answer.get("message"));
            r.reply(200, answer);
        });
        server.route("/1.1/update/rvm", r -> {
            JsonObject body = r.json();
            JsonObject fields = new JsonObject();
            fields.add("vin", body.get("vin"));
            fields.add("engineNo", body.get("engine_no"));
            configure(r.header("x-did"), fields);
            Map<String, Object> answer = envelope(200, "vehicle updated", null);
            answer.put("msg", answer.get("message"));
            r.reply(200, answer);
        });

        server.route("/standin/tracker/config", r -> {
            configure(r.query.get("device"), r.json());
            r.reply(200, config(r.query.get("device")).deepCopy());
        });
        server.route("/standin/tracker/fail-next-upload", r -> {
            failNext("/1.1/trips", 503);
            r.reply(200, Collections.singletonMap("failNextUpload", true));
        });
        server.route("/standin/tracker/trips", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Trip trip : trips(r.query.get("device"))) {
                Map<String, Object> item = summary(trip);
                item.put("csv", trip.csv);
                item.put("sensorCsv", trip.sensorCsv);
                list.add(item);
            }
            r.reply(200, list);
        });
        server.route("/standin/tracker/code", r -> r.reply(200, Collections.singletonMap("code", code(r.query.get("mobile")))));
    }

    /**
     * POST /1.1/trips: a multipart upload (parts trip and sensor, gzipped); POST /1.1/trips/{id}
     * with X-HTTP-Method-Override DELETE: deletes the trip.
     */
    private void tripsRoute(StandInServer.Request r) throws IOException {
        String device = r.header("x-did");
        if (r.path.startsWith("/1.1/trips/")) {
            String id = r.path.substring("/1.1/trips/".length());
            boolean removed = "DELETE".equals(r.header("X-HTTP-Method-Override")) && remove(device, id);
            r.reply(removed ? 200 : 404, envelope(removed ? 200 : 404, removed ? null : "no such trip",
                    Collections.singletonMap("tripId", id)));
            return;
        }
        if (answeredFailure(r)) {
            return;
        }
        Map<String, String[]> parts = multipart(r);
        String[] trip = parts.get("trip");
        if (trip == null) {
            r.reply(400, envelope(400, "no trip part", null));
            return;
        }
        String[] sensor = parts.get("sensor");
        long start = Long.parseLong(trip[0].substring(0, trip[0].indexOf('.')));
        Trip stored = store(device, start, trip[1], sensor == null ? "" : sensor[1]);
        r.reply(200, envelope(200, null, Collections.singletonMap("tripId", stored.id)));
    }

    /**
     * Holds a trip for the device; an upload of a trip with the same start replaces it.
     */
    public synchronized Trip store(String device, long start, String csv, String sensorCsv) {
        List<Trip> list = trips.computeIfAbsent(device, k -> new ArrayList<>());
        String id = "t" + nextTripId++;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).start == start) {
                id = list.remove(i).id;
            }
        }
        Trip trip = new Trip(id, start, csv, sensorCsv, stamp());
        list.add(trip);
        return trip;
    }

    public synchronized List<Trip> trips(String device) {
        return new ArrayList<>(trips.getOrDefault(device, Collections.<Trip>emptyList()));
    }

    private synchronized boolean remove(String device, String id) {
        return trips.getOrDefault(device, Collections.<Trip>emptyList()).removeIf(t -> t.id.equals(id));
    }

    /**
     * Merges the fields into the configuration that ignite and config hand to the device.
     */
    public synchronized void configure(String device, JsonObject fields) {
        JsonObject config = config(device);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            config.add(field.getKey(), field.getValue());
        }
    }

    /**
     * The next request to the path (ignite, config, the trip upload) answers a failure envelope
     * without data under the HTTP status given (200 too).
     */
    public synchronized void failNext(String path, int status) {
        failNext.put(path, status);
    }

    /**
     * True until the failing answer has been sent.
     */
    public synchronized boolean failingNext(String path) {
        return failNext.containsKey(path);
    }

    private boolean answeredFailure(StandInServer.Request r) throws IOException {
        Integer status;
        synchronized (this) {
            status = failNext.remove(r.path);
        }
        if (status != null) {
            r.reply(status, envelope(503, "request failed", null));
        }
        return status != null;
    }

    synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    private synchronized JsonObject config(String device) {
        JsonObject config = configs.get(device);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("version", "1.1");
            config.addProperty("gravity", 9.6);
            config.addProperty("accelerationThreshold", 2.0);
            config.addProperty("speedThreshold", 0.6);
            config.addProperty("lineThreshold", 300);
            configs.put(device, config);
        }
        return config;
    }

    private synchronized Map<String, Object> device(StandInServer.Request r) {
        return devices.computeIfAbsent(r.header("x-did"), k -> new ConcurrentHashMap<>());
    }

    private synchronized Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("code", code);
        model.put("timestamp", stamp());
        model.put("success", code < 400);
        model.put("message", message == null ? "ok" : message);
        model.put("errors", code < 400 ? Collections.emptyList() : Collections.singletonList(message));
        model.put("data", data);
        return model;
    }

    /**
     * Strictly increasing server time, so that a last-updated value never hides a later trip.
     */
    private synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static List<double[]> points(Trip trip) {
        List<double[]> points = new ArrayList<>();
        for (String line : trip.csv.split("\r?\n")) {
            if (!line.isEmpty()) {
                String[] f = line.split(",");
                points.add(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1]),
                        Double.parseDouble(f[2]), Double.parseDouble(f[4])});
            }
        }
        return points;
    }

    /**
     * A trip as the SDK's KTrip: ids, start, end points, point count and average speed.
     */
    private static Map<String, Object> summary(Trip trip) {
        List<double[]> points = points(trip);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("tripId", trip.id);
        item.put("tripKey", String.valueOf(trip.start));
        item.put("startTime", trip.start);
        item.put("pointCount", points.size());
        if (!points.isEmpty()) {
            double[] first = points.get(0);
            double[] last = points.get(points.size() - 1);
            double speeds = 0;
            for (double[] p : points) {
                speeds += p[3];
            }
            item.put("startLatitude", first[1]);
            item.put("startLongitude", first[2]);
            item.put("endLatitude", last[1]);
            item.put("endLongitude", last[2]);
            item.put("averageSpeed", speeds / points.size());
        }
        return item;
    }

    /**
     * The device's trips summed up as the SDK's KAssessment: mileage (km), duration (min),
     * average speed, sensor samples beyond the threshold (acceleration) and the dates covered.
     */
    private static Map<String, Object> totals(List<Trip> trips) {
        double km = 0;
        double seconds = 0;
        double speeds = 0;
        int count = 0;
        int samples = 0;
        List<String> dates = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Trip trip : trips) {
            List<double[]> points = points(trip);
            for (int i = 0; i < points.size(); i++) {
                speeds += points.get(i)[3];
                count++;
                if (i > 0) {
                    km += distanceKm(points.get(i - 1), points.get(i));
                }
            }
            if (!points.isEmpty()) {
                seconds += points.get(points.size() - 1)[0] - points.get(0)[0];
            }
            samples += trip.sensorCsv.isEmpty() ? 0 : trip.sensorCsv.split("\r?\n").length;
            dates.add(day.format(trip.start));
        }
        Collections.sort(dates);
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("trips", trips.size());
        totals.put("mileage", String.format("%.2f", km));
        totals.put("duration", String.valueOf(Math.round(seconds / 60)));
        totals.put("speed", String.format("%.1f", count == 0 ? 0 : speeds / count));
        totals.put("acceleration", String.valueOf(samples));
        totals.put("dateRange", dates.isEmpty() ? dates
                : Arrays.asList(dates.get(0), dates.get(dates.size() - 1)));
        return totals;
    }

    private static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[2] - a[2]) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /**
     * multipart/form-data parts by name: {filename, gunzipped text}.
     */
    private static Map<String, String[]> multipart(StandInServer.Request r) throws IOException {
        String type = r.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, String[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = attribute(headers, "name");
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                text.write(StandInServer.readAll(in));
            }
            parts.put(name, new String[]{attribute(headers, "filename"), text.toString("UTF-8")});
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
