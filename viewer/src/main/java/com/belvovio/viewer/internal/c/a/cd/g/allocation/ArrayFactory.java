/*
 * Contract for creating typed arrays, reflected arrays and indexed segments, and for capacity
 * queries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

public interface ArrayFactory {
    <T> T[] newArray(Class<T> clazz, long length);

    <T> T newReflectedArray(Class clazz, long count);

    <T> IndexedValue<T> createSegment(Class<T> clazz, int offset, int count);

    boolean hasCapacity(long capacity);
}
