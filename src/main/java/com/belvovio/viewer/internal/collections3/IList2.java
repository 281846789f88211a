/*
 * Position-based list contract over ICollection2: insert, remove, read, replace.
 */
package com.belvovio.viewer.internal.collections3;

public interface IList2<T> extends ICollection2<T> {
    void insert(int index, T value);
    void removeAt(int index);
    T get(int index);
    void set(int index, T value);
}
