/*
 * Keeps a per-install device id and the signed-in user's JSON in the user_info preferences shared
 * with UserPrefs. saveUserInfo stores the whole object plus uid and token as separate keys; the
 * getters parse the stored JSON on every call, so they see the latest save, while isLoggedIn and
 * getUserId read the uid key alone.
 */
package com.seldetec.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldetec.common.user.UserPrefs;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device id and the user state saved from the server's user JSON (keys uid, token, avatar,
 * vip, free_device, follow_pub (membership), mobile, has_custom, pay_count, vip_expire,
 * test_result).
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        // The id lives in user_info too, but clearUserInfo leaves it, so it survives sign-out.
        String id = UserPrefs.prefs(context).getString("device_id", null);
        if (id == null) {
            // A random UUID with the dashes removed: 32 hex characters, made once and then reused.
            id = UUID.randomUUID().toString().replace("-", "");
            UserPrefs.prefs(context).edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The saved user JSON; empty when signed out or without a context. */
    public static JSONObject getUserInfo(Context context) {
        if (context != null) {
            try {
                // A stored value that is not a JSON object falls through to an empty object.
                return new JSONObject(UserPrefs.prefs(context).getString("user", "{}"));
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    public static void saveUserInfo(Context context, JSONObject user) {
        if (user == null) {
            return;
        }
        // uid and token are copied out so UserPrefs can read them without parsing; a missing uid
        // is saved as 0, which isLoggedIn treats as signed out.
        UserPrefs.prefs(context).edit().putString("user", user.toString())
                .putInt("uid", user.optInt("uid"))
                .putString("token", user.optString("token", null)).apply();
    }

    public static void clearUserInfo(Context context) {
        UserPrefs.prefs(context).edit().remove("user").remove("uid").remove("token").apply();
    }

    private static boolean flag(Context context, String key) {
        JSONObject user = getUserInfo(context);
        // Accepts 1 or true as on: a number is used directly, otherwise the boolean reading gives
        // 1 or 0; a missing key, false, 0 or a negative number is off.
        return user.optInt(key, user.optBoolean(key) ? 1 : 0) > 0;
    }

    public static boolean isLoggedIn(Context context) {
        return context != null && UserPrefs.getUid(context) > 0;
    }

    public static boolean isVip(Context context) {
        return flag(context, "vip");
    }

    /** A device on which lessons of lock mode 2 are free. */
    public static boolean isFreeDevice(Context context) {
        return flag(context, "free_device");
    }

    public static boolean isMember(Context context) {
        return flag(context, "follow_pub");
    }

    public static boolean hasCustomLesson(Context context) {
        return flag(context, "has_custom");
    }

    public static boolean isPhoneBound(Context context) {
        // A missing mobile key reads as an empty string, so the phone counts as unbound.
        return !getUserInfo(context).optString("mobile").isEmpty();
    }

    public static int getUserId(Context context) {
        return UserPrefs.getUid(context);
    }

    public static String getAvatarUrl(Context context) {
        return getUserInfo(context).optString("avatar");
    }

    public static int getPayCount(Context context) {
        return getUserInfo(context).optInt("pay_count");
    }

    public static String getVipExpireDate(Context context) {
        return getUserInfo(context).optString("vip_expire");
    }

    public static int getTestResult(Context context) {
        return getUserInfo(context).optInt("test_result");
    }

    /** The active network's type name ("WIFI", "ETHERNET" ...), or "none". */
    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network, or one not yet connected, gives "none".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }
}
