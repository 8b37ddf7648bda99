/*
 * Encoding and hashing helpers: bytes become Base64 or two-digit lowercase hex, md5 hashes a
 * string's UTF-8 bytes into hex, and getCertificateSHA1 hashes the app's signing certificate with
 * SHA-1 and Base64-encodes it.
 */
package com.melteno.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {
    public static String convertToBase64(byte[] input, int flag) {
        return Base64.encodeToString(input, flag);
    }

    public static String convertToHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < data.length; n++) {
            // Setting bit 0x100 forces three hex digits so substring(1,3) keeps two, leading zero
            // included: byte 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255, then 511,
            // "1ff", "ff".
            int intVal = data[n] & 0xff;
            intVal |= 0x100; //make sure there is a leading zero
            String seg = Integer.toHexString(intVal).substring(1, 3); //1..2
            sb.append(seg);
        }
        return sb.toString();
    }

    public static String md5(String input) {
        try {
            // Yields 32 hex characters, or null if the algorithm or charset is unavailable.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            return convertToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /*
     * 获取证书sha1
     */
    public static String getCertificateSHA1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;
            // Only the first signature is hashed; with none, or after the caught exceptions, the
            // method returns an empty string. NO_WRAP keeps the encoded 20-byte digest on one
            // line.
            if (sigs != null && sigs.length > 0) {
                Signature sig = sigs[0];
                byte[] rawCert = sig.toByteArray();
                byte[] sha1 = MessageDigest.getInstance("SHA1").digest(rawCert);
                return convertToBase64(sha1, Base64.NO_WRAP);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCertificateSHA1() {
        return getCertificateSHA1(AppContext.getInstance().getAppConfig().getContext());
    }
}
