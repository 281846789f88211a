package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Provides functionality to deeply clone an object.
 */
public interface DeepCloneable {
    /**
     * Deeply clones the object.
     *
     * @return Copy of the current object.
     */
    Object deepClone();
}
