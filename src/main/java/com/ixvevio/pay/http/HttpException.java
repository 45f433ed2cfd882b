/*
 * Checked exception carrying the numeric category that AbsHttpTask.request assigns to a failure,
 * which JsonTask passes to ResultListener.onError.
 */
package com.ixvevio.pay.http;

/**
 * Http request exception
 */
class HttpException extends Exception {

    private int code;

    public HttpException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public HttpException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
