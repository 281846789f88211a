package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Provides a mechanism for releasing unmanaged resources.
 */
public interface Disposable {
    /**
     * Performs application-defined tasks associated with freeing, releasing,
     * or resetting unmanaged resources.
     */
    void dispose();
}
