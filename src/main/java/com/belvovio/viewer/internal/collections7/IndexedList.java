/*
 * Index-based lookup, insertion, removal and access added to BasicAllocator.
 */
package com.belvovio.viewer.internal.collections7;

public interface IndexedList<T> extends BasicAllocator<T> {

    int indexOf5(T item);

    void insert(int index, T item);

    void removeAt(int index);

    T getAt(int index);

    void setAt(int index, T value);
}
