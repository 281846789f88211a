package com.belvovio.viewer.internal.c.a.s.c.bezier;

/**
 * Interface signaling that instances can create their own copy.
 */
public interface Copyable {

    /**
     * Returns a new element that can be changed without affecting this one.
     */
    Element2 copy();
}
