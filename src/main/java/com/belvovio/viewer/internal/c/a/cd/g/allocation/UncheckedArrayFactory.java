/*
 * Creates arrays in the same way as CheckedArrayFactory, but passes the count straight through and
 * narrows it to int with no sign check.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.core.drawing.system.mapping.ElementTypeResolver;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

public class UncheckedArrayFactory implements ArrayFactory {
    @Override
    public final <T> T[] newArray(Class<T> clazz, long requestedCount) {
        // A negative count reaches TypeHelper.createArray unchanged, so any error comes from that
        // call.
        return (T[]) TypeHelper.createArray(clazz, new int[]{(int) requestedCount});
    }

    @Override
    public <T> T newReflectedArray(Class clazz, long requestedCount) {
        // With a negative count, Array.newInstance throws NegativeArraySizeException.
        return (T) Array.newInstance(new ElementTypeResolver().resolve(clazz), (int) requestedCount);
    }

    @Override
    public final <T> IndexedValue<T> createSegment(Class<T> clazz, int startIndex, int count) {
        throw new NotImplementedException2();
    }

    @Override
    public final boolean hasCapacity(long capacity) {
        throw new NotImplementedException2();
    }
}
