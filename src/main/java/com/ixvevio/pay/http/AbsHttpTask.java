/*
 * Runs one HTTP GET or POST on an AsyncTask background thread and turns the outcome into a Result
 * that holds either parsed data or an HttpException. doInBackground calls request, which opens the
 * connection with headers, timeout and an optional body from overridable hooks. request then hands
 * the status and stream to readResponse, which reads all the bytes for parseBody to decode and
 * parse to interpret. Subclasses customise behaviour by overriding getHeaders, getParams or
 * getBody, getTimeout, getCharset and parse. Exceptions raised during the request are caught
 * inside request and mapped to numeric codes.
 */
package com.ixvevio.pay.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The AsyncTask result type is a Result<T> wrapper, so a failure reaches the UI thread as a value
 * instead of an exception.
 */
abstract class AbsHttpTask<T> extends AsyncTask<Void, Void, AbsHttpTask.Result<T>> {

    private String url;
    /**
     * Null means the method is chosen from the body: request picks GET when getBody returns null
     * and POST otherwise, then stores that choice here.
     */
    private HttpMethod method;

    public AbsHttpTask(String url) {
        this(url, null);
    }

    public AbsHttpTask(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The default sends no extra headers; request also tolerates null here.
     */
    protected Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Null or an empty map means there is no form body, so getBody returns null and the request
     * defaults to GET.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    protected String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    /**
     * For example, params {a=1} become the bytes of "a=1&" in getCharset. Overriding this method
     * bypasses getParams entirely, as HttpClient.requestPay does.
     */
    protected byte[] getBody() {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeForm(params, getCharset());
        }
        return null;
    }

    @Override
    protected Result<T> doInBackground(Void... params) {
        return request(params);
    }

    /**
     * open URL connection and read result
     */
    protected final Result<T> request(Void... ignored) {
        // Runs synchronously on the calling thread; the ignored varargs only mirror
        // doInBackground.
        HttpURLConnection conn = null;
        InputStream is = null;
        Result<T> result = null;

        // Stays -1 until getResponseCode succeeds, which lets the IOException handler tell
        // connection-stage failures from failures after a status arrived.
        int responseCode = -1;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            // The same value in milliseconds serves as both the connect timeout and the read
            // timeout.
            int timeout = getTimeout();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setDoInput(true);

            Map<String, String> headers = getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    conn.addRequestProperty(key, headers.get(key));
                }
            }

            // debug headers
            if (conn.getRequestProperties() != null) {
                for (String k : conn.getRequestProperties().keySet()) {
                    Log.d("AbsHttpTask header", k + "=" + conn.getRequestProperties().get(k));
                }
            }

            // The body is computed even for an explicit GET, but only the POST branch writes it.
            byte[] body = getBody();

            // A task with no explicit method becomes POST whenever it has a body.
            if (method == null) {
                method = body == null ? HttpMethod.GET : HttpMethod.POST;
            }
            switch (method) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;

                case POST:
                    conn.setRequestMethod("POST");
                    if (body != null) {
                        // Output must be enabled and Content-Type set before getOutputStream,
                        // because that call starts sending the request.
                        conn.setDoOutput(true);
                        conn.addRequestProperty("Content-Type", getContentType());
                        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
                        output.write(body);
                        // Closing the stream ends the body; getResponseCode below then completes
                        // the exchange.
                        output.close();
                    }
                    break;
            }

            responseCode = conn.getResponseCode();

            // For status 400 and above, getInputStream throws, so the error stream is read
            // instead. The error stream may be null, and readResponse rejects any non-2xx status
            // anyway.
            try {
                is = conn.getInputStream();
            } catch (IOException e) {
                is = conn.getErrorStream();
            }

            // contentCharset is passed as null here, so parseBody falls back to DEFAULT_CHARSET.
            result = readResponse(responseCode, conn.getResponseMessage(),
                    conn.getContentType(), null,
                    conn.getContentLength(), is);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = Result.failure(new HttpException(0, "Bad URL " + getUrl(), e));
        } catch (SocketTimeoutException e) {
            // This handler and the next one must stay ahead of the IOException handler, since both
            // exception types are IOException subclasses; both map to code 2.
            e.printStackTrace();
            result = Result.failure(new HttpException(2, "socket timeout", e));
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = Result.failure(new HttpException(2, "connect timeout", e));
        } catch (IOException e) {
            e.printStackTrace();
            // Code 1 means no status was read. Code 3 means a status exists but there is no
            // stream, code 5 covers 401 and 403, and code 4 covers the rest.
            if (responseCode < 0) {
                result = Result.failure(new HttpException(1, e));
            } else if (is == null) {
                result = Result.failure(new HttpException(3, e));
            } else if (responseCode == 401 || responseCode == 403) {
                result = Result.failure(new HttpException(5, e));
            } else {
                result = Result.failure(new HttpException(4, e));
            }
        } catch (HttpException e) {
            // An HttpException thrown by an overriding readResponse or parse keeps its own code.
            e.printStackTrace();
            result = Result.failure(e);
        } catch (Throwable e) {
            // Everything else becomes code 3, with the cause's text as the message. That includes
            // the plain Exception readResponse throws for a non-2xx status and JSON errors from
            // subclasses.
            e.printStackTrace();
            result = Result.failure(new HttpException(3, e));
        } finally {
            // The stream is closed and the connection disconnected on success and failure alike;
            // close errors are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;

    }

    /**
     * read response data and decode data
     *
     * @param responseCode   HTTP status code
     * @param contentLength  -1 if unknown
     */
    protected Result<T> readResponse(int responseCode, String responseMsg, String contentType,
                                           String contentCharset, int contentLength, InputStream in) throws Exception {

        // For example, status 404 with message "Not Found" throws "404: Not Found", which request
        // turns into code 3.
        if (responseCode < 200 || responseCode >= 300) {
            throw new Exception(responseCode + ": " + responseMsg);
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int read;
        // Reads until end of stream regardless of contentLength, so a length of -1 changes
        // nothing.
        while ((read = in.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
        }

        byte[] data = output.toByteArray();

        return parseBody(contentType, data, contentCharset);

    }

    /**
     * parse server response
     *
     * @param contentType Response content type
     * @param content     Response content
     */
    protected Result<T> parse(String contentType, String content) throws Exception {
        // The default yields a null Result; subclasses override this to return data or throw.
        return null;
    }

    /**
     * parse response body data into string and parse it by {@link #parse(String, String)}.
     */
    protected Result<T> parseBody(String contentType, byte[] data, String charset) throws Exception {
        // A null or empty charset means UTF-8.
        String content = new String(data, charset == null || charset.length() == 0 ? DEFAULT_CHARSET : charset);

        return parse(contentType, content);
    }

    protected int getTimeout() {
        return 5000;
    }

    private static final String DEFAULT_CHARSET = "UTF-8";

    protected String getCharset() {
        return DEFAULT_CHARSET;
    }

    /**
     * Encode a form data to be http post body data.
     *
     * @return never null
     */
    private static byte[] encodeForm(Map<String, String> form, String charset) {
        // Each pair is URL-encoded in charset and followed by '&', in the map's iteration order.
        // For example, {a=1, b=x y} gives "a=1&b=x+y&". An unsupported charset surfaces as an
        // unchecked exception.
        StringBuilder encodedForm = new StringBuilder();

        try {
            for (Map.Entry<String, String> p : form.entrySet()) {
                encodedForm.append(URLEncoder.encode(p.getKey(), charset));
                encodedForm.append('=');
                encodedForm.append(URLEncoder.encode(p.getValue(), charset));
                encodedForm.append('&');
            }
            return encodedForm.toString().getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + charset, uee);
        }
    }

    /**
     * success leaves error null and failure leaves data null. JsonTask treats null data as
     * failure, so success(null) is reported as an error with code 0.
     */
    public static class Result<T> {

        public final T data;
        public final HttpException error;

        private Result(T data, HttpException error) {
            this.data = data;
            this.error = error;
        }

        public static <T> Result<T> success(T data) {
            return new Result<>(data, null);
        }

        public static <T> Result<T> failure(HttpException error) {
            return new Result<>(null, error);
        }
    }

    public enum HttpMethod {
        GET, POST
    }

}
