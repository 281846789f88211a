package com.belvovio.viewer.internal.pdf;

/**
 * Exposes a single integer index to callers through getIndex.
 */
public interface IntValueProvider
{
    /**
     * Gets an index.
     */
    int getIndex();
}
