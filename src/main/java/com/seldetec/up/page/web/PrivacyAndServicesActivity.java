/*
 * Shows one of two legal texts in the shared text page. The intent extra picks which one. A
 * localized title and an OK button appear at once. api/protocol is then asked for the matching
 * type, and the returned title and content replace the first display.
 */
package com.seldetec.up.page.web;

import android.os.Bundle;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.up.R;
import com.seldetec.up.page.TextPageActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The privacy policy ("kye_type_pricacy") or the service agreement ("key_type_pricacy"), chosen
 * by privacy_services_key and loaded from api/protocol.
 */
public class PrivacyAndServicesActivity extends TextPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value "kye_type_pricacy" selects privacy. Any other value, including a
        // missing extra, gives the services text.
        boolean privacy = "kye_type_pricacy".equals(getIntent().getStringExtra("privacy_services_key"));
        // The body is empty until the request answers, so the page never shows a blank title while
        // it loads.
        show(getString(privacy ? R.string.privacy_title : R.string.services_title), null, null);
        button(R.string.home_ok, null);
        HashMap<String, String> params = new HashMap<>();
        // The request's type parameter follows the same choice as the title, so the fetched text
        // always matches the heading shown first.
        params.put("type", privacy ? "privacy" : "services");
        ApiClient.requestWithParams(this, "api/protocol", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The server's title replaces the localized one when the answer arrives. Nothing
                // changes if the request fails, because only onSuccess is handled.
                show(result.optString("title"), result.optString("content"), null);
            }
        });
    }
}
