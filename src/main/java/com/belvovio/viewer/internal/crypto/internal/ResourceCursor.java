package com.belvovio.viewer.internal.crypto.internal;

/**
 * Cursor over resource elements.
 */
public interface ResourceCursor<T extends ResourceBase> {
    /**
     * Gets the current element.
     */
    T current();

    /**
     * startOf and endOf each map an int position to another int.
     */
    int startOf(int pos);

    int endOf(int pos);
}
