package com.belvovio.viewer.internal.crypto.internal;

/**
 * Provides access to internal font sources.
 */
public interface FontProvider {
    /**
     * Returns a plain int priority; this interface fixes no range or ordering for it.
     */
    int getPriorityInternal();

    Iterable<FontData> getFontDataInternal();
}
