/*
 * Builds and sends the app's HTTP calls through one shared ApiHttpClient held in static state.
 * init stores the channel, version and source values. addCommonParams merges these as the c, v and
 * f query parameters into URLs built by buildUrl or passed to requestUrl. configure must run
 * first, since it sets the client, host, scheme and port. Endpoint helpers fill a parameter map
 * and go through requestWithParams or postJsonBody, which add the device, accept and bearer-token
 * headers from buildHeaders before handing the URL to client.get or client.post. Results come back
 * only through the given callback.
 */
package com.seldetec.common.api;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.api.callback.RawCallback;
import com.seldetec.common.pay.ChannelUtil;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.pay.PageCleaner;
import com.seldetec.common.user.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Filled by init and read by addCommonParams; until init runs they are null, and that null is
     * passed on to the query builder as is.
     */
    public static String appSource;
    public static String channelCode;
    public static String appVersion;

    /**
     * Does nothing on a null context, so earlier values are kept. appVersion holds the numeric
     * version code as text, so a version code of 42 is stored as 42.
     */
    public static void init(Context context, String source) {
        if (context == null)
            return;

        appSource = source;
        channelCode = ChannelUtil.getChannel(context);
        appVersion = String.valueOf(PageCleaner.getVersionCode(context));
    }

    /**
     * Shared by every request method. client stays null until configure succeeds, which is what
     * checkInitialized tests. A port of 0 or below means no explicit port, so the scheme's default
     * is used.
     */
    private static ApiHttpClient client;
    private static String host, scheme;
    private static int port;

    /**
     * Plain holder that configure reads through its private fields; it does no checks of its own,
     * so an empty host or scheme is caught only in configure.
     */
    public static class ClientConfig {
        private String host;
        private String scheme;
        private int port;
        private File certificate;
        private List<String> trustedHosts;

        public void setHost(String host) {
            this.host = host;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setCertificate(File certificate) {
            this.certificate = certificate;
        }

        public void addTrustedHost(String host) {
            // The list is made on first use, so a config with no trusted hosts leaves it null and
            // configure skips setTrustedHosts; adding the same host twice keeps both entries.
            if (this.trustedHosts == null) {
                this.trustedHosts = new ArrayList<>();
            }
            this.trustedHosts.add(host);
        }
    }

    /**
     * Fills in c, v and f only where the caller has not set them, so an explicit value wins:
     * getHighProduct's own c is kept. A null map is replaced by a new one; otherwise the caller's
     * map is changed in place and returned.
     */
    public static Map<String,String>  addCommonParams(Map<String,String> map){
        if (map==null){
            map=new HashMap<>();
        }
        if (!map.containsKey("c")) {
            map.put("c", channelCode);
        }
        if (!map.containsKey("v")){
            map.put("v", appVersion);
        }
        if (!map.containsKey("f")){
            map.put("f",appSource);
        }
        return map;
    }

    /**
     * Relies on requestWithParams, through request, to check that configure has run.
     */
    public static void getProductList(Context context, final ApiCallback2 callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", DeviceUtil.getDeviceId(context));
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        ApiClient.requestWithParams(context,"api/productlist",map,callback);
    }

    /**
     * Starts from a fresh map, so c, v and f are appended whether or not the URL already carries
     * them, since addQueryParameter adds rather than replaces.
     */
    public static HttpUrl appendCommonParams(HttpUrl url){
        Map<String, String>  map = addCommonParams(null);
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String>  entry : map.entrySet()) {
            builder.addQueryParameter(entry.getKey(),entry.getValue());
        }
        return builder.build();
    }

    /**
     * Throws before any request is built when configure has not run or has failed; helpers that
     * call it also reach it again through request or postJson.
     */
    public static void checkInitialized() {
        if (client == null) {
            throw new IllegalStateException("APIClient not initialized");
        }
    }

    /**
     * Only the first call with a host and scheme takes effect. Later calls are ignored, even with
     * different settings.
     */
    public static void configure(ClientConfig config) {
        // The client is created and given its trusted hosts before validation. On an empty host or
        // scheme it is dropped again, so checkInitialized keeps failing and configure can be
        // retried, though the rejected host and scheme stay in the static fields until then.
        if (client == null) {
            client = new ApiHttpClient();
            if (config.trustedHosts != null && !config.trustedHosts.isEmpty()) {
                client.setTrustedHosts(config.trustedHosts);
            }

            host = config.host;
            scheme = config.scheme;
            port = config.port;

            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                client = null;
                throw new IllegalStateException("API Uri not initialized");
            }

            // The certificate is applied only after host and scheme have passed the check.
            client.setCertificate(config.certificate);
        }
    }

    /**
     * Built fresh for each request, so a token saved in UserPrefs after login is used by the next
     * call.
     */
    public static RequestHeader[] buildHeaders(Context context) {
        return new RequestHeader[] {
                new RequestHeader("deviceid", DeviceUtil.getDeviceId(context)),
                new RequestHeader("Accept", "application/json"),
                new RequestHeader("Authorization", "Bearer " + UserPrefs.getToken(context))
        };
    }

    /**
     * An explicit host and scheme override the configured ones, but the port still comes from the
     * static field set by configure.
     */
    public static void request(String host, String scheme, String path, Map<String, String> params,
                               RequestHeader[] requestHeaders, @NonNull ApiCallback callback) {
        checkInitialized();
        client.get(buildUrl(host, scheme, path, params), requestHeaders, callback);
    }

    /**
     * The URL is used as given apart from the appended c, v and f; no host, scheme or port from
     * configure is applied.
     */
    public static void requestUrl(HttpUrl httpUrl, RequestHeader[] requestHeaders, ApiCallback callback) {
        checkInitialized();
        client.get(appendCommonParams(httpUrl), requestHeaders, callback);
    }

    /**
     * Main path for the GET helpers: the configured host and scheme, headers from buildHeaders,
     * and params merged with the common ones by buildUrl.
     */
    public static void requestWithParams(Context context, String path, Map<String, String> params,
                                         @NonNull ApiCallback callback) {
        request(host, scheme, path, params, buildHeaders(context), callback);
    }

    public static void postJson(String host, String scheme, String path, String json,
                                RequestHeader[] requestHeaders, @NonNull ApiCallback callback) {
        checkInitialized();
        // With a charset in the media type, OkHttp encodes the string as UTF-8. The URL still gets
        // c, v and f, because buildUrl calls addCommonParams even when params is null.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), json);
        client.post(buildUrl(host, scheme, path, null), requestBody, requestHeaders, callback);
    }

    public static void postJsonBody(Context context, String path, String json,
                                    @NonNull ApiCallback callback) {
        postJson(host, scheme, path, json, buildHeaders(context), callback);
    }

    /**
     * Unlike requestUrl, nothing is appended to the URL here, so common parameters reach the
     * server only if the caller put them in.
     */
    public static void postJsonUrl(HttpUrl httpUrl, RequestHeader[] requestHeaders, String json,
                                   ApiCallback callback) {
        checkInitialized();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), json);
        client.post(httpUrl, requestBody, requestHeaders, callback);
    }

    /**
     * Returns the Call so the caller can keep or cancel it; the string is parsed by HttpUrl.parse
     * and gets no common parameters.
     */
    public static Call callUrl(String url, RawCallback callback) {
        checkInitialized();
        return client.newCall(HttpUrl.parse(url), callback);
    }

    /**
     * Example: scheme https, port 0, path api/user and params uid=5 give a URL with path segments
     * api and user, no written port, and query uid, c, v and f in the map's iteration order.
     */
    private static HttpUrl buildUrl(String host, String scheme, String path,
                                    @Nullable Map<String, String> params) {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .host(host)
                .scheme(scheme);
        if (port > 0) {
            builder.port(port);
        }
        // addPathSegments splits on slashes, so api/setting/a/b/switch becomes five segments;
        // other special characters are percent-encoded.
        builder.addPathSegments(path);
        // When params is a caller's map, it gains c, v and f as a side effect of this call.
        Map<String,String> send_Params=addCommonParams(params);
        if (send_Params != null && send_Params.size() > 0) {
            for (Map.Entry<String, String> entry : send_Params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @SafeVarargs
    public static HttpUrl buildUrlWithParams(String path, Map.Entry<String, String> ... params) {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .host(host)
                .scheme(scheme);
        if (port > 0) {
            builder.port(port);
        }
        builder.addPathSegments(path);
        for (Map.Entry<String, String> param : params) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    public static void getUpdateInfo(Context context, final ApiCallback2 callback) {
        checkInitialized();
        // Sends the version code as v, so addCommonParams keeps this value instead of appVersion.
        int v = PageCleaner.getVersionCode(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("v", String.valueOf(v));
        ApiClient.requestWithParams(context, "api/update/info", map, callback);
    }

    public static String getHost(){
        return host;
    }
    public static String getScheme(){
        return scheme;
    }

    public static void getUserInfo(Context context, String uid, ApiCallback callback){
        checkInitialized();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",uid);
        requestWithParams(context,"api/user",map,callback);
    }
    public static void getSettingInit(Context context,ApiCallback callback){
        checkInitialized();
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        requestWithParams(context,"api/setting/init",map,callback);
    }
    public static void switchSetting(Context context,String key,ApiCallback callback){
        checkInitialized();
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        // key becomes part of the path; any slash in it adds further path segments, because
        // addPathSegments splits on it.
        requestWithParams(context,"api/setting/"+key+"/switch",map,callback);
    }
    public static void getClassMore(Context context,ApiCallback callback){
        checkInitialized();
        requestWithParams(context,"api/lesson/classmore",null,callback);
    }

    public static void getClassAll(Context context,ApiCallback callback){
        checkInitialized();
        requestWithParams(context,"api/lesson/classall",null,callback);
    }

    public static void getWxUser(Context context,final ApiCallback2 callback){
        checkInitialized();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceid", DeviceUtil.getDeviceId(context));
        requestWithParams(context, "api/user/wxuser",map, callback);
    }

    public static void getWxLogin(Context context,final ApiCallback2 callback){
        checkInitialized();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceid", DeviceUtil.getDeviceId(context));
        // deviceid and letvid carry the same device id.
        map.put("letvid",DeviceUtil.getDeviceId(context));
        requestWithParams(context,"api/user/wxlogin",map,callback);
    }

    public static void cleanDzData(Context context,final ApiCallback2 callback){
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        ApiClient.requestWithParams(context, "api/user/dzclean", map, callback);
    }

    public static void fetchUserInfo(Context context, String uid, final ApiCallback2 callback){
        checkInitialized();
        HashMap<String,String> info=new HashMap<>();
        info.put("uid", uid);
        requestWithParams(context, "api/user/info", info, callback);
    }

    public static void getDingzhiLesson(Context context, final ApiCallback2 callback){
        checkInitialized();
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        requestWithParams(context,"api/lesson/dingzhi",map,callback);
    }

    /**
     * Unlike the other helpers this posts a JSON body: uid, mode and progress go in as numbers and
     * lesson_id as a string, while c, v and f are still added to the URL.
     */
    public static void addHistory(Context context, String lesson_id, int mode, int progress, final ApiCallback2 callback){
        checkInitialized();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        map.put("mode", String.valueOf( mode));
        map.put("progress", String.valueOf(progress));

        // The JSON is parsed from HashMap.toString(). For example, {uid=7, mode=1} is read by
        // org.json, which accepts '=' as a key separator, as {"uid":7,"mode":1}. Values are
        // unquoted literals, so numeric strings become JSON numbers. lesson_id is put afterwards,
        // so it is sent as the string it is, whatever characters it holds.
        JSONObject jsonObject = null;
        try {
            // The post sits inside the try, so if parsing fails nothing is sent and the callback
            // is never called.
            jsonObject = new JSONObject(map.toString()).put("lesson_id", lesson_id);
            postJsonBody(context,"api/sync/addhistory",jsonObject.toString(),callback);
        }
        catch (JSONException e) {
        }
    }

    public static void getHistory(Context context,final ApiCallback2 callback){
        checkInitialized();

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));

        ApiClient.requestWithParams(context,"api/sync/gethistory",map,callback);
    }

    public static void cleanHistory(Context context,final ApiCallback2 callback){
        checkInitialized();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));

        requestWithParams(context,"api/sync/history/clean",map,callback);
    }

    public static void getWechatUser(Context context,final ApiCallback2 callback){
        checkInitialized();

        HashMap<String,String> map=new HashMap<>();
        map.put("deviceid", DeviceUtil.getDeviceId(context));

        requestWithParams(context,"api/wechat/user",map,callback);
    }

    public static void getHighProduct(Context context,final ApiCallback2 callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", DeviceUtil.getDeviceId(context));
        map.put("uid", String.valueOf(UserPrefs.getUid(context)));
        // This c comes straight from ChannelUtil and takes precedence over the value init stored,
        // since addCommonParams does not overwrite it.
        map.put("c", ChannelUtil.getChannel(context));
        ApiClient.requestWithParams(context,"api/pay/highproduct",map,callback);
    }
    public static void getTopLesson(Context context,final ApiCallback2 callback){
        HashMap<String, String> map = new HashMap<>();
        map.put( "c", ChannelUtil.getChannel(context));
        ApiClient.requestWithParams(context,"api/get/toplesson",map,callback);
    }
    public static void getMapPop(Context context,final ApiCallback2 callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("c", ChannelUtil.getChannel(context));
        ApiClient.requestWithParams(context,"api/get/mappop",map,callback);
    }
    public static void smsLogin( Context context,String mobile,String vcode,final ApiCallback2 callback){
        // With an empty mobile or a null context nothing is sent and callback is never invoked.
        // vcode is optional and left out when empty, unlike in smsBind.
        if (!TextUtils.isEmpty(mobile)&&context!=null){
            HashMap<String, String> map = new HashMap<>();
            map.put( "c", ChannelUtil.getChannel(context));//访问渠道码
            map.put("deviceid", DeviceUtil.getDeviceId(context));//设备ID
            map.put("mobile",mobile);
            if (!TextUtils.isEmpty(vcode)){
                map.put("vcode",vcode);
            }
            requestWithParams(context,"api/user/smslogin",map,callback);
        }
    }
    public static void smsBind( Context context,String mobile,String vcode,final ApiCallback2 callback){
        // Both mobile and vcode must be non-empty; otherwise the method returns without a request
        // or a callback.
        if (!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(vcode)&&context!=null){
            HashMap<String, String> map = new HashMap<>();
            map.put( "c", ChannelUtil.getChannel(context));//访问渠道码
            map.put("deviceid", DeviceUtil.getDeviceId(context));//设备ID
            map.put("mobile",mobile);
            map.put("vcode",vcode);
            map.put("uid", String.valueOf(UserPrefs.getUid(context)));
            requestWithParams(context,"api/user/smsbind",map,callback);
        }
    }
    public static void rlbLogin(Context context,final ApiCallback2 callback){
        // A null context returns silently without calling callback.
        if (context!=null){
            HashMap<String, String> map = new HashMap<>();
            map.put( "c", ChannelUtil.getChannel(context));//访问渠道码
            map.put("deviceid", DeviceUtil.getDeviceId(context));//设备ID
            requestWithParams(context, "api/user/rlblogin", map, callback);
        }
    }

}
