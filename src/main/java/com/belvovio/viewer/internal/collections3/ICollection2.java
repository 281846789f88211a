/*
 * Enumerable collection contract adding a size query and single-item add.
 */
package com.belvovio.viewer.internal.collections3;

public interface ICollection2<T> extends IEnumerable2<T> {
    int size();
    void add(T value);
}
