package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

/**
 * Defines values provider.
 */
public interface ValueProvider {
    /**
     * Gets the current value.
     *
     * @return The value.
     */
    Object get();
}
