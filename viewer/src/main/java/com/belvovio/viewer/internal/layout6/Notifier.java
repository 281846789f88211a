/*
 * Listener told when an item is inserted, removed or moved at an index.
 */
package com.belvovio.viewer.internal.layout6;

public interface Notifier<T> {
    void onInserted(T item, int index);

    void onRemoved(T item, int index);

    void onMoved(T item, int index);
}
