/*
 * Groups unrelated static helpers: package and version lookups through the platform
 * PackageManager, a flat text encoding of maps, a QR bitmap builder, view measuring, input and
 * permission checks, and a launcher-icon switch. Most methods stand alone. The main chain is
 * updateLauncherIcon: it asks isHardwareAuthorized, reads two stored flags through
 * PreferencesUtils and a distance count from VehicleLocationManager, then enables one of two
 * launcher components and disables the other. buildSweepChannelUrl builds on readCid,
 * createQrCode(String, int) delegates with a zero margin, and getAppInfo fills the nested AppInfo
 * holder. No instance state is kept; shared state lives in the application singletons and stored
 * preferences.
 */
package com.quamedex.dofunassistant.main.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.tw.john.TWUtil;
import android.util.Log;
import android.view.View;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.manager.VehicleLocationManager;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.utils.deviceinfo.PhoneInfoTools;
import com.quamedex.dofuncommon.basepp.BaseApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsUtils {
    private static final String TAG = "ToolsUtils";
    /**
     * 应用在外部存储中的目录
     */
    public static final String STORAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "quamedex" + File.separator;

    /**
     * Expected value: the lowercase hex text of the checksum that isHardwareAuthorized reads.
     */
    private static final String CHECK_VALUE = "3";
    /**
     * 空字符串值
     */
    private static final String EMPTY_STRING = "";


    /**
     * Function：获取应用程序版本号。
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup throws NameNotFoundException, so callers can tell a
        // failed lookup from a real version code.
        int versionCode = -1;
        try {
            // Takes the PackageManager from the BaseApplication singleton but the package name
            // from the passed context; a null context supplies the empty name from getPackageName.
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(getPackageName(context), 0);
            versionCode = packageInfo.versionCode;
            LogUtils.e("----", " getVerCode : " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode; // 版本号
    }

    public static String getVersionName(Context context) {
        // Any exception gives the empty string, including the NullPointerException that a null
        // context raises at getPackageManager.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //获取包名
    public static String getPackageName(Context context) {
        // A null context gives EMPTY_STRING instead of a NullPointerException.
        if (context != null) {
            return context.getPackageName();
        } else {
            return EMPTY_STRING;
        }
    }


    /**
     * Writes each entry as key'value and joins entries with ^, in the map's own iteration order; a
     * null value becomes empty text and a null key throws. Example: {a=1, b=null} gives a'1^b'.
     * Keys and values must not contain ' or ^, because parseMap splits on those characters.
     */
    @SuppressWarnings("rawtypes")
    public static String serializeMap(Map map) {
        StringBuffer sb = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sb.append(entry.getKey().toString())
                    .append("'")
                    .append((null == entry.getValue()) ? "" : entry
                            .getValue().toString());
            // The separator is added only when another entry follows, so the result never ends in
            // ^.
            sb.append((iter.hasNext()) ? "^" : "");
        }
        return sb.toString();
    }

    /**
     * Reverses serializeMap: it splits on ^, then splits each piece on ' and takes the first token
     * as key and the second, if any, as value. Tracing a'1^b' gives a→1 and b→null, because
     * StringTokenizer drops the empty text after the quote; empty values therefore come back as
     * null. Empty pieces, as in a'1^^b'2, are skipped. A later duplicate key overwrites an earlier
     * one, and tokens after the second in a piece are ignored.
     */
    @SuppressWarnings("rawtypes")
    public static Map parseMap(String mapString) {
        Map map = new HashMap();
        StringTokenizer items;
        // The put sits in the loop's update clause, so it runs after the body has set items from
        // the next piece.
        for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys
                .hasMoreTokens(); map.put(items.nextToken(),
                items.hasMoreTokens() ? items.nextToken() : null))
            items = new StringTokenizer(entrys.nextToken(), "'");

        return map;
    }

    /**
     * 获取CID
     */
    public static String readCid() {
        // Starts as "0", so a failed open or read returns "0"; a file with no line makes readLine
        // return null, and null is returned as is.
        String cid = "0";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    "/sys/block/mmcblk0/device/cid"));
            cid = reader.readLine();
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                // A failure while closing also forces the result back to "0", discarding any value
                // already read.
                cid = "0";
            }
        }
        return cid;
    }

    /**
     * 获取渠道扫描二维码ulr
     */
    public static String buildSweepChannelUrl() {
        // The identifier from readCid is sent as deviceId; it is "0" when the file can't be read.
        String deviceId = readCid();
        String iccid = PhoneInfoTools.getIccid(BaseApplication.getInstance());
        // A null or empty ICCID is sent as the text null with isWifi=1; otherwise the ICCID goes
        // in with isWifi=2.
        return "http://api.example/wechat/sweepchannel" + "?deviceId=" + deviceId + "&iccid=" + (TextUtils.isEmpty(iccid) ? "null" : iccid) + "&isWifi=" + (TextUtils.isEmpty(iccid) ? "1" : "2");
    }

    /**
     * 获取View宽度
     */
    public static Integer measureViewWidth(View view) {
        // UNSPECIFIED with size 0 lets the view report the width its content wants, unbounded by
        // any parent; the call replaces the view's current measured size until the next layout
        // pass.
        int width_spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height_spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width_spec, height_spec);
        return view.getMeasuredWidth();
    }

    /**
     * 获取View高度
     */
    public static Integer measureViewHeight(View view) {
        // Same unbounded measure as measureViewWidth, reading the height instead.
        int width_spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height_spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width_spec, height_spec);
        return view.getMeasuredHeight();
    }


    /**
     * * 创建二维码图片
     *
     * @param content   创建二维码的文字
     * @param widthPixl 宽度像素
     */
    public static Bitmap createQrCode(String content, int widthPixl) {
        // Passes margin 0, so ZXing adds no quiet-zone modules; only the pixels left over when the
        // modules are scaled to widthPixl pad the edges.
        return createQrCode(content, widthPixl, 0);
    }


    /**
     * 创建二维码图片
     *
     * @param widthPixl 图片的像素大小
     * @param biW       二维码边缘的像素大小
     */
    public static Bitmap createQrCode(String str, int widthPixl, int biW) {
        try {
            // Null or empty content returns null before the encoder is called.
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets content outside ASCII, such as Chinese text, be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //    biW--白色边框宽度
            hst.put(EncodeHintType.MARGIN, biW);
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, widthPixl, widthPixl, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPixl * widthPixl];
            // Row-major flattening puts pixel (x, y) at index y * widthPixl + x; for widthPixl
            // 200, the point x=5, y=2 goes to index 405.
            for (int y = 0; y < widthPixl; y++) {
                for (int x = 0; x < widthPixl; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black.
                        pixels[y * widthPixl + x] = 0xff000000;
                    } else {
                        // Unset modules get alpha 0, so the background is transparent rather than
                        // white.
                        pixels[y * widthPixl + x] = 0x00ffffff;
                    }
                }
            }
            // ARGB_8888 keeps the alpha channel that the transparent background needs.
            Bitmap newBitmap = Bitmap.createBitmap(widthPixl, widthPixl,
                    Bitmap.Config.ARGB_8888);
            newBitmap.setPixels(pixels, 0, widthPixl, 0, 0, widthPixl, widthPixl);
            return newBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Only WriterException is caught here; other exceptions reach the caller, such as the
            // IllegalArgumentException that createBitmap throws for a width of 0.
            return null;
        }
    }


    /**
     * Returns true only for a display size of 768 by 864, 768 by 720 or 768 by 880 pixels, read
     * from the activity window's default display; any other size gives false, including the same
     * numbers swapped.
     */
    public static boolean isSpecialScreen(Activity activity) {

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        if (point.x == 768 && point.y == 864) {
            return true;
        }

        else if (point.x == 768 && point.y == 720) {
            return true;
        }


        return (point.x == 768 && point.y == 880);

    }

    /**
     * 验证手机号有效性
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Accepts exactly 11 digits: 1, then 3 to 9, then nine more. A null input throws.
        String regular = "^[1][3-9][0-9]{9}$";
        // The pattern is compiled on every call; matches() requires the whole input to fit, so
        // 13812345678 passes and 12812345678 fails on its second digit.
        Pattern p = Pattern.compile(regular);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();

    }


    /**
     * 检查底层是否授权
     */
    public static boolean isHardwareAuthorized() {

        // The device is opened with a null argument; a nonzero result means it didn't open, and
        // the check answers false without calling close.
        TWUtil mFw = new TWUtil();
        if (mFw.open(null) == 0) {
            // The int that write returns is taken as the checksum.
            int checksum = mFw.write(0x0fff1); //选择对应的功能，要注意读写
            // %x gives lowercase hex with no padding or prefix, so a result of 3 becomes "3" and
            // matches CHECK_VALUE; a negative value appears in two's complement, for example
            // ffffffff for -1.
            String hex = String.format("%x", checksum);
            // Close runs before the comparison, so the device is released on this path whatever
            // the result.
            mFw.close();
            return CHECK_VALUE.equals(hex);
        }
        return false;
    }


    /**
     * 根据开关改变图标状态
     */
    public static void updateLauncherIcon(Context activity) {
        // Each branch that changes state enables one of this component and noIcon, and disables
        // the other.
        ComponentName icon = new ComponentName(BaseApplication.getInstance(),
                "com.quamedex.dofunassistant.main.activity.hasIcon");
        // An icon component that is already enabled ends the method at once, so once any branch
        // has enabled it, later calls change nothing.
        if (activity.getPackageManager().getComponentEnabledSetting(icon) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Log.e(TAG, "图标已显示, 不检查");
            return;
        }

        // With authorized hardware, the icon stays hidden until the distance count reaches 100;
        // two stored flags track this.
        if (ToolsUtils.isHardwareAuthorized()) {
            // The show flag is set only together with the swap below; while it is true, the
            // authorized branch does nothing.
            boolean isIconShown = PreferencesUtils.getBooleanOrDefault(BaseApplication.getInstance(), "showIconForAnChangXing", false);
            if (!isIconShown) {

                // At 100 or more, the icon component is enabled before noIcon is disabled, so the
                // two are never both disabled between the calls; the show flag is then stored.
                if (VehicleLocationManager.getInstance().getDistanceCount() >= 100) {
                    ComponentName noIcon = new ComponentName(BaseApplication.getInstance(),
                            "com.quamedex.dofunassistant.main.activity.noIcon");
                    activity.getPackageManager().setComponentEnabledSetting(icon, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    activity.getPackageManager().setComponentEnabledSetting(noIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    PreferencesUtils.putBoolean(BaseApplication.getInstance(), "showIconForAnChangXing", true);
                } else {
                    //距离计数未达到 100
                    //显示对应的图标
                    boolean hasHiddenIcon = PreferencesUtils.getBooleanOrDefault(BaseApplication.getInstance(), "hideIconForAnChangXing", false);
                    // The hide flag makes the swap to noIcon happen only once; later calls below
                    // 100 leave the components as they are.
                    if (!hasHiddenIcon) {
                        ComponentName noIcon = new ComponentName(BaseApplication.getInstance(),
                                "com.quamedex.dofunassistant.main.activity.noIcon");
                        // Enabling noIcon before disabling icon keeps one entry enabled
                        // throughout.
                        activity.getPackageManager().setComponentEnabledSetting(noIcon, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        activity.getPackageManager().setComponentEnabledSetting(icon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        PreferencesUtils.putBoolean(BaseApplication.getInstance(), "hideIconForAnChangXing", true);
                    }
                }
            }


        } else {
            // Without authorization, the icon component is forced on and noIcon off whatever the
            // stored flags say, and the flags are left untouched.
            ComponentName noIcon = new ComponentName(BaseApplication.getInstance(),
                    "com.quamedex.dofunassistant.main.activity.noIcon");
            //未验证
            //显示原图标
            activity.getPackageManager().setComponentEnabledSetting(icon, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            //隐藏对应的图标
            activity.getPackageManager().setComponentEnabledSetting(noIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }


    /**
     * If the package lookup fails, the AppInfo comes back empty: its label and package name read
     * as empty text and its icon as null.
     */
    public static ToolsUtils.AppInfo getAppInfo() {
        ToolsUtils.AppInfo appInfo = new ToolsUtils.AppInfo();
        try {
// 获取包管理者,即对外提供的服务也是包含了很多内容的,需要获取到包的管理者
            PackageManager pms = QuameDexApplication.getInstance().getPackageManager();
// 获取包管理者对外提供的服务
            String packetName = QuameDexApplication.getInstance().getPackageName();
            // Flags 0 ask only for the basic package fields used here.
            PackageInfo packageInfo = pms.getPackageInfo(packetName, 0);

            // versionName and versionCode have no accessors, so they are set directly through
            // package access.
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
// 获取到程序的图标
            Drawable loadIcon = applicationInfo.loadIcon(pms);
            appInfo.setIcon(loadIcon);
// 获取到应用的包名
            String appPackName = applicationInfo.packageName;
            appInfo.setPackageName(appPackName);
// 获取到应用的名称
            String loadLabel = (String) applicationInfo.loadLabel(pms);
            appInfo.setLabel(loadLabel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Plain holder: the label and packageName getters turn null into empty text, while getIcon may
     * return null.
     */
    public static class AppInfo {
        String label;
        String packageName;
        Drawable icon;
        String versionName;
        public AppInfo() {
        }
        public AppInfo(String label) {
            this.label = label;
        }
        public AppInfo(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
        }

        public AppInfo(String label, String packageName, Drawable icon) {
            this.label = label;
            this.packageName = packageName;
            this.icon = icon;
        }

        public String getLabel() {
            if (label == null)
                return "";
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPackageName() {
            if (packageName == null)
                return "";
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        int versionCode;
    }


    /**
     * Checks against the application context and stops at the first permission not granted; an
     * empty array returns true.
     */
    public static boolean checkPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(QuameDexApplication.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first permission for which shouldShowRequestPermissionRationale is
     * false, and false only when every one is true; an empty array returns false.
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // 用户未授权或拒绝过，需要引导用户去设置页面手动授权
                return true;
            }
        }
        return false;
    }

    /*
   * @function 补充默认数据
   *
   *
   * */
    public static DrivingEvaluationBean fillEvaluationDefaults(DrivingEvaluationBean data) {
        // Overwrites the bean's grade and discount with the stored test_level and test_discount,
        // which default to "E" and "8", then returns the same mutated object; a null bean throws.
        String level = PreferencesUtils.getStringOrDefault(QuameDexApplication.getInstance(), "test_level", "E");
        String discount = PreferencesUtils.getStringOrDefault(QuameDexApplication.getInstance(), "test_discount", "8");
        data.setGrade(level);
        data.setDiscount_percent(discount);
        return data;
    }


}
