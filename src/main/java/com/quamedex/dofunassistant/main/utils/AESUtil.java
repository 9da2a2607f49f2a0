/*
 * Encrypts and decrypts strings with AES in CBC mode using the key and IV held in the two static
 * fields, and exchanges ciphertext as Base64 text. Both directions reject a key that is null or
 * not 16 characters long by logging and returning null. encrypt lets cipher errors propagate to
 * the caller, while decrypt catches every exception, logs it and returns null.
 */
package com.quamedex.dofunassistant.main.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String EMPTY_STRING = "";
    private static String iv = EMPTY_STRING;
    private static String key = iv;

    /**
     * 加密
     *
     * @param content 需要加密的内容
     */
    public static String encrypt(String content) throws Exception {
        if (key == null) {
            LogUtils.e(EMPTY_STRING, EMPTY_STRING);
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            LogUtils.e(EMPTY_STRING, EMPTY_STRING);
            return null;
        }
        // The key and IV strings are used as their UTF-8 bytes, so a 16-character key holding
        // non-ASCII characters encodes to more than 16 bytes; CBC initialization also needs the IV
        // to encode to exactly 16 bytes.
        byte[] raw = key.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "算法/模式/补码方式"
        Cipher cipher = Cipher.getInstance("AES/CBC/Iso10126Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(
                iv.getBytes("UTF-8")));
        // ISO 10126 padding fills with random bytes, so encrypting the same text twice can give
        // different output that still decrypts to the same text.
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));

        return new String(Base64.encode(encrypted));
    }

    /**
     * 解密
     */
    public static String decrypt(String content) throws Exception {
        try {
            if (key == null) {
                LogUtils.e(EMPTY_STRING, EMPTY_STRING);
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                LogUtils.e(EMPTY_STRING, EMPTY_STRING);
                return null;
            }
            byte[] raw = key.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/Iso10126Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv
                    .getBytes("UTF-8")));
            // Base64 decoding sits outside the inner try, so malformed input is caught by the
            // outer handler; both handlers log and return null.
            byte[] encrypted = Base64.decode(content);
            try {
                byte[] original = cipher.doFinal(encrypted);
                return new String(original, "UTF-8");
            } catch (Exception e) {
                LogUtils.e("", e.toString());
                return null;
            }
        } catch (Exception e) {
            LogUtils.e("", e.toString());
            return null;
        }
    }
}
