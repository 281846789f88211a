package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.ElementTypes;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.lib.runtime.exceptions.ArgumentOutOfRangeException2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Provides a set of static methods for copying arrays.
 */
public class ArrayCopy {
    /**
     * Copies a range of elements from an Array starting at the specified source index
     * and pastes them to another Array starting at the specified destination index. The
     * length and the indexes are specified as 32-bit integers.
     *
     * @param sourceArray The Array that contains the data to copy.
     * @param sourceIndex A 32-bit integer that represents the index in the sourceArray at
     *                    which copying begins.
     * @param destinationArray      The Array that receives the data.
     * @param destinationIndex      A 32-bit integer that represents the index in the destinationArray at
     *                              which storing begins.
     * @param length                A 32-bit integer that represents the number of elements to copy.
     */
    public static void copy(
            SystemArray sourceArray,
            int sourceIndex,
            SystemArray destinationArray,
            int destinationIndex,
            int length) {
        copyObjects(
                SystemArray.unwrap(sourceArray),
                sourceIndex,
                SystemArray.unwrap(destinationArray),
                destinationIndex,
                length);
    }

    /**
     * Offsets and count are in bytes, not elements. For int arrays, srcOffset 8 means element 2,
     * and count 12 means 3 ints.
     */
    public static void copyObjects(Object src, int srcOffset, Object dst, int dstOffset, int count) {
        validateCopyArgs(src, srcOffset, dst, dstOffset, count);

        ElementTypes.ElementType srcType = ElementTypes.fromClass(ElementTypes.getComponentType(src));
        ElementTypes.ElementType dstType = ElementTypes.fromClass(ElementTypes.getComponentType(dst));
        int srcSize = ElementTypes.sizeOf(srcType);
        int dstSize = ElementTypes.sizeOf(dstType);

        // When the element types match, we try for a fast memory copy.
        if (srcType.equals(dstType)) {
            // Byte types take the fast path with no alignment test.
            if (srcType.equals(ElementTypes.ElementType.ByteObject)
                    || srcType.equals(ElementTypes.ElementType.BytePrimitive))
            {
                // Bytes in byte arrays are stored contiguously; specialized.
                copyElements(src, srcOffset, dst, dstOffset, count, srcSize);
                return;
            } else if ((srcOffset % srcSize) == 0 &&
                       (dstOffset % dstSize) == 0 &&
                       (count % srcSize) == 0 &&
                       (count % dstSize) == 0)
            {
                // Primitive struct types are naturally aligned in the array; specialized.
                // We only do this when the alignment is at the element boundaries.
                copyElements(src, srcOffset, dst, dstOffset, count, srcSize);
                return;
            }
        }

        // Fall back to complicated conversion at a byte level.
        ElementTypes srcElements = ElementTypes.wrap(src, srcOffset, count, srcType, srcSize);
        ElementTypes dstElements = ElementTypes.wrap(dst, dstOffset, count, dstType, dstSize);
        ByteBuffer srcBuffer = srcElements.getBuffer();
        ByteBuffer dstBuffer = dstElements.getBuffer();
        // Each wrapper's buffer starts at getStartOffset(), not at byte 0 of the array, so
        // positions are relative to it.
        dstBuffer.position(dstOffset - dstElements.getStartOffset());
        srcBuffer.position(srcOffset - srcElements.getStartOffset());
        for (int i = 0; i < count; i++) {
            dstBuffer.put(srcBuffer.get());
        }

        // Must come after the loop so it sees every byte copied into dstBuffer.
        dstElements.writeBack();
    }

    public static void copy(byte[] bSrc, int bSrcOffset, byte[] bDst, int bDstOffset, int count) {
        // Validating first reports negative arguments by parameter name; upper-bound errors still
        // come from System.arraycopy.
        validateCopyArgs(bSrc, bSrcOffset, bDst, bDstOffset, count);

        System.arraycopy(bSrc, bSrcOffset, bDst, bDstOffset, count);
    }

    public static void copyChars(char[] chSrc, int chSrcOffset, char[] chDst, int chDstOffset, int count) {
        validateCopyArgs(chSrc, chSrcOffset, chDst, chDstOffset, count);

        // Byte offsets and counts are halved into char units, and odd values truncate: count 5
        // copies 2 chars.
        System.arraycopy(chSrc, (chSrcOffset/2), chDst, (chDstOffset/2), (count/2));
    }

    public static void copyInts(int[] nSrc, int nSrcOffset, int[] nDst, int nDstOffset, int count) {
        validateCopyArgs(nSrc, nSrcOffset, nDst, nDstOffset, count);

        // Divided by 4, so count 10 copies 2 ints and the remainder is dropped.
        System.arraycopy(nSrc, (nSrcOffset/4), nDst, (nDstOffset/4), (count/4));
    }

    public static void copyDoubles(double[] dbSrc, int dbSrcOffset, double[] dbDst, int dbDstOffset, int count) {
        validateCopyArgs(dbSrc, dbSrcOffset, dbDst, dbDstOffset, count);

        // Divided by 8; count 20 copies 2 doubles.
        System.arraycopy(dbSrc, (dbSrcOffset /8), dbDst, (dbDstOffset/8), (count/8));
    }

    /**
     * Checks only nulls and negative values. Array bounds are left to checkBounds or
     * System.arraycopy.
     */
    private static void validateCopyArgs(Object src, int srcOffset, Object dst, int dstOffset, int count) {
        if (src == null)
            throw new ArgumentNullException2("src");

        if (dst == null)
            throw new ArgumentNullException2("dst");

        if (srcOffset < 0)
            throw new ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");

        if (dstOffset < 0)
            throw new ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");

        if (count == 0)
            return;
    }

    private static void copyElements(Object src, int srcOffset, Object dst, int dstOffset, int count, int elementSize) {
        // Both sides are checked in byte units before the offsets are turned into element indexes.
        ElementTypes.checkBounds(src, srcOffset, count, elementSize);
        ElementTypes.checkBounds(dst, dstOffset, count, elementSize);
        // This is aligned; do a fast copy.
        System.arraycopy(src, srcOffset/elementSize, dst, dstOffset/elementSize, count/elementSize);
    }

    /**
     * Gets the number of bytes required to store the data in the array.
     * @param array array
     * @return The number of bytes required to store the data contained in the array.
     */
    public static int getByteCount(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        int l = computeByteCount(array);

        if (l < 0) {
            throw new ArgumentException2("Object must be an array of primitives.");
        }

        return l;
    }

    private static int computeByteCount(SystemArray array) {
        // Descends through every array level to the leaf type, so int[][] is classed by int. An
        // Object leaf gives -1, which getByteCount turns into ArgumentException.
        Object obj = SystemArray.unwrap(array);

        Class elementType = obj.getClass();
        while (elementType.isArray()) {
            elementType = elementType.getComponentType();
        }

        ElementTypes.ElementType elementTypeId = ElementTypes.fromClass(elementType);
        if (elementTypeId == ElementTypes.ElementType.Object) {
            return -1;
        }

        // Length times element size: 10 elements of size 8 give 80.
        return array.getLength() * ElementTypes.sizeOf(elementTypeId);
    }

    public static void copyBytesToShorts(byte[] bytes, int bOffset, short[] shorts, int shOffset, int count){

        ArrayCopy.validateCopyArgs(bytes, bOffset, shorts, shOffset, count);

        // The view starts at bOffset, because wrap sets the position there. Reads are
        // little-endian: bytes 01 02 give short 0x0201. shOffset is an element index and count is
        // in bytes, so count/2 shorts are read.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, bytes.length - bOffset);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().get(shorts, shOffset, count/2);

    }

    public static void copyBytesToInts(byte[] bytes, int bOffset, int[] ints, int iOffset, int count){

        ArrayCopy.validateCopyArgs(bytes, bOffset, ints, iOffset, count);

        // As for shorts: little-endian, shOffset-style element index iOffset, and count/4 ints
        // read from byte bOffset on.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, bytes.length - bOffset);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asIntBuffer().get(ints, iOffset, count/4);

    }

    public static void copyBytesToSingles(byte[] bytes, int bOffset, float[] floats, int fOffset, int count){

        ArrayCopy.validateCopyArgs(bytes, bOffset, floats, fOffset, count);

        // Little-endian floats; count/4 values land starting at element fOffset.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, bytes.length - bOffset);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asFloatBuffer().get(floats, fOffset, count/4);

    }

    public static void copyBytesToDoubles(byte[] bytes, int bOffset, double[] dbls, int dOffset, int count){

        ArrayCopy.validateCopyArgs(bytes, bOffset, dbls, dOffset, count);

        // Little-endian doubles; count/8 values land starting at element dOffset.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, bytes.length - bOffset);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asDoubleBuffer().get(dbls, dOffset, count/8);

    }

    public static void copyShortsToBytes(short[] shorts, int shOffset, byte[] bytes, int bOffset, int count){

        ArrayCopy.validateCopyArgs(shorts, shOffset, bytes, bOffset, count);

        // The window is bOffset..bOffset+count, so at most count bytes are written. Little-endian:
        // short 0x0201 becomes bytes 01 02.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, count);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().put(shorts, shOffset, count/2);
    }

    public static void copyIntsToBytes(int[] ints, int iOffset, byte[] bytes, int bOffset, int count){
        // Little-endian: int 1 becomes bytes 01 00 00 00, with count/4 ints taken from element
        // iOffset.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, count);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asIntBuffer().put(ints, iOffset, count/4);
    }

    public static void copySinglesToBytes(float[] floats, int fOffset, byte[] bytes, int bOffset, int count){

        ArrayCopy.validateCopyArgs(floats, fOffset, bytes, bOffset, count);

        // Little-endian; count/4 floats from element fOffset fill the window of count bytes.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, count);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asFloatBuffer().put(floats, fOffset, count/4);
    }

    public static void copyDoublesToBytes(double[] dbls, int dOffset, byte[] bytes, int bOffset, int count){

        ArrayCopy.validateCopyArgs(dbls, dOffset, bytes, bOffset, count);

        // Little-endian; count/8 doubles from element dOffset fill the window of count bytes.
        ByteBuffer bb = ByteBuffer.wrap(bytes, bOffset, count);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.asDoubleBuffer().put(dbls, dOffset, count/8);
    }
}
