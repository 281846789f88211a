/*
 * Copies a run of array contents between two arrays, with offsets and count measured in bytes
 * rather than elements. copy takes typed arrays, and copyArray takes Array2 wrappers that it
 * unwraps first. Both validate their arguments, then take one of two routes. When both arrays
 * share an element type and the byte range falls on whole elements, copyPrimitive checks the range
 * and calls System.arraycopy in element units. Otherwise PrimitiveBuffer wraps both arrays, bytes
 * are moved one at a time, and the destination wrapper is flushed. getByteLength gives an array's
 * total size in bytes from the same element sizes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.helpers.PrimitiveBuffer;

import java.nio.ByteBuffer;

public class ArrayCopier {

    /**
     * Checks run in a fixed order: nulls first, then each negative argument. A zero count returns
     * before any element type is looked up, so an empty range does nothing for any pair of
     * non-null arrays.
     */
    @SuppressWarnings({"rawtypes", "unchecked", "null"})
    public static <T> void copy(T[] srcBuf, int srcOffset, T[] dstBuf,
                                int dstOffset, int count) {

        if (srcBuf == null) {
            throw new ArgumentNullException("src");
        }
        if (dstBuf == null) {
            throw new ArgumentNullException("dst");
        }
        if (srcOffset < 0) {
            throw new ArgumentOutOfRangeException("srcOffset",
                    "Non-negative number required.");
        }
        if (dstOffset < 0) {
            throw new ArgumentOutOfRangeException("dstOffset",
                    "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count",
                    "Non-negative number required.");
        }
        if (count == 0) {
            return;
        }

        // The element type and byte size of each side decide the route: equal types allow a direct
        // array copy, and different types always go through the byte buffers.
        final PrimitiveBuffer.ElementType srcType = PrimitiveBuffer.getElementType(PrimitiveBuffer.getElementClass(srcBuf));
        final PrimitiveBuffer.ElementType dstType = PrimitiveBuffer.getElementType(PrimitiveBuffer.getElementClass(dstBuf));
        final int srcSize = PrimitiveBuffer.getSize(srcType);
        final int dstSize = PrimitiveBuffer.getSize(dstType);

        if (srcType.equals(dstType)) {
            // Byte element types skip the alignment test and go straight to copyPrimitive.
            if (srcType.equals(PrimitiveBuffer.ElementType.ByteObject)
                    || srcType.equals(PrimitiveBuffer.ElementType.BytePrimitive)) {
                copyPrimitive(srcBuf, srcOffset, dstBuf, dstOffset, count,
                        srcSize);
                return;
            }
            // srcOffset, dstOffset and count must all be multiples of the element size. With a
            // size of 4, srcOffset 8, dstOffset 4 and count 12 pass and become arraycopy(src, 2,
            // dst, 1, 3), while a dstOffset of 6 falls through to the byte loop.
            if ((srcOffset % srcSize == 0) && (dstOffset % dstSize == 0)
                    && (count % srcSize == 0) && (count % dstSize == 0)) {
                copyPrimitive(srcBuf, srcOffset, dstBuf, dstOffset, count,
                        srcSize);
                return;
            }
        }

        // Offsets do not line up with whole elements: copy byte by byte through buffers.
        final PrimitiveBuffer sc = PrimitiveBuffer.wrap(srcBuf, srcOffset, count, srcType, srcSize);
        // Each side is wrapped with its own element type and size around the same byte count,
        // which lets the loop move bytes between arrays of different types.
        final PrimitiveBuffer dc = PrimitiveBuffer.wrap(dstBuf, dstOffset, count, dstType, dstSize);

        final ByteBuffer sb = sc.getBuffer();
        final ByteBuffer db = dc.getBuffer();
        // Positions are set relative to each wrapper's getOffset, so the first byte read or
        // written is the one at srcOffset or dstOffset.
        db.position(dstOffset - dc.getOffset());
        sb.position(srcOffset - sc.getOffset());
        for (int o = 0; o < count; o++) {
            db.put(sb.get());
        }
        // Only the destination wrapper is flushed, because the source buffer is only read.
        dc.flush();
    }

    /**
     * Same checks and routes as copy, applied to the arrays held inside the Array2 wrappers. The
     * null checks run on the wrappers before they are unwrapped.
     */
    @SuppressWarnings("null")
    public static void copyArray(Array2 src, int srcOffset, Array2 dst,
                                 int dstOffset, int count) {

        if (src == null) {
            throw new ArgumentNullException("src");
        }
        if (dst == null) {
            throw new ArgumentNullException("dst");
        }
        if (srcOffset < 0) {
            throw new ArgumentOutOfRangeException("srcOffset",
                    "Non-negative number required.");
        }
        if (dstOffset < 0) {
            throw new ArgumentOutOfRangeException("dstOffset",
                    "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count",
                    "Non-negative number required.");
        }
        if (count == 0) {
            return;
        }

        final Object srcBuf = Array2.unwrap(src);
        final Object dstBuf = Array2.unwrap(dst);

        final PrimitiveBuffer.ElementType srcType = PrimitiveBuffer.getElementType(PrimitiveBuffer.getElementClass(srcBuf));
        final PrimitiveBuffer.ElementType dstType = PrimitiveBuffer.getElementType(PrimitiveBuffer.getElementClass(dstBuf));
        final int srcSize = PrimitiveBuffer.getSize(srcType);
        final int dstSize = PrimitiveBuffer.getSize(dstType);

        if (srcType.equals(dstType)) {
            if (srcType.equals(PrimitiveBuffer.ElementType.ByteObject)
                    || srcType.equals(PrimitiveBuffer.ElementType.BytePrimitive)) {
                copyPrimitive(srcBuf, srcOffset, dstBuf, dstOffset, count,
                        srcSize);
                return;
            }
            if ((srcOffset % srcSize == 0) && (dstOffset % dstSize == 0)
                    && (count % srcSize == 0) && (count % dstSize == 0)) {
                copyPrimitive(srcBuf, srcOffset, dstBuf, dstOffset, count,
                        srcSize);
                return;
            }
        }

        // Offsets do not line up with whole elements: copy byte by byte through buffers.
        final PrimitiveBuffer sc = PrimitiveBuffer.wrap(srcBuf, srcOffset, count, srcType, srcSize);
        final PrimitiveBuffer dc = PrimitiveBuffer.wrap(dstBuf, dstOffset, count, dstType, dstSize);

        final ByteBuffer sb = sc.getBuffer();
        final ByteBuffer db = dc.getBuffer();
        db.position(dstOffset - dc.getOffset());
        sb.position(srcOffset - sc.getOffset());
        for (int o = 0; o < count; o++) {
            db.put(sb.get());
        }
        dc.flush();
    }

    /**
     * Ranges are checked in byte units against each array before copying. One size divides both
     * offsets and the count because every caller in this class reaches here only with equal
     * element types.
     */
    private static void copyPrimitive(Object src, int srcOffset, Object dst,
                                      int dstOffset, int count, int size) {

        PrimitiveBuffer.checkRange(src, srcOffset, count, size);
        PrimitiveBuffer.checkRange(dst, dstOffset, count, size);

        System.arraycopy(src, srcOffset / size, dst, dstOffset / size, count
                / size);
    }

    public static int getByteLength(Array2 array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // A negative result from getPrimitiveByteSize signals a non-primitive innermost element
        // type and becomes an ArgumentException here.
        final int len = getPrimitiveByteSize(array);
        if (len < 0) {
            throw new ArgumentException("Object must be an " + "array of primitives.");
        }
        return len;
    }

    private static int getPrimitiveByteSize(Array2 array) {
        // Every array level is stripped, so a nested array is judged by its innermost component
        // type. The length multiplied below comes from the Array2 wrapper; a length of 10 with an
        // element size of 4 gives 40.
        Class<?> type = Array2.unwrap(array).getClass();
        while (type.isArray()) {
            type = type.getComponentType();
        }
        final PrimitiveBuffer.ElementType t = PrimitiveBuffer.getElementType(type);
        if (t == PrimitiveBuffer.ElementType.Object) {
            return -1;
        }
        return array.getLength() * PrimitiveBuffer.getSize(t);
    }

}
