/*
 * An ApiCallback subtype that adds no members of its own.
 */
package com.seldetec.common.api.callback;

public abstract class ApiCallback2 extends ApiCallback {
}
