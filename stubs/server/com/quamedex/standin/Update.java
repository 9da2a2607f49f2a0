/*
 * Stand-in for the update server of the upgrade library (CommonChecker): it holds the packages
 * published per app (softName), answers a check with the newest package whose version code is
 * above the caller's terminalVersion, and serves the package files for download.
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Update {
    private static final String DOWNLOAD_PATH = "/update/package/";

    /**
     * One published package.
     */
    public static class Package {
        final String softName;
        final int versionCode;
        final String versionName;
        final String content;
        final boolean forced;
        final byte[] data;

        Package(String softName, int versionCode, String versionName, String content, boolean forced, byte[] data) {
            this.softName = softName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.content = content;
            this.forced = forced;
            this.data = data;
        }

        String fileName() {
            return softName + "-" + versionCode + ".apk";
        }
    }

    private final StandInServer server;
    private final Map<String, Package> packages = new LinkedHashMap<>();
    private final List<String> downloads = new ArrayList<>();

    Update(StandInServer server) {
        this.server = server;
        server.route("/terminal/software/update/car/android/", this::check);
        server.route(DOWNLOAD_PATH, this::download);
        server.route("/standin/update/publish", request -> {
            JsonObject json = request.json();
            publish(json.get("softName").getAsString(), json.get("versionCode").getAsInt(),
                    json.get("versionName").getAsString(), json.get("content").getAsString(),
                    json.has("forced") && json.get("forced").getAsBoolean(),
                    json.get("data").getAsString().getBytes("UTF-8"));
            request.reply(200, json);
        });
    }

    /**
     * A test's or a try's own call: publishes a package of an app.
     */
    public synchronized void publish(String softName, int versionCode, String versionName, String content,
                                     boolean forced, byte[] data) {
        Package pkg = new Package(softName, versionCode, versionName, content, forced, data);
        packages.put(pkg.fileName(), pkg);
    }

    public synchronized void reset() {
        packages.clear();
        downloads.clear();
    }

    /**
     * The package files fetched so far, in order.
     */
    public synchronized List<String> downloads() {
        return new ArrayList<>(downloads);
    }

    private synchronized Package newest(String softName, int installed) {
        Package newest = null;
        for (Package pkg : packages.values()) {
            if (pkg.softName.equals(softName) && pkg.versionCode > installed
                    && (newest == null || pkg.versionCode > newest.versionCode)) {
                newest = pkg;
            }
        }
        return newest;
    }

    private void check(StandInServer.Request request) throws IOException {
        JsonObject params = request.json();
        if (!params.has("softName") || !params.has("terminalVersion") || !params.has("sig")) {
            request.replyEnvelope("CD000002", "参数错误", null);
            return;
        }
        int installed = Integer.parseInt(params.get("terminalVersion").getAsString());
        Package pkg = newest(params.get("softName").getAsString(), installed);
        if (pkg == null) {
            request.replyEnvelope("CD000001", "已是最新版本", null);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("softName", pkg.softName);
        body.addProperty("softCode", String.valueOf(pkg.versionCode));
        body.addProperty("version", pkg.versionName);
        body.addProperty("content", pkg.content);
        body.addProperty("softSize", String.valueOf(pkg.data.length));
        body.addProperty("forcedUpgrade", String.valueOf(pkg.forced));
        body.addProperty("addressLink", server.baseUrl() + DOWNLOAD_PATH.substring(1) + pkg.fileName());
        request.replyEnvelope("CD000001", "有新版本", body);
    }

    private void download(StandInServer.Request request) throws IOException {
        String name = request.path.substring(DOWNLOAD_PATH.length());
        Package pkg;
        synchronized (this) {
            pkg = packages.get(name);
            if (pkg != null) {
                downloads.add(name);
            }
        }
        if (pkg == null) {
            request.replyBytes(404, "text/plain", new byte[0]);
        } else {
            request.replyBytes(200, "application/vnd.android.package-archive", pkg.data);
        }
    }

}
