/*
 * Narrows PlcfList's get to T with an unchecked cast, and getItem does the same. An item of
 * another type therefore fails only where the caller uses it as T.
 */
package com.belvovio.viewer.internal.layout7;

class TypedArrayList<T> extends PlcfList {
    TypedArrayList(int capacity) {
        super(capacity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get(int group) {
        return (T) super.get(group);
    }

    @SuppressWarnings("unchecked")
    final T getItem(int index) {
        return (T) super.get(index);
    }
}
