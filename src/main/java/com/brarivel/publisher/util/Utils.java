package com.brarivel.publisher.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarivel.publisher.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the SDK.
 */
public class Utils {

    private static final Logger log = Logger.getLog(Utils.class);

    /**
     * Get the value of the given meta-data entry of the host application's manifest.
     *
     * @param context android.content.Context
     * @param name    String meta-data name
     * @return String the value, or null when the entry is not there
     */
    public static String getValueFromManifest(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Hash the given text with the given algorithm, such as "MD5".
     *
     * @param text      String
     * @param algorithm String
     * @return String the digest as lowercase hex, or null for null text or an unknown algorithm
     */
    public static String hash(String text, String algorithm) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }
}
