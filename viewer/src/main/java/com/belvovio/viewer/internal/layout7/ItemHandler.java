/*
 * Callback with two methods: one resolves an index from an offset, one handles an item and may
 * throw.
 */
package com.belvovio.viewer.internal.layout7;

interface ItemHandler {
    int resolveIndex(int index, int offset);

    void handleItem(int index, int offset, int start, int end, Object item) throws Exception;
}
