/*
 * Stand-in for the cloud control server's module permissions (<cloud control host>server/json/
 * queryCarPerConfigList), which LaunchService asks at start: POST {businessTypeCode
 * "travelModulePermission", channel, imeiId, oemid, platform, scheme, version, appid, sig} ->
 * {code, msg, body {<module>: {status "T"/"F", frequency (seconds)}}}. It holds the modules of each
 * device (by imeiId); a device nobody set has every module on at one day. The signature (sig) is
 * not checked. CD000002 for another business type or no imeiId.
 *
 * Controls (tests call the Java methods): POST /standin/cloud/module {imeiId, module, status,
 * frequency}, reset; GET state.
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Cloud {
    static final String[] MODULES = {"driveLevelReminder", "personInfoUpdateReminder",
            "vehicleViolationQueryReminder", "credentialExpireReminder", "insuranceExpireReminder"};

    public static class Module {
        public String status = "T";
        public long frequency = 24 * 60 * 60;
    }

    /**
     * Device (imeiId) -> module key -> module.
     */
    public Map<String, Map<String, Module>> devices = new LinkedHashMap<>();

    public Cloud(StandInServer server) {
        server.route("/server/json/queryCarPerConfigList", this::permissions);
        server.route("/standin/cloud/", this::control);
    }

    public synchronized void reset() {
        devices.clear();
    }

    /**
     * The device's modules, every one on at one day until changed.
     */
    public synchronized Map<String, Module> device(String imeiId) {
        return devices.computeIfAbsent(imeiId, id -> {
            Map<String, Module> modules = new LinkedHashMap<>();
            for (String key : MODULES) {
                modules.put(key, new Module());
            }
            return modules;
        });
    }

    public synchronized Module module(String imeiId, String module, boolean on, long frequencySeconds) {
        Module m = device(imeiId).computeIfAbsent(module, key -> new Module());
        m.status = on ? "T" : "F";
        m.frequency = frequencySeconds;
        return m;
    }

    private synchronized void permissions(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        Map<String, Object> envelope = new LinkedHashMap<>();
        if (!json.has("imeiId") || !json.has("businessTypeCode")
                || !"travelModulePermission".equals(json.get("businessTypeCode").getAsString())) {
            envelope.put("code", "CD000002");
            envelope.put("msg", "参数错误");
        } else {
            envelope.put("code", Platform.OK);
            envelope.put("msg", "success");
            envelope.put("body", device(json.get("imeiId").getAsString()));
        }
        request.reply(200, envelope);
    }

    private synchronized void control(StandInServer.Request request) throws IOException {
        JsonObject json = request.json();
        switch (request.path.substring("/standin/cloud/".length())) {
            case "module":
                module(json.get("imeiId").getAsString(), json.get("module").getAsString(),
                        "T".equals(json.get("status").getAsString()), json.get("frequency").getAsLong());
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
        request.reply(200, devices);
    }
}
