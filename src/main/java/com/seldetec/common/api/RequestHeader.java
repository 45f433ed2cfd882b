/*
 * Name/value pair set as a request header; a null value is sent empty.
 */
package com.seldetec.common.api;

public class RequestHeader {
    public final String name;
    public final String value;

    public RequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
