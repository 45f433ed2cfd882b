/*
 * Another ApiCallback subtype with no members beyond those it inherits.
 */
package com.seldetec.common.api.callback;

public abstract class JsonApiCallback extends ApiCallback {
}
