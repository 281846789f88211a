/*
 * Allocates arrays and two-dimensional segments whose byte size stays within a cap read from
 * BufferUtils.getLimit, capped at 84000. maxCountFor turns the cap into an element count using
 * ElementSizes, and newArray and newReflectedArray allocate that many elements. createSegment
 * returns the full width by height when it fits and otherwise keeps the width and cuts rows. The
 * limit is read again on every call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.components.imaging.core.impl.typemapping.ArrayTypeResolver;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

/**
 * Allocator that keeps every array below a fixed byte limit; a segment
 * that does not fit is shrunk to the rows that do.
 */
public class BoundedAllocator implements ArrayFactory {
    
    /**
     * Worked example: with a cap of 84000 and 4-byte int elements the bound is 21000, so a request
     * for 50000 returns 21000 and a request for 100 returns 100.
     */
    public final <T> long maxCountFor(Class<T> elementType, long preferredCount) {
        long available = availableLimit();
        long bytesPerElement = ElementSizes.elementSize(TypeHelper.getTypeDescriptor(elementType));
        return MathOps.min(available / bytesPerElement, preferredCount);
    }
    private static int availableLimit() {
        int limit = BufferUtils.getLimit();
        // A limit of zero or less, or one of 84000 or more, yields 84000, so the result always
        // lies between 1 and 84000.
        if (limit <= 0 || limit >= 84000) return 84000;
        return (int) limit;
    }
    
    @Override
    public final <T> T[] newArray(Class<T> elementType, long preferredCount) {
        long items = maxCountFor(elementType, preferredCount);
        return (T[]) (Object[]) TypeHelper.createArray(elementType, new int[] {(int)items});
    }
    
    @Override
    public <T> T newReflectedArray(Class elementType, long count) {
        Class realType = new ArrayTypeResolver().resolve(elementType);
        return (T)Array.newInstance(realType, (int)maxCountFor(realType, count));
    }
    
    @Override
    public final <T> IndexedValue<T> createSegment(Class<T> baseType, final int width, final int height) {
        long totalCount = (long)width * height;
        long itemSize = ElementSizes.elementSize(TypeHelper.getTypeDescriptor(baseType));
        long byteCount = totalCount * itemSize;
        final int availableLimit = availableLimit();
        
        if (byteCount <= availableLimit) {
            Object array;
            
            if (baseType.isPrimitive()) {
                array = java.lang.reflect.Array.newInstance(baseType, (int)totalCount);
            } else {
                array = TypeHelper.createArray(baseType, new int[] { (int)totalCount });
            }
            return new IndexedValue<T>(width, height, array);
        }
        
        // Too large case, for example width 1000, height 100 and int elements: 400000 bytes exceed
        // 84000, so count is 21000 and rowLimit is 21, giving a 1000 by 21 segment over a
        // 21000-element array.
        int count = (int)(availableLimit / itemSize);
        final int rowLimit = count / width;
        
        Object array;
        
        if (baseType.isPrimitive()) {
            array = java.lang.reflect.Array.newInstance(baseType, count);
        } else {
            array = TypeHelper.createArray(baseType, new int[] { count });
        }
        
        if (rowLimit > 0) {
            return new IndexedValue<T>(width, rowLimit, array);
        } else {
            // When not even one row fits, the segment is a single partial row: width 50000 of ints
            // gives count 21000, rowLimit 0 and a 21000 by 1 segment.
            int twidth = count % width;
            return new IndexedValue<T>(twidth, 1, array);
        }
    }
    
    @Override
    public final boolean hasCapacity(long sizeRequested) {
        // Uses the same cap as availableLimit, so no request above 84000 is accepted.
        return sizeRequested <= (availableLimit() & 0xFFFFFFFFL);
    }
}
