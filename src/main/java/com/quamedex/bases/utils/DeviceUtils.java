/*
 * Reads two device identifiers. getOemid calls open, write and close on android.tw.john.TWUtil
 * through reflection and falls back to "-1". getDeviceId caches the first line of the eMMC cid
 * file from sysfs in a static field and falls back to "0".
 */
package com.quamedex.bases.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {


    public static String getOemid() {

        String oemid = "-1";
        try {
            //oemid获取
            Class<?> myClass = Class.forName("android.tw.john.TWUtil");
            Object instance = myClass.newInstance();
            // open is called with a null short[]; only a return of 0 leads on to write and close.
            int ret = ((Integer) (myClass.getDeclaredMethod("open", new Class[]{short[].class}).invoke(instance, new Object[]{null}))).intValue();
            if (ret == 0) {
                // The result of write is formatted as lowercase hex. close is reached only on this
                // success path.
                oemid = String.format("%x", myClass.getDeclaredMethod("write", new Class[]{Integer.TYPE}).invoke(instance, 65521));
                myClass.getDeclaredMethod("close").invoke(instance);
                DFLog.d("Oemid = %s", oemid);

                return oemid;
            }
        } catch (NoClassDefFoundError | Exception e1) {
            e1.printStackTrace();
        }

        DFLog.e("获取 Oemid 异常 默认 = -1");

        return oemid;
    }

    private static String sDeviceId;

    public static String getDeviceId() {
        // "0" is not treated as cached, so after a failed read each call tries the file again.
        if (sDeviceId == null || "0".equals(sDeviceId)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"));
                // readLine returns null on an empty file, which leaves sDeviceId null; that null
                // is returned and the read is repeated on the next call.
                sDeviceId = reader.readLine();
            } catch (Exception e) {
                sDeviceId = "0";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sDeviceId;
    }
}
