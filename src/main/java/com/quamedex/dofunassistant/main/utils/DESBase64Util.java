package com.quamedex.dofunassistant.main.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESBase64Util {
    /**
     * KEY 为8位加密、解密时使用的秘钥
     */
    public static final String KEY = "";
    public static final String ALGORITHM = "DES";// 定义 加密算法,可用 DES,DESede,Blowfish
    public static final String CHARSET = "UTF-8";

    // 加密
    public static byte[] encryptBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if fewer are
        // given.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // The bare name "DES" selects the provider's default mode and padding.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }

    // 解密
    public static byte[] decryptBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encode(bytes);
    }

    public static byte[] base64Decode(String base64Code) {
        return Base64.decode(base64Code);
    }

    // 加密字符串
    public static String encryptToBase64(String data) {
        try {
            byte[] byteSrc = data.getBytes(CHARSET);
            byte[] byteKey = KEY.getBytes(CHARSET);
            return base64Encode(encryptBytes(byteSrc, byteKey)).replace("+", "/add*/");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
