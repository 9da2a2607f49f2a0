/*
 * A thin facade over the crypto helpers: encrypt and decrypt route to AES, and desEncrypt routes
 * to DES with Base64.
 */
package com.quamedex.dofunassistant.main.utils;

public class CodeSecurity {

    public static final String desEncrypt(String code) {
        return DESBase64Util.encryptToBase64(code);
    }

    public static final String aesDecrypt(String code) {
        // The result stays "" only if AESUtil throws; when AESUtil itself returns null, null is
        // returned.
        String result = "";
        try {
            result = AESUtil.decrypt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String aesEncrypt(String code) {
        String result = "";
        try {
            result = AESUtil.encrypt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String encrypt(String code) {
        return aesEncrypt(code);
    }

    public static final String decrypt(String code) {
        return aesDecrypt(code);
    }
}
