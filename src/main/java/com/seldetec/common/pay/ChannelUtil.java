package com.seldetec.common.pay;

import android.content.Context;

/** The distribution channel code sent as "c"; this build is the shafa channel (module vershafa). */
public class ChannelUtil {
    public static String getChannel(Context context) {
        return "shafa";
    }
}
