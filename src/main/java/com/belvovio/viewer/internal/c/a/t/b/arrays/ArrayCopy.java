/*
 * Copies ranges between arrays, with counts and offsets into byte-addressed data given in bytes,
 * and converts little-endian bytes to and from short, int, float and double arrays. The Object
 * overload of blockCopy, also reached through the BaseArray wrapper, looks up each array's element
 * type and size. When both types match and the range falls on element boundaries, it does a single
 * System.arraycopy of whole elements; otherwise it moves single bytes between buffer views of the
 * two arrays. The typed overloads call System.arraycopy directly and divide byte offsets by the
 * element width. The read and write helpers wrap the byte array in a ByteBuffer and let its typed
 * view handle byte order.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class ArrayCopy {
    /**
     * Unwraps both BaseArray wrappers to their backing arrays and goes through the Object
     * overload, so the same checks and type dispatch apply.
     */
    public static void blockCopy(BaseArray src, int srcOffset, BaseArray dst, int dstOffset, int count) {
        blockCopy(BaseArray.unwrap(src), srcOffset, BaseArray.unwrap(dst), dstOffset, count);
    }

    public static void blockCopy(Object src, int srcOffset, Object dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);

        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType srcType = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementType(com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementClass(src));
        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType dstType = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementType(com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementClass(dst));
        int srcElemSize = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementSize(srcType);
        int dstElemSize = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementSize(dstType);

        // Matching byte arrays can take any offset and count, so they always use the direct path.
        // Other matching types need srcOffset, dstOffset and count all to be multiples of the
        // element size. For example, with a 4-byte element, srcOffset 8, dstOffset 0 and count 12
        // copy 3 elements starting at index 2, while srcOffset 6 falls through to the byte loop.
        if (srcType.equals(dstType)) {
            if (srcType.equals(com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType.ByteObject) || srcType.equals(com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType.BytePrimitive)) {
                copyElements(src, srcOffset, dst, dstOffset, count, srcElemSize);
                return;
            } else if ((srcOffset % srcElemSize == 0)
                    && (dstOffset % dstElemSize == 0)
                    && (count % srcElemSize == 0)
                    && (count % dstElemSize == 0)) {
                copyElements(src, srcOffset, dst, dstOffset, count, srcElemSize);
                return;
            }
        }

        // Different or unaligned element types: copy byte by byte through buffer views
        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView srcView = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.create(src, srcOffset, count, srcType, srcElemSize);
        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView dstView = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.create(dst, dstOffset, count, dstType, dstElemSize);

        ByteBuffer srcBuffer = srcView.getBuffer();
        ByteBuffer dstBuffer = dstView.getBuffer();

        dstBuffer.position(dstOffset - dstView.getStartOffset());
        srcBuffer.position(srcOffset - srcView.getStartOffset());

        // Moves exactly count bytes with one get and one put each, so both buffers need count
        // bytes remaining from their positions; otherwise the buffer throws
        // BufferUnderflowException or BufferOverflowException.
        for (int k = 0; k < count; k++) {
            dstBuffer.put(srcBuffer.get());
        }

        // Runs only after the loop has put all count bytes into the destination buffer.
        dstView.writeBack();
    }

    /**
     * For byte arrays, byte offsets and element indexes are the same, so the arguments pass
     * straight to System.arraycopy, which checks the bounds.
     */
    public static void blockCopy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    public static void blockCopy(char[] src, int srcOffset, char[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        // Offsets and count are halved to char indexes and an odd value is truncated, so srcOffset
        // 5 and count 7 copy 3 chars starting at index 2.
        System.arraycopy(src, srcOffset / 2, dst, dstOffset / 2, count / 2);
    }

    public static void blockCopy(int[] src, int srcOffset, int[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        // Four bytes per int: count 10 copies 2 ints and drops the 2 leftover bytes.
        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }

    public static void blockCopy(double[] src, int srcOffset, double[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        // Eight bytes per double: byte offset 16 is element index 2.
        System.arraycopy(src, srcOffset / 8, dst, dstOffset / 8, count / 8);
    }

    /**
     * Rejects null arrays and negative offsets or counts with the framework's argument exceptions.
     * It checks no upper bounds; those are left to System.arraycopy, checkRange or the buffers.
     */
    private static void validateCopy(Object src, int srcOffset, Object dst, int dstOffset, int count) {
        if (src == null) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("src");
        }
        if (dst == null) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("dst");
        }
        if (srcOffset < 0) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");
        }
        if (dstOffset < 0) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        if (count == 0) {
            return;
        }
    }

    /**
     * Bounds-checks both byte ranges through checkRange, then turns the byte offsets and count
     * into element indexes by dividing by elementSize.
     */
    private static void copyElements(Object src, int srcOffset, Object dst, int dstOffset, int count, int elementSize) {
        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.checkRange(src, srcOffset, count, elementSize);
        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.checkRange(dst, dstOffset, count, elementSize);
        System.arraycopy(src, srcOffset / elementSize, dst, dstOffset / elementSize, count / elementSize);
    }

    /**
     * A negative result from computeByteSize marks non-primitive elements and becomes an
     * ArgumentException2.
     */
    public static int getByteCount(BaseArray src) {
        if (src == null) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("array");
        }
        int count = computeByteSize(src);
        if (count < 0) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentException2("Object must be an array of primitives.");
        }
        return count;
    }

    private static int computeByteSize(BaseArray array) {
        Class elementClass = BaseArray.unwrap(array).getClass();

        // Strips every array level to reach the innermost element class, so nested arrays are
        // classified by their leaf type.
        while (elementClass.isArray()) {
            elementClass = elementClass.getComponentType();
        }

        com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType primitiveType = com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementType(elementClass);

        // Object elements return -1 as the signal. Otherwise the result is length times element
        // size; for example, 5 elements of a 4-byte type give 20.
        if (primitiveType == com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.ElementType.Object) return -1;
        else return array.getLength() * com.belvovio.viewer.internal.ported.common.framework.system.helpers.PrimitiveArrayView.getElementSize(primitiveType);
    }

    /**
     * Reads count bytes of src, starting at byte srcOffset, as little-endian shorts into dst from
     * element index dstOffset. The short view starts at srcOffset because wrap sets the position
     * there. Count 6 yields 3 shorts and an odd last byte is ignored; get throws
     * BufferUnderflowException if fewer shorts remain.
     */
    public static void readShortsLE(byte[] src, int srcOffset, short[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        ShortBuffer sb = ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        sb.get(dst, dstOffset, count / 2);
    }

    /**
     * Same scheme with four bytes per int: count 8 reads 2 ints.
     */
    public static void readIntsLE(byte[] src, int srcOffset, int[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        IntBuffer rb = ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        rb.get(dst, dstOffset, count / 4);
    }

    /**
     * Four bytes per float; the bytes are reinterpreted as IEEE floats, not converted numerically.
     */
    public static void readFloatsLE(byte[] src, int srcOffset, float[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        FloatBuffer bb = ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        bb.get(dst, dstOffset, count / 4);
    }

    /**
     * Eight bytes per double: count 16 reads 2 doubles.
     */
    public static void readDoublesLE(byte[] src, int srcOffset, double[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        DoubleBuffer bb = ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asDoubleBuffer();
        bb.get(dst, dstOffset, count / 8);
    }

    /**
     * Wraps exactly count bytes of dst from dstOffset, so the view holds count / 2 shorts, filled
     * from src element srcOffset. Bytes outside that window are untouched.
     */
    public static void writeShortsLE(short[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        ShortBuffer sb = ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        sb.put(src, srcOffset, count / 2);
    }

    /**
     * Writes count / 4 ints from src element srcOffset into dst from byte dstOffset, low byte
     * first; for example, the int 1 becomes bytes 01 00 00 00.
     */
    public static void writeIntsLE(int[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        IntBuffer wb = ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        wb.put(src, srcOffset, count / 4);
    }

    public static void writeFloatsLE(float[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        FloatBuffer bb = ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        bb.put(src, srcOffset, count / 4);
    }

    /**
     * Eight bytes per double, so count 24 writes 3 doubles.
     */
    public static void writeDoublesLE(double[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        validateCopy(src, srcOffset, dst, dstOffset, count);
        DoubleBuffer bb = ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asDoubleBuffer();
        bb.put(src, srcOffset, count / 8);
    }
}
