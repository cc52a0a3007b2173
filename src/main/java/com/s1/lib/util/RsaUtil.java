/*
 * Decrypts one RSA block with a public key given as Base64 X.509 text; the key is decoded and a
 * fresh Cipher built on every call.
 */
package com.s1.lib.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密：用公钥解开用私钥加密的数据（RSA/ECB/PKCS1Padding）。
 */
public final class RsaUtil {

    private RsaUtil() {
    }

    /**
     * @param data 一个密文块
     * @param publicKey Base64 编码的 X.509 公钥
     * @return 明文
     */
    public static byte[] decrypt(byte[] data, String publicKey) throws GeneralSecurityException {
        // Malformed Base64 raises IllegalArgumentException, which is not a
        // GeneralSecurityException and so is not declared.
        byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
