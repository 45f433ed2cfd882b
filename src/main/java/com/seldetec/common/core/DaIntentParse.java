/*
 * Reads typed values from Intent extras that were stored as strings.
 */
package com.seldetec.common.core;

import android.content.Intent;

public class DaIntentParse {

    public static boolean getBoolean(Intent intent,String key){
        // Missing values give false, because Boolean.parseBoolean(null) is false.
        if(intent==null){return false;}
        return Boolean.parseBoolean(intent.getStringExtra(key));
    }
    /**
     * A missing extra, or one that was not put as a String, makes parseInt(null) throw
     * NumberFormatException.
     */
    public static int getInteger(Intent intent,String key){
        if(intent==null){return -1;}
        return Integer.parseInt(intent.getStringExtra(key));
    }
    public static double getDouble(Intent intent,String key){
        // A missing extra makes Double.parseDouble throw NullPointerException.
        if(intent==null){return -1.0;}
        return Double.parseDouble(intent.getStringExtra(key));
    }
    public static long getLong(Intent intent,String key){
        // As with getInteger, a missing or non-String extra throws NumberFormatException.
        if(intent==null){return -1;}
        return Long.parseLong(intent.getStringExtra(key));
    }
}
