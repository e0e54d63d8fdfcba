/*
 * Computes an HMAC-SHA1 of a text under a key and returns it as single-line Base64, so SHA-1's
 * 20-byte output always becomes 28 characters.
 */
package com.common.update;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * java implementation of HMAC-SHA-1 algorithm
 */
class HMACUtils {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static String hmacSHA1(String encryptText, String encryptKey) throws SignatureException {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(encryptKey.getBytes(),
                    HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(encryptText.getBytes());
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text or key, surfaces as a checked SignatureException
            // that carries only the original message, not its cause.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }
}
