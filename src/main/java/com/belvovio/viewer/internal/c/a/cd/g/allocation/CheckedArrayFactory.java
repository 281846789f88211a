/*
 * Creates arrays of a requested element type after rejecting negative counts, then narrows the
 * long count to int for the allocation. Typed arrays go through TypeHelper.createArray, while
 * reflected arrays first map the class through ElementTypeResolver and then use
 * java.lang.reflect.Array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.core.drawing.system.mapping.ElementTypeResolver;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

public class CheckedArrayFactory implements ArrayFactory {

    @Override
    public final <T> T[] newArray(Class<T> clazz, long requestedCount) {
        // A count of zero passes this check and yields an empty array; only negative counts throw.
        if (requestedCount < 0)
        {
            throw new ArgumentOutOfRangeException2("requestedCount", "Expected positive number of elements.");
        }

        return (T[]) TypeHelper.createArray(clazz, new int[]{(int) requestedCount});
    }

    @Override
    public <T> T newReflectedArray(Class clazz, long requestedCount) {
        if (requestedCount < 0)
        {
            throw new ArgumentOutOfRangeException2("requestedCount", "Expected positive number of elements.");
        }

        // The component type is whatever ElementTypeResolver.resolve returns for clazz, not clazz
        // itself.
        return (T) Array.newInstance(new ElementTypeResolver().resolve(clazz), (int) (long) requestedCount);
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
