package com.quamedex.bases.ui;

import android.content.Context;

import com.quamedex.bases.bean.VUpdateBean;

/**
 * Des:app版本显示接口
 */
public interface AppVersionDisplay {

    /**
     * show a dialog with the version information.
     *
     * @param context  context
     * @param mUpdateBean bean with information like version description and downloading addressLink.
     */
    void show(Context context, VUpdateBean mUpdateBean);

    /**
     * 升级对话框的销毁
     */
    void dismiss();

    /**
     * 销毁时调用，避免内存泄漏
     */
    void destroy();

}
