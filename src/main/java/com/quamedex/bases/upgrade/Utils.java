/*
 * Static helpers for the upgrade flow: checking that an activity is usable, showing and dismissing
 * dialogs only while their host activity is alive, opening the package installer for a downloaded
 * file, and reading an archive's version code. The dialog helpers find the host activity by
 * unwrapping the dialog's context through ContextThemeWrapper layers.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.quamedex.bases.android.FileProvider;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DFLog;

import java.io.File;

/**
 * 工具类
 */
public class Utils {


  /**
   * 检查activity是否有效
   */
  public static boolean isActivityValid(Activity activity) {
    // Valid means non-null and not finishing; isDestroyed is not checked.
    return activity != null && !activity.isFinishing();
  }

  /**
   * 安全显示Dialog
   *
   * @param dialog Dialog对象
   * @return dialog是否成功显示
   */
  public static boolean showDialogSafely(Dialog dialog) {
    // A dialog that is already showing counts as a failure, so sendResult finishes the session
    // instead of waiting for that dialog's dismissal.
    if (dialog == null || dialog.isShowing()) {
      DFLog.d("Dialog shown failed:%s", "The Dialog is not valid!");
      return false;
    }

    Activity activity = getDialogActivity(dialog);

    if (!isActivityValid(activity)) {
      DFLog.d("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
      return false;
    }
    dialog.show();
    return true;
  }

  /**
   * Walks down the base contexts until it finds an Activity. It returns null once a context is
   * neither an Activity nor a ContextThemeWrapper, such as an application context.
   */
  private static Activity getDialogActivity(Dialog dialog) {
    Context context = dialog.getContext();
    Activity activity = null;
    while (true) {
      if (context instanceof Activity) {
        activity = (Activity) context;
        break;
      } else {
        if (context instanceof ContextThemeWrapper) {
          context = ((ContextThemeWrapper) context).getBaseContext();
        } else {
          break;
        }
      }
    }
    return activity;
  }

  /**
   * 安全关闭Dialog
   *
   * @param dialog Dialog对象
   */
  public static void dismissDialogSafely(Dialog dialog) {
    if (dialog == null || !dialog.isShowing()) {
      return;
    }

    Activity activity = getDialogActivity(dialog);

    // The dismiss is skipped silently when no activity is found or it is finishing.
    if (null != activity && !activity.isFinishing()) {
      dialog.dismiss();
    }
  }


  /**
   * 安装apk
   */
  public static boolean installApk(File file) {
    // Returns true once startActivity returns, not when installation completes; any exception is
    // printed and gives false.
    boolean result = false;
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // NEW_TASK is needed because the installer is started from the application context rather
      // than from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri = null;
      // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
      // with the authority of the package name plus ".FileProvider" is used, and read permission
      // is granted.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(UpgradeManager.getInstance().getApplication(),
            String.format(
                "%s.FileProvider",
                AppUtils.getAppPackageName(UpgradeManager.getInstance().getApplication())), file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        uri = Uri.fromFile(file);
      }
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      UpgradeManager.getInstance().getApplication().startActivity(intent);
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 升级包版本
   *
   * @param context          mContext
   * @param targetVerCode    目标升级确定的版本
   * @param upgradePkgTarget 升级包地址
   * @return 升级包versionCode是否至少targetVerCode
   */
  public static boolean isArchiveVersionAtLeast(Context context, String upgradePkgTarget,
      int targetVerCode) {
    // Returns false when the archive cannot be parsed or an exception occurs; an archive with
    // version 14 against target 13 gives true.
    boolean result = false;
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageArchiveInfo(upgradePkgTarget, PackageManager.GET_ACTIVITIES);
      if (info != null) {
        result = info.versionCode >= targetVerCode;
        DFLog.e(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s",
            info.versionCode, targetVerCode, result);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

}
