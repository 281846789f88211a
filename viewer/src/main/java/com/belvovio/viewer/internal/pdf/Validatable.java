package com.belvovio.viewer.internal.pdf;

/**
 * Implemented by objects that can report their own validity without throwing.
 */
public interface Validatable {
    /**
     * Indicates whether this object is valid.
     *
     * @return True if this object is valid.
     */
    boolean isValid();
}
