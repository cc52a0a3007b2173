/*
 * Merchant settings as parallel arrays: one index across PARTNER_IDS, SELLER_EMAILS and
 * PRIVATE_KEYS describes one merchant, so a new merchant needs an entry at the same position in
 * all three. Each array holds one entry, so index 0 is the only valid one. PRIVATE_KEYS holds
 * Base64 PKCS#8 RSA keys of the kind RsaSigner.sign decodes.
 */
package com.dornero.android.charge.alipay.security;

/**
 * 支付宝商户配置，按服务器下发的 company 序号取用。
 * 这里是替身配置：商户号和收款账号是虚构的，私钥是为本项目新生成的测试密钥，不对应任何真实商户。
 */
public final class AlipayConfig {

    /** 合作商户 id */
    public static final String[] PARTNER_IDS = { "2088000000000000" };

    /** 收款支付宝账号 */
    public static final String[] SELLER_EMAILS = { "seller@example.invalid" };

    /** 商户私钥，PKCS#8 Base64 */
    public static final String[] PRIVATE_KEYS = {
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgPVGyZQBG8Cn0oiHzvK0NnAcXFZg2qnbJzMpo2bNuC14JLsuShMPAn9Ox/CKergidivcU9Y09NUPm2TiM9tLfhh5P5Bx+3REAChl57Ejt4IQ2SmWocPmly7EXSzaKJ4Y3ayhW6+LnYCyjGXOY7C1mojfwU+hwIqulE8AwEy+mQSqo54hd39YpQJZSLFiYIWxNpOpZe/0sopDR9dNub2YY/njhnRA5m6tqQ0CFOXnBpjqzsrcmXbltdbm0XsAT7vYTKEV6EsLJT5vy6vkZmUjJsPS5jOOjfv0LxbHcu7cu9zStMcobd2Lw9Cc51aUZ5qGKc9Fpq/0hHRokYJrX/L6Ujs0rX11Vqm7MUucVC+1BLUDBNr+oknTSEsH5nIdMAEGLZA4atUitE3i0iw1aS3fYv8BOulKfeJvKe9D4uFbbQFJpiyI7JhJfwJ+NErpZkH3oPZGZZCBZ/H1ZX18MsGZjqHWSJUgbNnJIs3UxyUJmYmBkyuNkmOkyiMEfd92jaS6LqFCWuL6G4J3iAMWZhLcg7X0GOVGeQHCvqNyk0su8xf7MUbn2TlIYbIfQDrCKtGyT0/B6VbYbURuBQbmyQ/Xd5RfBW+zedUGwF+OqhbWo/LiUnJG/s1AgW34nnSbI/twnsr5SRBJfEwrlZjuZQ11CKONTP+tqrvOyN0+1jTHwL4BaonM7VjKrwppoCqN5O2XGfT64/9kvCbVbZDiddscRPGM/wESVwaUjBEioyO49DJSEaiH3rCCBJifmndLjbRctCnU7yfr3wOAMJR37T3p9C5EQTMU1ae5DUKUr==" };

    private AlipayConfig() {
    }
}
