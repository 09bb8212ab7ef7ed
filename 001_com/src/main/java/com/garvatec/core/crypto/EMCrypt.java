package com.garvatec.core.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encryption shared with the server: AES in CBC mode with PKCS#5 padding under one fixed
 * 128-bit key, a fresh random IV for every request, IV and cipher text both sent as Base64.
 */
public class EMCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY = "gArVaTeC-rEsT-16";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return [0] the IV, [1] the encrypted text, both Base64
     */
    public static String[] encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return new String[] {
                Base64.encodeToString(iv, Base64.NO_WRAP),
                Base64.encodeToString(encrypted, Base64.NO_WRAP)
        };
    }
}
