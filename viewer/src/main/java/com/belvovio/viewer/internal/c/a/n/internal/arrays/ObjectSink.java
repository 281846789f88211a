package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Holds only a static no-op; values passed in are never stored.
 */
public class ObjectSink {

    /**
     * Accepts a value and intentionally does nothing with it.
     *
     * @param in input value
     */
    public static void consume(Object in) {
    }
}
