/*
 * Sends HTTP requests through one OkHttp client and hands the outcome of get and post to an
 * ApiCallback on the main thread, while newCall leaves raw calls on OkHttp's own thread.
 * setTrustedHosts and setCertificate each rebuild the client from the current one, so their
 * settings add up and only calls made afterwards use them. get and post share request() for URL
 * and headers and enqueue() for sending and parsing.
 */
package com.seldetec.common.api;

import android.os.Handler;
import android.os.Looper;

import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.api.callback.RawCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * OkHttp client behind ApiClient. Answers reach the ApiCallback on the main thread: a 2xx body
 * parsed as a JSONObject, anything else as onFailure(code, cause).
 */
public class ApiHttpClient {
    /**
     * Shared by every instance; posting here moves each ApiCallback call onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Replaced, not mutated, by the two setters; newBuilder keeps the earlier settings and shares
     * the connection pool.
     */
    private OkHttpClient client = new OkHttpClient();
    private final List<String> trustedHosts = new ArrayList<>();

    /** Hosts whose certificate name need not match (an https server reached by address). */
    public void setTrustedHosts(List<String> hosts) {
        // Hosts accumulate across calls, and the verifier below reads this list at check time, so
        // hosts added later also count.
        trustedHosts.addAll(hosts);
        final HostnameVerifier standard = HttpsURLConnection.getDefaultHostnameVerifier();
        client = client.newBuilder().hostnameVerifier((host, session) ->
                trustedHosts.contains(host) || standard.verify(host, session)).build();
    }

    /** A server certificate (X.509 file) trusted besides the system ones; null keeps the default. */
    public void setCertificate(File certificate) {
        if (certificate == null) {
            return;
        }
        try (InputStream in = new FileInputStream(certificate)) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            // OkHttp needs the trust manager beside the socket factory; the first one the factory
            // returns is taken as X.509.
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustManager}, null);
            client = client.newBuilder().sslSocketFactory(ssl.getSocketFactory(), trustManager).build();
        } catch (Exception e) {
            // An unreadable file or an unparsable certificate ends here, with the client left as
            // it was.
            throw new IllegalStateException("Bad certificate " + certificate, e);
        }
    }

    public void get(HttpUrl url, RequestHeader[] headers, ApiCallback callback) {
        enqueue(request(url, headers).get().build(), callback);
    }

    public void post(HttpUrl url, RequestBody body, RequestHeader[] headers, ApiCallback callback) {
        enqueue(request(url, headers).post(body).build(), callback);
    }

    /**
     * No headers and no main-thread hop: the callback runs on OkHttp's thread and must close the
     * response itself; the Call is returned so the caller can cancel it.
     */
    public Call newCall(HttpUrl url, RawCallback callback) {
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(callback);
        return call;
    }

    private static Request.Builder request(HttpUrl url, RequestHeader[] headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (RequestHeader header : headers) {
                // header() replaces an earlier value of the same name, so a repeated name keeps
                // the last one; a null value goes out empty.
                builder.header(header.name, header.value == null ? "" : header.value);
            }
        }
        return builder;
    }

    private void enqueue(Request request, final ApiCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all, such as a network error, timeout or cancel, reports code -1.
                fail(callback, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                try {
                    // The body is read before the status check, so error bodies are consumed too;
                    // a missing body counts as empty text.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback, code, new IOException("HTTP " + code + " " + request.url()));
                        return;
                    }
                    // Only a JSON object parses; an array or an empty body throws and lands in
                    // onFailure with the real code, for example 200.
                    final JSONObject json = new JSONObject(body);
                    MAIN.post(() -> callback.onSuccess(json));
                } catch (Exception e) {
                    fail(callback, code, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final ApiCallback callback, final int code, final Throwable error) {
        MAIN.post(() -> callback.onFailure(code, error));
    }
}
