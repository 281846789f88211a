/*
 * Declares typed and untyped equality and hash operations for comparing values.
 */
package com.belvovio.viewer.internal.collections3;

public interface EqualityComparer2<T> {
    boolean isEqual(T x, T y);
    int getHashCode(T obj);
    boolean isEqualObject(Object x, Object y);
    int getHashCodeObject(Object obj);
}
