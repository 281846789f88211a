package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

/**
 * Defines values supplier.
 */
public interface ValueSupplier {
    /**
     * Gets the current value.
     *
     * @return The value.
     */
    Object get();
}
