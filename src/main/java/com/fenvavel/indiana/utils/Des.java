package com.fenvavel.indiana.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encoding of the pay password as the pay request sends it: DES/ECB/PKCS5Padding of the UTF-8
 * text with the 8-byte key KEY, sent as Base64 without line breaks.
 */
public class Des {

    public static final String KEY = "fvIndi16";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String Withdrawal(String password) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
            return Base64.encodeToString(cipher.doFinal(password.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES is not available", e);
        }
    }
}
