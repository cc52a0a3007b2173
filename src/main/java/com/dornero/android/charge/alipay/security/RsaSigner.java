/*
 * Signs order text with an RSA private key using SHA1withRSA and returns the signature in Base64.
 * Any failure, from a bad key to an unknown algorithm, is printed and turned into null, which
 * PayRunnable treats as an unsupported method.
 */
package com.dornero.android.charge.alipay.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1withRSA，结果 Base64。
 */
public final class RsaSigner {

    private RsaSigner() {
    }

    /**
     * @param content 订单内容
     * @param privateKey Base64 编码的 PKCS#8 私钥
     * @return 签名，失败时返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            // Content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, with no line breaks inside the order
            // string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
