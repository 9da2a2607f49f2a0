/*
 * Reads the stored user profile into a UserBean and posts an edited profile to the server.
 * Submission copies the bean's fields into a sorted map, signs them with an MD5 digest and posts
 * them. The response code or error text goes back through commitPersonalInfoListener. Unlike the
 * examination model, nothing is written back to preferences after a submit.
 */
package com.quamedex.dofunassistant.main.module.me.model;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.contract.PersonalInfoContract;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息 数据请求层
 */

public class PersonalInfoModel implements PersonalInfoContract.Model {
    private static final String TAG = "PersonalInfoModel";
    private Context context;

    public PersonalInfoModel(Context context) {
        this.context = context;
    }

    @Override
    public UserBean loadUser() {
        // All reads default to null, so any absent field reaches the bean as null, except for the
        // two adjusted below.
        String name = PreferencesUtils.getStringIn(context, "df_user", "nickName", null);
        String birthday = PreferencesUtils.getStringIn(context, "df_user", "dateOfBirth", null);
        String sex = PreferencesUtils.getStringIn(context, "df_user", "sex",null);
        String interest = PreferencesUtils.getStringIn(context, "df_user", "interestStr", null);

        String avatar = PreferencesUtils.getStringIn(context, "df_user", "iconServicePath", null);

        // An empty or missing birthday is shown as 1988, and a stored sex of n is replaced with
        // the 男 literal; any other sex value passes through unchanged.
        if (TextUtils.isEmpty(birthday)) birthday = "1988";
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("n")) sex = "男";
        }

        UserBean bean = new UserBean();
        bean.setName(name);
        bean.setBirthday(birthday);
        bean.setSex(sex);
        bean.setInterest(interest);
        bean.setAvatar(avatar);
        return bean;
    }

    @Override
    public void commitPersonalInfo(final commitPersonalInfoListener listener, UserBean bean) {
        try {
            // Every value comes from the bean, including the session, rather than from
            // preferences. appid and sig are added only after the digest, so they are not part of
            // what is signed.
            Map<String, String> params = new TreeMap<>();
            params.put("mobile", bean.getMobile());
            params.put("name", bean.getName());
            params.put("avatar", bean.getAvatar());
            params.put("birthday", bean.getBirthday());
            params.put("sex", bean.getSex());
            params.put("interest", bean.getInterest());
            params.put("session", bean.getSessionid());


            String temp = StringUtil.concatSortedParams(params);
            String sig = MD5Util.md5(temp + "YOUR_APP_SECRET").toString();

            params.put("appid", "YOUR_APP_ID");
            params.put("sig", sig);
            LogUtils.e(TAG,"请求修改用戶信息");
            OkHttpUtils.postJson(AppConstant.QuameDexUrl.getUpdateUserInfoUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure(e + "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String re = response.body().string();
                        LogUtils.e(TAG, "修改用户信息返回:" + re);
                        JSONObject obj = new JSONObject(re);
                        String msg = obj.getString("code");
                        // Any code the server returns is passed to onSuccess; only a body that is
                        // not JSON or has no code goes to onFailure.
                        listener.onSuccess(msg);
                    } catch (JSONException e) {
                        listener.onFailure(e + "");
                        e.printStackTrace();
                    }
                }
            }, params);

        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and neither
            // listener method is called in that case.
            e.printStackTrace();
        }
        /**
         * 提交用户资料回调接口
         * 成功(onSuccess or 失败(onFailure)
         */
    }

    public interface commitPersonalInfoListener {
        //回调成功参数
        void onSuccess(String msg);

        //回调失败参数
        void onFailure(String str);
    }
}
