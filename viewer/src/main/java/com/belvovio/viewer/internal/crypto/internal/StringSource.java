package com.belvovio.viewer.internal.crypto.internal;

/**
 * Supplies a string value on demand.
 */
public interface StringSource {
    /**
     * Get string value.
     *
     * @return string value.
     */
    String getString();
}
