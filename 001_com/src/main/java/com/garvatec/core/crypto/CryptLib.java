package com.garvatec.core.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptLib {

    /**
     * @return the first length hex digits of the SHA-256 digest of text (UTF-8)
     */
    public static String SHA256(String text, int length) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return length > hex.length() ? hex.toString() : hex.substring(0, length);
    }
}
