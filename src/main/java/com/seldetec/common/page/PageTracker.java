/*
 * The callbacks a page uses to report named events, their ends and JSON events.
 */
package com.seldetec.common.page;

import org.json.JSONObject;

public interface PageTracker {
    void onPageEvent(String key);
    void onPageEventWithArg(String key, String arg);
    void onJsonEvent(JSONObject json);
    void onPageEventEnd( String key);
}
