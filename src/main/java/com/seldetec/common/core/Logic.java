/*
 * An abstract base whose subclasses implement a single onCreate hook. It holds no state.
 */
package com.seldetec.common.core;

/**
 * com.seldetec.common.core
 */

public abstract class Logic {

    public abstract void onCreate();

}
