/*
 * Runs the driving-score screen through three views, only one of which it makes visible at a time:
 * a QR code for completing the profile, an authorization panel, and a WebView with the score page.
 * Network callbacks never touch views. Instead they post message codes to a Handler, which calls
 * the matching view method. Start-up sends MSG_CHECK_USER, which fetches personal info. An
 * incomplete profile shows the QR code. A complete one posts a signed request, and the returned
 * stt value picks either the web page or the authorization panel. The needsAuthorize field keeps a
 * pending authorization across a profile re-check.
 */
package com.quamedex.dofunassistant.main.module.dingran;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.dingran.util.DeviceUtil;
import com.quamedex.dofunassistant.main.module.dingran.util.EncryptUtil;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.setting.ui.BaseDialog;
import com.quamedex.dofunassistant.main.module.setting.ui.HtmlShowView;
import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.TextUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofuncommon.baseutils.NetWorkUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  驾驶评分
 *
 */
public class DRDrivingEvaluationFragment extends BaseFragment{

    private final static String TAG = "DRDrivingEvaluationFragment";

    private static final int MSG_LOAD_WEB = 0x200;           //加载web页面
    private static final int MSG_SHOW_AUTHORIZE = 0x201;     //显示授权页面
    private static final int MSG_CHECK_USER = 0x202;         //检查用户资料是否完善
    private static final int MSG_TOAST = 0x203;
    private static final int MSG_SHOW_QRCODE = 0x204;

    private WebView webView;
    private RelativeLayout preAuthorizeLayout;
    private TextView agreeEvaluatingText;
    private TextView openEvaluatingText;
    private RelativeLayout qrCodeLayout;

    /**
     * Held so onDestroy can recycle it; each run of showQrCode replaces it.
     */
    private Bitmap qrCodeBitmap = null;

    private boolean needsAuthorize = false;  //请求评分依赖授权, 当请求时用户数据为空的时候, 置true. 显示二维码, 待用户成功授权后执行自动请求

    private String licenceNo;  //车牌
    private String realName;
    private String mobile;
    private String userId;     //用户id

    private KProgressHUD progressHud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so layout params from the XML root are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_dr_driving_evaluation, null, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        preAuthorizeLayout = (RelativeLayout) view.findViewById(R.id.rl_dr_pre_authorize);
        Switch switchAgreeEvaluating = (Switch) view.findViewById(R.id.switch_agree_evaluating);
        agreeEvaluatingText = (TextView)view.findViewById(R.id.tv_agree_evaluating);
        openEvaluatingText = (TextView)view.findViewById(R.id.tv_open_evaluating);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.activity_check_user_layout);

        // setChecked runs before the listener is attached, so the listener does not fire here. The
        // agree text keeps the enabled state from its layout until the switch is toggled.
        switchAgreeEvaluating.setChecked(true);

        switchAgreeEvaluating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    agreeEvaluatingText.setEnabled(true);
                }else {
                    agreeEvaluatingText.setEnabled(false);
                }
            }
        });

        agreeEvaluatingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks to send the authorize type. If profile fields are missing,
                // requestEvaluation instead records the flag and re-runs the user check.
                requestEvaluation(true);
            }
        });

        openEvaluatingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BaseDialog(getActivity(),
                        new HtmlShowView(getActivity(),
                                StringUtil.getResourceString(R.string.setting_drive_evaluating_unline),
                                AppConstant.QuameDexUrl.getPresentationUrl())).show();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false); //垂直
        webView.setHorizontalScrollBarEnabled(false); //水平
        webView.setBackgroundColor(getResources().getColor(R.color.personal_head_selected));

        // Starts the flow. checkUser runs when the handler processes this message, after the
        // WebView settings above are in place.
        handler.sendEmptyMessage(MSG_CHECK_USER);
    }

    /**
     * Created during field initialization without a Looper argument, so it binds to the looper of
     * the thread that constructs the fragment. OkHttp and user-manager callbacks post here instead
     * of changing views themselves.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOAD_WEB:
                    loadWebPage();
                    break;
                case MSG_SHOW_AUTHORIZE:
                    showAuthorize();
                    break;
                case MSG_CHECK_USER:
                    checkUser();
                    break;
                case MSG_TOAST:
                    // Every MSG_TOAST sender passes a String as obj, which toString() relies on
                    // being non-null.
                    Toast.makeText(QuameDexApplication.getContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_QRCODE:
                    showQrCode();
                    break;
            }
            return false;
        }
    });

    /**
     * 生成二维码
     */
    private void showQrCode() {
        // The message can arrive after a late personal-info callback, so nothing is shown once the
        // fragment is detached.
        if (isDetached()){
            return;
        }
        preAuthorizeLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        //生成二维码
        qrCodeBitmap = ToolsUtils.createQrCode(AppConstant.QuameDexUrl.getRealNameAuthUrl(), 260);
        // A null bitmap still leaves the QR layout visible, with the image view unchanged.
        if (qrCodeBitmap != null){
            ImageView qrCodeImg = (ImageView)qrCodeLayout.findViewById(R.id.tv_user_qrcode);
            qrCodeImg.setImageBitmap(qrCodeBitmap);
        }
        qrCodeLayout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hides only the QR layout. The web and authorization views stay gone until
                // another message switches them.
                qrCodeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     *  检查用户数据是否完整,包括
     *  1 车牌
     *  2 用户名称
     *  3 手机号码
     *  4 用户id
     */
    private void checkUser(){

        // With no network the flow stops at the toast, and no loading dialog is shown.
        if (!NetWorkUtils.isNetworkAvailable(QuameDexApplication.getContext())){
            Message.obtain(handler,MSG_TOAST,getString(R.string.network_not_connected)).sendToTarget();
            return;
        }

        showLoading();

        UserManager.getInstance().requestPersonalInfo(new IUserManager.PersonalInfoCallback() {
            @Override
            public void onSuccess(PersonalInfoBean info) {
                hideLoading();

                // These four fields are what requestEvaluation signs and what loadWebPage puts in
                // the page URL.
                mobile = info.getMobile();
                licenceNo = info.getLicenceno();
                realName = info.getRealName();
                userId = info.getUserId();

                // All four values must be non-empty and not NA. If any fails, the QR code is shown
                // and needsAuthorize stays as it was.
                if (TextUtil.isEmptyOrNA(mobile) || TextUtil.isEmptyOrNA(licenceNo)
                        || TextUtil.isEmptyOrNA(realName) || TextUtil.isEmptyOrNA(userId)){
                    Message.obtain(handler,MSG_SHOW_QRCODE).sendToTarget();
                }else {
                    // Passes the pending flag, so a click made while the profile was incomplete
                    // becomes an authorize request once the check succeeds.
                    requestEvaluation(needsAuthorize);
                }
            }

            @Override
            public void onError(int code) {
                hideLoading();
                // Only ERROR_GENERIC shows a toast; any other code just closes the dialog.
                if (code == UserManager.ERROR_GENERIC) {
                    Message.obtain(handler, MSG_TOAST,"获取用户数据失败, 请重试！").sendToTarget();
                }
            }
        });
    }

    private void showLoading() {
        // Dismisses any previous dialog first, so the field never refers to more than one HUD.
        hideLoading();
        progressHud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHud.show();
    }

    private void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
            progressHud = null;
        }
    }

    /**
     * 请求后台接口 查询是否已开通车辆评分及授权
     * 返回2中状态
     * 1 "00" 已开启 可以加载web页面
     * 2 "99" 未授权 需授权使用
     */

    private void requestEvaluation(boolean needsAuthorize){
        // With incomplete fields the request is deferred. checkUser reloads the profile and calls
        // back here only when all four values are present, so this does not loop.
        if (TextUtil.isEmptyOrNA(mobile) || TextUtil.isEmptyOrNA(licenceNo)
                || TextUtil.isEmptyOrNA(realName) || TextUtil.isEmptyOrNA(userId)){
            this.needsAuthorize = true;
            handler.sendEmptyMessage(MSG_CHECK_USER);
            return;
        }

        // The sig covers userId, deviceId, business and the optional type, but not appid.
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);   //userid
        params.put("deviceId", ToolsUtils.readCid());   //cid
        params.put("business", "drivingReport");

        // type "00" is sent only when authorizing. The field is cleared here, so a later automatic
        // check does not repeat the authorization.
        if (needsAuthorize){
            params.put( "type", "00");  //执行授权动作
            this.needsAuthorize = false;
        }

        String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + "YOUR_SIGN_SALT");
        params.put("sig", sig);
        params.put("appid", "YOUR_APP_ID");

        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getDrivingReportUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message.obtain(handler, MSG_TOAST, StringUtil.getResourceString(R.string.tv_connect_server_failed)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);

                    // Example: {"code":"CD000001","body":{"stt":"99"}} posts MSG_SHOW_AUTHORIZE.
                    // An stt other than "00" or "99" posts nothing, and the views stay as they
                    // were.
                    if (jsonObject.optString("code","").equals("CD000001")){
                        // A missing body object leaves content null. The resulting
                        // NullPointerException is caught below and shown as the same error toast.
                        JSONObject content = jsonObject.optJSONObject("body");
                        String stt = content.optString("stt","");  //stt: "00":已授权; "99":未授权
                        switch (stt){
                            case "00":
                                handler.sendEmptyMessage(MSG_LOAD_WEB);
                                break;
                            case "99":
                                handler.sendEmptyMessage(MSG_SHOW_AUTHORIZE);
                                break;
                        }

                    }else {
                        Message.obtain(handler, MSG_TOAST,"数据返回异常").sendToTarget();
                    }

                } catch (Exception e) {
                    Message.obtain(handler, MSG_TOAST,"数据返回异常").sendToTarget();
                }

            }
        }, params);
    }

    /**
     * 加载web
     */
    private void loadWebPage() {


        // The signed query string is appended to the partner host. If building it throws, only the
        // part appended before the exception is used.
        String webPageUrl = ConstantHelper.Api.partnerHostKey + "html/index.html" + buildWebUrlParams();

        // Checks only the three values the page URL carries; userId is not needed here.
        if (TextUtil.isEmptyOrNA(mobile) || TextUtil.isEmptyOrNA(licenceNo) || TextUtil.isEmptyOrNA(realName)){
            return;
        }
        qrCodeLayout.setVisibility(View.GONE);
        preAuthorizeLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(webPageUrl);
    }

    /**
     * 显示授权页
     */
    private void showAuthorize() {
        qrCodeLayout.setVisibility(View.GONE);
        preAuthorizeLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }


    /**
     * 请求地址拼接
     * @return 带签名的请求参数
     */
    private String buildWebUrlParams() {
        StringBuilder url = new StringBuilder();

        try {

            // The same device id is sent as both key and deviceId.
            String deviceId = DeviceUtil.readDeviceId(getActivity());

            url.append("?key=").append(deviceId).append("&appId=").append("PARTNER_APP_ID").append("&deviceId=")
                    .append(deviceId).append("&carCard=").append(licenceNo).append("&name=")
                    .append(realName).append("&mobile=").append(mobile);


            // A TreeMap hands the entries to EncryptUtil.sign in key order. The six entries match
            // the URL's query fields, apart from sign.
            Map<String, String> params = new TreeMap<>();
            params.put("appId", "PARTNER_APP_ID");
            params.put("carCard", licenceNo);
            params.put("deviceId", deviceId);
            params.put("key", deviceId);
            params.put("mobile", mobile);
            params.put("name", realName);

            String sign = EncryptUtil.sign(params);
            url.append("&sign=").append(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.toString();
    }




    @Override
    public void onDestroy() {
        //clear web
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        super.onDestroy();
        if (qrCodeBitmap != null) {
            // Frees the bitmap's pixel memory, and the field is cleared so nothing later uses the
            // recycled bitmap.
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }

        // Dismisses a HUD that is still open when the fragment is destroyed before a personal-info
        // callback arrives.
        hideLoading();
    }
}
