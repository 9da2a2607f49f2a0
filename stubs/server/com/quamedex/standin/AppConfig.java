/*
 * Stand-in for the platform's app configuration and its pages: server/json/appConfigGet answers
 * the key-value data held for the asked business (the settings' feedback QR code image,
 * kvData.xiaomiqrcode, which this server also serves as a PNG it draws from the text it holds),
 * and page/useLicense.html and page/usePrivacy.html are the user agreement and the privacy
 * statement built from the texts held here. Control: POST /standin/appconfig/feedback {text}
 * (the text the feedback QR code encodes); tests set the fields.
 */
package com.quamedex.standin;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppConfig {
    private static final String FEEDBACK_IMAGE = "images/feedback/qrcode.png";

    private final StandInServer server;
    /**
     * What the feedback QR code says; null: the platform has no feedback image.
     */
    public volatile String feedbackText = "https://service.example/feedback";
    public volatile String agreement = "用户协议：使用本应用即表示同意本协议。";
    public volatile String privacy = "隐私声明：本应用仅在提供服务时使用设备编号与车辆信息。";

    AppConfig(StandInServer server) {
        this.server = server;
        server.route("/server/json/appConfigGet", this::appConfig);
        server.route("/" + FEEDBACK_IMAGE, this::feedbackImage);
        server.route("/page/useLicense.html", request -> page(request, agreement));
        server.route("/page/usePrivacy.html", request -> page(request, privacy));
        server.route("/standin/appconfig/feedback", request -> {
            feedbackText = request.json().get("text").getAsString();
            request.reply(200, request.json());
        });
    }

    private void appConfig(StandInServer.Request request) throws IOException {
        JsonObject params = request.json();
        if (!params.has("varBusiness") || !params.has("sig")) {
            request.replyEnvelope("CD000002", "参数错误", null);
            return;
        }
        Map<String, String> kvData = new LinkedHashMap<>();
        if (feedbackText != null && "user_auth_theme".equals(params.get("varBusiness").getAsString())) {
            kvData.put("xiaomiqrcode", server.baseUrl() + FEEDBACK_IMAGE);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("kvData", kvData);
        request.replyEnvelope("CD000001", "成功", body);
    }

    private void feedbackImage(StandInServer.Request request) throws IOException {
        String text = feedbackText;
        if (text == null) {
            request.replyBytes(404, "text/plain", new byte[0]);
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            request.replyBytes(200, "image/png", png.toByteArray());
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static void page(StandInServer.Request request, String text) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
        request.replyBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
