package com.belvovio.viewer.internal.arrays2;

/**
 * Supports copying object.
 */
public interface DeepCloneable {
    /**
     * The result is typed Object, so callers cast it back.
     */
    Object deepClone();
}
