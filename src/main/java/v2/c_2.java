package v2;

import org.json.JSONObject;

/**
 * Answer of the upgrade offer request (b3.p_2): c with the offered product, a on failure.
 */
public interface c_2 {
    void a(int code, Throwable throwable);

    void c(JSONObject product);
}
