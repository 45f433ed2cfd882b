/*
 * Builds signed query strings for the payment server. buildQuery URL-encodes each parameter, sorts
 * the pairs and appends a sign that md5 computes over the joined pairs followed by the secret key.
 */
package com.ixvevio.pay.http;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验签工具类
 */
class Signer {

    /**
     * 生成签名串
     */
    public static String buildQuery(HashMap<String, String> params, String apiKey) {
        // For example, {b=2, a=1} becomes "a=1&b=2&"; the sign is md5 of "a=1&b=2" followed by
        // apiKey, giving "a=1&b=2&sign=<hex>".
        List<String> paramsList = new ArrayList<>();
        StringBuffer result = new StringBuffer();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramsList.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                // The sort compares whole encoded "key=value" strings, ignoring case.
                Collections.sort(paramsList, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        return s.compareToIgnoreCase(t1);
                    }
                });
                for (String param : paramsList) {
                    result.append(param).append("&");
                }
            }
            // With no parameters the sign covers only apiKey. Otherwise the trailing '&' is
            // dropped from the signed text but kept before "sign=".
            if (TextUtils.isEmpty(result.toString())) {
                String md5 = md5(result.toString(), apiKey);
                result.append("sign=" + md5);
            } else {
                String md5 = md5(result.substring(0, result.length() - 1), apiKey);
                result.append("sign=" + md5);
            }
        } catch (Exception e) {
            // On any exception the partial string is returned, possibly without a sign.
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String md5(String string, String appSecret) {
        // The secret is appended, not prepended. The output is 32 lowercase hex characters, or
        // empty if digesting fails.
        string += appSecret;
        byte[] hash;
        StringBuffer hex = new StringBuffer();
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
