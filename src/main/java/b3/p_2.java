package b3;

import android.content.Context;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;

import org.json.JSONObject;

import v2.c_2;

/**
 * Requests the upgrade offer (the product a VIP can upgrade to).
 */
public class p_2 {
    private static final p_2 instance = new p_2();

    public static p_2 a() {
        return instance;
    }

    public void c(Context context, final c_2 callback) {
        ApiClient.getHighProduct(context, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject data) {
                // A user answer that carries a non-zero status (e.g. 401 while logged out) is a failure.
                int status = data.optInt("status");
                if (status != 0) {
                    callback.a(status, null);
                    return;
                }
                callback.c(data);
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                callback.a(code, throwable);
            }
        });
    }
}
