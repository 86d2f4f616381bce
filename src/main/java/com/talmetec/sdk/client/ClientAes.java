package com.talmetec.sdk.client;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>功能描述：插件服务器的回复是 AES 加密再 Base64 的文本，这里解出原文</p>
 */
public class ClientAes {

    /**
     * 与插件服务器约定的密钥
     */
    public static final String KEY = "talmetec-plg-key";

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String decode(String content) throws AESDecodeException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes are the AES key itself, so they must be 16, 24 or 32 bytes
            // long.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            // Every failure, whether bad Base64, bad padding or a bad key, comes out as
            // AESDecodeException with its cause.
            throw new AESDecodeException(e);
        }
    }

    public static class AESDecodeException extends Exception {
        AESDecodeException(Throwable cause) {
            super(cause);
        }
    }
}
