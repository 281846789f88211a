/*
 * Allocates by first trying the requested size and, when the allocation fails or the size exceeds
 * a limit, retrying with smaller sizes until one fits or nothing is left to try. newArray and
 * newReflectedArray check element counts against BufferUtils.getLimit. createSegment checks width
 * times height against SegmentLimits.getLimit. A limit of zero or less means no cap. hasCapacity
 * only estimates from free heap and allocates nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.components.imaging.core.impl.raster2.SegmentLimits;
import com.belvovio.viewer.internal.components.imaging.core.impl.typemapping.ArrayTypeResolver;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * On an OutOfMemoryError, whether real or raised because the count exceeds the configured limit or
 * int range, it retries with fewer elements. The divider doubles each time, so 1000 becomes 500,
 * then 125, then 15, then 1, and the error is rethrown after that. Callers must check the length of
 * the array they get back.
 */
public class RetryingAllocator implements ArrayFactory {
    @Override
    public final <T> T[] newArray(Class<T> elementType, long count) {
        // Only byte arrays reject a count of zero or less; other element types go on to the loop
        // with the count as given.
        if (elementType == byte.class && count <= 0)
            throw new ArgumentOutOfRangeException2("requestedCount", "Expected positive number of bytes.");
        T[] array = null;
        long elementCount = count;
        int divider = 2;
        int maxItemCount = BufferUtils.getLimit();

        while (array == null) {
            try {
                
                // The limit is counted in elements. With a limit of 300, a request for 1000 is
                // refused, then 500 is refused, then 125 is allocated. The same path handles
                // counts above int range, which the cast below could not hold.
                if(elementCount > Integer.MAX_VALUE || (maxItemCount > 0 && elementCount > maxItemCount)) {
                    throw new OutOfMemoryError();
                }
                
                array = (T[]) (Object[]) TypeHelper.createArray(elementType,
                        new int[] { (int)elementCount });
            } catch (OutOfMemoryError error) {
                long newCount = (long)elementCount / divider;
                // Keeps one last attempt with a single element when the division would drop a
                // count above 1 straight to zero.
                if (elementCount > 1 && newCount == 0)
                    newCount = 1;

                // if we caught out of memory exception, try to re-allocate array with less items
                elementCount = newCount;
                // double the divider next time
                divider = divider << 1;
                if (elementCount == 0)
                    throw error;
            }
        }
        return array;
    }
    
    @Override
    public <T> T newReflectedArray(Class elementType, long count) {
        Class realType = new ArrayTypeResolver().resolve(elementType);
        
        if (realType == byte.class && count <= 0)
            throw new ArgumentOutOfRangeException2("requestedCount", "Expected positive number of bytes.");
        
        Object array = null;
        long elementCount = count;
        int divider = 2;
        int maxItemCount = BufferUtils.getLimit();

        while (array == null) {
            try {
                
                if(elementCount > Integer.MAX_VALUE || (maxItemCount > 0 && elementCount > maxItemCount)) {
                    throw new OutOfMemoryError();
                }
                
                array = java.lang.reflect.Array.newInstance(realType,
                        (int)elementCount);
            } catch (OutOfMemoryError error) {
                long newCount = (long)elementCount / divider;
                if (elementCount > 1 && newCount == 0)
                    newCount = 1;

                // if we caught out of memory exception, try to re-allocate array with less items
                elementCount = newCount;
                // double the divider next time
                divider = divider << 1;
                if (elementCount == 0)
                    throw error;
            }
        }
        return (T)array;
    }
    
    @Override
    public final <T> IndexedValue<T> createSegment(Class<T> elementType, int width, int height) {
        Object array = null;
        int preferredWidth = width;
        int preferredHeight = height;
        int divider = 2;
        // Segments are capped by SegmentLimits, not by the BufferUtils limit that the array
        // methods use.
        int maxItemCount = SegmentLimits.getLimit();

        while (array == null) {
            try {
                long requestedElements = (long) preferredWidth * preferredHeight;
                if (requestedElements > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }
                int numberOfElements = (int) requestedElements;
                if(maxItemCount > 0 && numberOfElements > maxItemCount) {
                    throw new OutOfMemoryError();
                }
                
                if (elementType.isPrimitive()) {
                    array = java.lang.reflect.Array.newInstance(elementType, numberOfElements);
                } else {
                    array = TypeHelper.createArray(elementType,
                            new int[] { numberOfElements });
                }
            } catch (OutOfMemoryError e) {
                // Height is cut first and width only once height reaches 1, so rows keep their
                // full width as long as possible. For example, 4000 by 3000 with a limit of
                // 1000000 goes to heights 1500, 375 and then 46, and 4000 by 46 is allocated.
                if (preferredHeight > 1) {
                    preferredHeight = preferredHeight / divider;
                    if (preferredHeight <= 1) {
                        preferredHeight = 1;
                        // Setting divider to 1 lets the shift below turn it into 2, so the width
                        // phase starts by halving.
                        divider = 1;
                    }
                } else if (preferredWidth > 1) {
                    preferredWidth = preferredWidth / divider;
                    if (preferredWidth < 1) {
                        preferredWidth = 1;
                    }
                } else {
                    // A 1 by 1 segment that still fails ends the retries, and the error reaches
                    // the caller.
                    throw e;
                }
                divider = divider << 1;
            }
        }

        // Width and height may both be smaller than requested, so callers must read them from the
        // returned segment.
        return new IndexedValue<T>(preferredWidth, preferredHeight, array);
    }
    
    @Override
    public final boolean hasCapacity(long sizeRequested) {
        if (sizeRequested > 2147483647L) {
            return false;
        }
        java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
        // Treats maxMemory minus totalMemory plus freeMemory as usable heap and allows two thirds
        // of it, dividing before multiplying. For example, 1024 MB max, 512 MB total and 100 MB
        // free give 612 MB and a bound of 408 MB.
        return sizeRequested <= ((runtime.maxMemory() - runtime.totalMemory()) + runtime.freeMemory()) / 3L * 2L;
    }
}
