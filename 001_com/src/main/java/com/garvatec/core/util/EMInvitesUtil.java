/*
 * Builds the phone-number hash used for invites by appending a fixed salt and passing the result
 * to CryptLib.SHA256 with argument 4.
 */
package com.garvatec.core.util;

import com.garvatec.core.crypto.CryptLib;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class EMInvitesUtil {

    public static String getHashedInvitePhoneNumber (String aPhoneNumber) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        final String SALT = "12345";

        return CryptLib.SHA256(aPhoneNumber + SALT, 4);
    }

}
