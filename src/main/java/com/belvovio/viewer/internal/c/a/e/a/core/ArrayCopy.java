/*
 * Copies a run of bytes between two arrays wrapped as SystemArray, where offsets and count are
 * measured in bytes whatever the element type. After the argument checks, arrays of the same type
 * take a fast path through copyElements and System.arraycopy when the byte range falls on whole
 * elements. Every other case goes through RawArrayView byte buffers, copying byte by byte and
 * writing the destination view back into its array.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.primitives.RawArrayView;

import java.nio.ByteBuffer;

public class ArrayCopy {
    /**
     * Copies a bytes from src to dst.
     *
     * @param src       The source instance of array.
     * @param srcOffset An offset in the source instance of array.
     * @param dst       The destination instance of array.
     * @param dstOffset An offset in the destination instance of array.
     * @param count     The number of bytes to copy.
     */
    public static void copy(SystemArray src, int srcOffset, SystemArray dst, int dstOffset, int count) {
        if (src == null) {
            throw new ArgumentNullException2("src");
        }
        if (dst == null) {
            throw new ArgumentNullException2("dst");
        }

        if (srcOffset < 0) {
            throw new ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");
        }
        if (dstOffset < 0) {
            throw new ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        // A zero count returns before the arrays are unwrapped, so no bounds are checked and
        // offsets past the end are accepted.
        if (count == 0) {
            return;
        }

        Object srcArr = SystemArray.toJavaArray(src);
        Object dstArr = SystemArray.toJavaArray(dst);
        RawArrayView.ArrayType srcArrayType = RawArrayView.toArrayType(RawArrayView.getComponentType(srcArr));
        RawArrayView.ArrayType dstArrayType = RawArrayView.toArrayType(RawArrayView.getComponentType(dstArr));
        int srcElemSiz = RawArrayView.getElementSize(srcArrayType);
        int dstElemSiz = RawArrayView.getElementSize(dstArrayType);

        if (srcArrayType.equals(dstArrayType)) {
            // Byte arrays go straight to copyElements. Other matching types do so only when both
            // offsets and the count are multiples of the element size: with 4-byte elements,
            // srcOffset 8, dstOffset 0 and count 12 copy elements 2 to 4 into elements 0 to 2.
            if (srcArrayType.equals(RawArrayView.ArrayType.ByteObject) ||
                    srcArrayType.equals(RawArrayView.ArrayType.BytePrimitive)) {
                copyElements(srcArr, srcOffset, dstArr, dstOffset, count, srcElemSiz);
                return;
            } else if (srcOffset % srcElemSiz == 0 &&
                    dstOffset % dstElemSiz == 0 &&
                    count % srcElemSiz == 0 &&
                    count % dstElemSiz == 0) {
                copyElements(srcArr, srcOffset, dstArr, dstOffset, count, srcElemSiz);
                return;
            }
        }

        // Mismatched types or an unaligned range land here, and each array gets its own view over
        // count bytes from its offset.
        RawArrayView srcRawView = RawArrayView.create(srcArr, srcOffset, count, srcArrayType, srcElemSiz);
        RawArrayView dstRawView = RawArrayView.create(dstArr, dstOffset, count, dstArrayType, dstElemSiz);
        ByteBuffer srcBuf = srcRawView.getBuffer();
        ByteBuffer dstBuf = dstRawView.getBuffer();
        // The view's buffer starts at getStartOffset rather than at the requested offset, so the
        // position is the byte offset relative to that start.
        dstBuf.position(dstOffset - dstRawView.getStartOffset());
        srcBuf.position(srcOffset - srcRawView.getStartOffset());
        for (int i = 0; i < count; i++) {
            dstBuf.put(srcBuf.get());
        }
        // Only the destination view is written back; the source view is only read.
        dstRawView.writeBack();
    }

    private static void copyElements(Object srcArr, int srcOffset, Object dstArr, int dstOffset, int count, int elemSiz) {
        // Bounds are checked in bytes against each array before System.arraycopy, which takes
        // element indices and counts, hence the divisions by elemSiz.
        RawArrayView.checkBounds(srcArr, srcOffset, count, elemSiz);
        RawArrayView.checkBounds(dstArr, dstOffset, count, elemSiz);
        System.arraycopy(
                srcArr,
                srcOffset / elemSiz,
                dstArr,
                dstOffset / elemSiz,
                count / elemSiz);
    }
}
