/*
 * Stateless helpers shared by the SDK: null-safe string tests, the choice of push path by phone
 * maker, the request-flag hash, device and OS strings, network classification for pausing the
 * socket, and parsing of a socket message's params. Nothing here keeps state between calls.
 */
package com.welvaren.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class Utils {

    public static boolean isEmpty(String s) {
        // Both null and "" count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean isDifferent(String a, String b) {
        // Null-safe inequality: two nulls are equal, while null and "" differ.
        return a == null ? b != null : !a.equals(b);
    }

    /**
     * The push that the phone's maker offers, from Build.MANUFACTURER: Xiaomi's, Huawei's, or the
     * SDK's own socket on every other phone.
     */
    public static OsType getOsType() {
        // equalsIgnoreCase lets "XIAOMI" or "xiaomi" match, but the whole manufacturer string must
        // match; any other value takes the socket path.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return OsType.OS_XIAOMI;
        } else if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return OsType.OS_HUAWEI;
        }
        return OsType.OS_DEFAULT;
    }

    /**
     * The request flag: the lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String sign(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints "ff" and not a
                // sign-extended value. %02x pads to two digits, so the 16 digest bytes give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceInfo() {
        // The maker, model and release number joined by spaces, as in "Xiaomi X Android 10".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null when there is no default network. A network that exists but is not connected also
        // counts as none, which is what makes handleNetStatus pause the socket.
        if (info == null || !info.isConnected()) {
            return NetworkType.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NET_WIFI;
        }
        // Neither Wi-Fi nor mobile, for example ethernet, counts as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NET_4G;
            // Any mobile subtype not listed, including newer ones, is reported as unknown.
            default:
                return NetworkType.NET_UNKNOWN;
        }
    }

    /**
     * The params of a socket message, "k=v&k=v", as a map. A piece without '=' maps to "".
     */
    public static HashMap<String, String> parseParams(String params) {
        // Always a new mutable map and never null, even for empty input.
        HashMap<String, String> map = new HashMap<String, String>();
        if (isEmpty(params)) {
            return map;
        }
        // split drops trailing empty pieces, and the check below skips inner ones; for example
        // "a=1&&b" gives {a=1, b=""}.
        for (String pair : params.split("&")) {
            if (isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                // Splits at the first '=', so "k=a=b" maps k to "a=b" and "=v" maps "" to v. A key
                // that repeats keeps its last value.
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
