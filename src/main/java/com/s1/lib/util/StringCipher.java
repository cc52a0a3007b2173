/*
 * Password-based text encryption. The constructor derives one AES key from the password, encrypt
 * seals the UTF-8 text under a fresh random IV, and decrypt reverses it. Both sides must use the
 * same password: decrypt reads the IV from the front of the decoded bytes, and GCM rejects a
 * different key.
 */
package com.s1.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用口令加解密文本：AES/GCM，密钥为口令的 SHA-256。
 * 密文为 Base64(随机 IV + 加密数据及校验码)；GCM 的校验码使换了口令或被改过的密文解不开。
 */
public final class StringCipher {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * A 12-byte IV sits at the front of every ciphertext.
     */
    private static final int IV_LENGTH = 12;
    /**
     * 128-bit tag, so each output carries 16 tag bytes after the encrypted text.
     */
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;

    public StringCipher(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            // SHA-256 always gives 32 bytes, so this is an AES-256 key; a null password throws
            // NullPointerException from getBytes.
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call makes encrypting the same text twice give different outputs;
            // GCM must not reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: "abc" is 3 bytes, which become 19 with the tag; adding the IV gives 31
            // bytes, and NO_WRAP Base64 turns them into 44 characters with no line breaks.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解不开（不是本口令加密的、格式不对或为 null）时返回 null。
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.DEFAULT);
            // Inputs of 13 to 27 bytes pass this check, then fail the tag check and also end in
            // null. Exactly 28 bytes is an encrypted empty string and decrypts to "".
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }
}
