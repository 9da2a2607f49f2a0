/*
 * Drives the payment screen's network work and builds the QR images it shows. fetchQrCodes joins
 * the selected record ids, posts them with the vehicle fields from UserManager and parses the
 * reply. It turns both QR strings into bitmaps through encodeQrCode and reports the bitmaps, the
 * polling interval and the two order numbers to the listener. pollPaymentState then asks about one
 * order number at a time and signals only when that order is paid.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalConfirmPayContract;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.TextUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 二维码生成
 */

public class IllegalConfirmPayModel implements IllegalConfirmPayContract.Model {
    private static final String logTag = "IllegalConfirmPayModel";
    /**
     * This is the side length in pixels of every QR bitmap and of its pixel buffer; 400 gives a
     * buffer of 160,000 ints.
     */
    private final int qrSize = 400;
    /**
     * Only pollPaymentState reads this, for its network check.
     */
    private Context context;
    private DecimalFormat decimalFormat;

    public IllegalConfirmPayModel(Context context) {
        this.context = context;
        decimalFormat = new DecimalFormat("#.##");
    }

    /**
     * 获取二维码
     */
    @Override
    public void fetchQrCodes(List<IllegalInfo> list, final GetQRCodeListener listener) {
        //支付
        String recordIds = joinRecordIds(list);

        // These five fields are what is posted. The URL string built below is only written to the
        // log and is never requested.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("body", recordIds);
        paramsMap.put("imei", ToolsUtils.readCid());
        paramsMap.put("licenceno", UserManager.getLicenceNo());
        paramsMap.put("carframeno", UserManager.getCarframeNo());
        paramsMap.put("engineno", UserManager.getEngineNo());


        //////调试用begin///////////////
        String url = AppConstant.QuameDexUrl.getViolationPayUrl() +
                "?carframeno=" + UserManager.getCarframeNo() +
                "&engineno=" + UserManager.getEngineNo() +
                "&imei=" + ToolsUtils.readCid() +
                "&licenceno=" + UserManager.getLicenceNo() +
                "&body=" + recordIds;
        LogUtils.e(logTag, "发送网络请求微信二维码:" + url);
        ////////调试用end////////////////


        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getViolationPayUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(2);//服务器数据请求失败
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body consumes it, so the one string is both logged and parsed.
                String string = response.body().string();
                LogUtils.logMessage(string);
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    // Only this exact code leads into the body. A reply with no code key throws in
                    // getString and ends in error 1, not 0.
                    if ("CD000001".equals(jsonObject.getString("code"))) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        String wechatQrCode = body.getString("wechatQrcode");
                        String aliQrCode = body.getString("aliQrcode");
                        // optString gives an empty string when the key is absent, which keeps the
                        // 5-second default. A value of "10" gives 10, while a non-numeric value
                        // throws NumberFormatException and is reported as error 1.
                        String pollingInterval = body.optString("pollingInterval");//后台返回的支付轮询时间
                        long timeInterval = 5;// 轮询时间间隔,秒 默认5s
                        if (!TextUtil.isEmpty(pollingInterval)) {
                            timeInterval = Long.valueOf(pollingInterval);
                        }

                        // Both order numbers are required. If either is missing, getString throws,
                        // the QR strings already read are dropped and error 1 is reported.
                        String aliOrderNum = body.getString("aliOrderNum");
                        String wechatOrderNum = body.getString("wechatOrderNum");
                        // Either bitmap can be null when its QR text is empty, because
                        // encodeQrCode returns null for empty content.
                        listener.onSuccess(encodeQrCode(wechatQrCode), encodeQrCode(aliQrCode),
                               timeInterval, wechatOrderNum, aliOrderNum);

                    } else {
                        listener.onError(0);//后台数据加载失败
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(1);//数据解析错误
                }

            }
        }, paramsMap);

    }

    @Override
    public Bitmap encodeQrCode(String content) {
        try {
            // Null or empty content returns null without calling the encoder.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // UTF-8 is set so non-ASCII content is encoded as those bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置空白边距的宽度
            hst.put(EncodeHintType.MARGIN, 0);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, qrSize, qrSize, hst);
            // The buffer is row-major: the pixel at column x and row y sits at y * qrSize + x. For
            // example, x = 3 and y = 2 lands at index 803.
            int[] pixels = new int[qrSize * qrSize];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < qrSize; y++) {
                for (int x = 0; x < qrSize; x++) {
                    // Set modules become opaque black and all other pixels opaque white, with the
                    // alpha byte full in both cases.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrSize + x] = 0xff000000;
                    } else {
                        pixels[y * qrSize + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            // The stride equals the width, which matches the row-major layout of the buffer.
            bitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // This is reached only after a WriterException.
        return null;
    }

    /**
     * 拼接纪录id
     */
    public String joinRecordIds(List<IllegalInfo> items) {
        // Builds a comma-separated list with no leading or trailing comma: ids A, B and C give
        // "A,B,C", and a null or empty list gives "". IllegalModel reuses this for its wzId
        // parameter.
        StringBuffer ids = new StringBuffer();
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                IllegalInfo item = items.get(i);
                String recordId = item.getRecordId();
                if (i == 0) {
                    ids.append("" + recordId);
                } else {
                    ids.append("," + recordId);
                }
            }
        }
        LogUtils.e(logTag, "拼接后的违章ID号：" + ids.toString());
        return ids.toString();
    }


    /**
     * onSuccess carries both bitmaps, the polling interval in seconds and the WeChat and Ali order
     * numbers. onError receives the 0, 1 or 2 codes assigned in fetchQrCodes.
     */
    public interface GetQRCodeListener {
        /**
         * @param pollingInterval 轮询间隔
         */
        void onSuccess(Bitmap wechatCode, Bitmap aliCode, long pollingInterval, String wOrderNum, String aliOrderNum);

        /**
         * @param normNum 0 ：返回数据
         *                1：json 解析异常
         *                2:网络错误
         */
        void onError(int normNum);
    }



    /**
     * 根据订单号查询 付款结果
     * orderNum 订单号
     */
    public void pollPaymentState(String orderNum, final QRCodeStateListener listener) {
        // With no network connection the listener gets error 3 and no request is made.
        if (!OkHttpUtils.isNetworkConnected(context)) {
            listener.onError(3);
            return;
        }
        // The posted parameter map stays empty; the order number travels only as the last path
        // segment, as in base URL + "/" + orderNum.
        HashMap<String, String> params = new HashMap<>();

        //////调试用begin///////////////
        String url =AppConstant.QuameDexUrl.getViolationPayStateUrl()+"/"+orderNum;
        LogUtils.logMessage("支付轮询接口 " + url);
        ////////调试用end////////////////


        OkHttpUtils.postJson(
                url,

                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is only printed, and no listener method is called.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String string = response.body().string();
                        LogUtils.logMessage(string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            String payStatus = null;
                            if ("CD000001".equals(jsonObject.getString("code"))) {
                                payStatus = jsonObject.getJSONObject("body").getString("orderPayStatus");
                                // Only the exact string "true" calls onPaid. Any other status, a
                                // code that does not match, or a parse error produces no callback
                                // at all.
                                if ("true".equals(payStatus)) {
                                    //付款成功
                                    listener.onPaid();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },params);
    }

    public interface QRCodeStateListener{
        /**
         * 已付款
         */
        void onPaid();

        /**
         * 查询订单异常
         * @param state 3 网络异常
         */
        void onError(int state);
    }
}
