package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.i.internal.util2.SizeChecks;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.array.FloatArray;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BitArrayAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BitBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.intarray.IntArray;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Low-level buffer utilities.
 */
public final class BufferUtils {

    public static final String toolGuid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";
    private static int storedValue;

    /**
     * Prevent instantiation.
     */
    private BufferUtils() {
    }

    /**
     * Returns the stored value.
     *
     * @return The value.
     */
    @ToolMethod(guid = toolGuid)
    public static int getStoredValue() {
        return storedValue;
    }

    /**
     * Sets the stored value.
     *
     * @param value The value.
     */
    @ToolMethod(guid = toolGuid)
    public static void setStoredValue(Integer value) {
        // Unboxing a null value throws NullPointerException.
        storedValue = value;
    }

    /**
     * Copies raw region (raw area) data from <code>src</code> into <code>dst</code> buffer.
     *
     * @param src      The source.
     * @param width    The source width.
     * @param height   The source height.
     * @param dst      The destination.
     * @param area     The area.
     * @param oversize <code>true</code> to copy into <code>dst</code> even when the area covers the whole source;
     *                 otherwise <code>src</code> itself is returned in that case.
     * @return The buffer with data copied from the <code>src</code> buffer.
     */
    public static byte[] copyRegion(byte[] src, int width, int height, byte[] dst, Rectangle2 area, boolean oversize) {
        // The result is dst, except when the area covers the whole source and oversize is false;
        // then src itself is returned. Callers must use the return value and must not write into
        // it unless they own src.
        byte[] dst_local = dst;

        int right = area.getRight();
        int left = area.getLeft();
        int top = area.getTop();
        int bottom = area.getBottom();
        int regionWidth = area.getWidth();
        int regionHeight = area.getHeight();

        // The area matches the whole source, so there is no offset to apply; either copy all width
        // * height bytes or hand back src.
        if (left == 0 && right == width && top == 0 && bottom == height) {
            if (oversize) {
                System.arraycopy(src, 0, dst, 0, width * height);
            } else {
                dst_local = src;
            }

        } else {
            // Full-width rows are contiguous in src, so the region is one run. For example, width
            // 10, top 3 and height 4 copy 40 bytes starting at offset 30.
            boolean fullWidth = left == 0 && right == width;

            if (fullWidth) {
                System.arraycopy(src, top * width, dst, 0, regionWidth * regionHeight);
            } else {
                // o is the offset of the region's first byte. For example, width 10, left 2 and
                // top 3 give 32. Row i is read from 32 + 10 * i and packed into dst at i *
                // regionWidth, with no gaps.
                int o = top * width + left;
                for (int i = 0; i < regionHeight; ++i) {
                    System.arraycopy(src, o + i * width, dst, i * regionWidth, regionWidth);
                }
            }
        }

        return dst_local;
    }

    /**
     * Copies a sequence of elements from the start of source array into the dest array.
     *
     * @param src    The src array.
     * @param dst    The dst array.
     * @param length The length of the elements to copy.
     */
    public static void copyArray(Object src, Object dst, long length) {
        copyArrayRange(src, 0, dst, 0, length);
    }

    /**
     * Copies elements of an array into another array.
     *
     * @param src           The source array.
     * @param srcOffset     A 64-bit integer that represents the index in the source array at which copying begins.
     * @param dst           The destination array.
     * @param dstOffset     A 64-bit integer that represents the index in the destination array at which storing begins.
     * @param length        A 64-bit integer that represents the count of elements to copy.
     */
    public static void copyArrayRange(Object src, long srcOffset, Object dst, long dstOffset, long length) {
        // The long offsets and length are narrowed to int, so they must fit in int range.
        System.arraycopy(src, (int)srcOffset, dst, (int)dstOffset, (int)length);
    }

    /**
     * Allocates a new buffer of elements of type {@link ByteBuffer2}.
     * @param size The size.
     * @return Returns buffer of the specified size.
     */
    public static ByteBuffer2 allocateBuffer(int size) {
        try {
            SizeChecks.check(size, 0);
            return new ByteArray(new byte[size]);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError this falls back to a buffer type built from a size instead of a
            // Java array.
            return new com.belvovio.viewer.internal.c.a.i.internal.arrays.ByteArray(size);
        }
    }

    /**
     * Disposes the buffer.
     * @param buffer The buffer to dispose. Disposed only if it is {@link Disposable}.
     */
    public static void disposeBuffer(BufferBase<?> buffer) {
        // Buffers that are not Disposable are left alone; passing null does nothing.
        if (buffer instanceof Disposable) {
            ((Disposable)buffer).dispose();
        }
    }

    /**
     * Allocates a new buffer of bytes.
     * @param size The size.
     * @return Returns buffer of the specified size.
     */
    public static ByteBuffer2 allocateByteBuffer(int size) {
        try {
            return new ByteArray(new byte[size]);
        } catch (OutOfMemoryError e) {
            // The fallback buffer is marked fixed before it is returned.
            com.belvovio.viewer.internal.c.a.i.internal.arrays.ByteArray buffer2 = new com.belvovio.viewer.internal.c.a.i.internal.arrays.ByteArray(size);
            buffer2.setFixed(true);
            return buffer2;
        }
    }

    /**
     * Allocates a new buffer of integers.
     * @param size The size.
     * @return Returns buffer of the specified size.
     */
    public static Argb32Raster allocateIntBuffer(int size) {
        try {
            return new IntArray(new int[size]);
        } catch (OutOfMemoryError e) {
            com.belvovio.viewer.internal.c.a.i.internal.arrays.IntArray buffer2 = new com.belvovio.viewer.internal.c.a.i.internal.arrays.IntArray(size);
            buffer2.setFixed(true);
            return buffer2;
        }
    }

    /**
     * Allocates a new buffer of bits.
     * @param size The size.
     * @return Returns buffer of the specified size.
     */
    public static BitBuffer allocateBitBuffer(int size) {
        // The byte count is rounded up to whole bytes. For example, size 10 needs 2 bytes and size
        // 8 needs 1.
        return new BitArrayAdapter(allocateByteBuffer((size + 7) / 8), size);
    }

    /**
     * Allocates a new buffer of floating point numbers.
     * @param size The size.
     * @return Returns buffer of the specified size.
     */
    public static FloatStorage allocateFloatBuffer(int size) {
        try {
            return new FloatArray(new float[size]);
        } catch (OutOfMemoryError e) {
            com.belvovio.viewer.internal.c.a.i.internal.arrays.FloatArray buffer2 = new com.belvovio.viewer.internal.c.a.i.internal.arrays.FloatArray(size);
            buffer2.setFixed(true);
            return buffer2;
        }
    }

    /**
     * Copies a sequence of elements from the start of source buffer into the destination buffer.
     *
     * @param sourceBuffer The source buffer.
     * @param destinationBuffer The destination buffer.
     * @param elementCount The count of elements to copy.
     */
    public static <T> void copyBuffer(BufferBase<T> sourceBuffer, BufferBase<T> destinationBuffer, long elementCount) {
        copyBufferRange(sourceBuffer, 0, destinationBuffer, 0, elementCount);
    }

    /**
     * Copies a sequence of elements from the source buffer into the destination buffer.
     *
     * @param sourceBuffer A buffer where elements should be copied from.
     * @param sourceIndex An index in the source buffer at which copying begins.
     * @param destinationBuffer A buffer where elements should be copied to.
     * @param destinationIndex An index in the destination buffer at which storing begins.
     * @param elementCount The count of elements to copy.
     */
    public static <T> void copyBufferRange(BufferBase<T> sourceBuffer, long sourceIndex, BufferBase<T> destinationBuffer,
                                           long destinationIndex, long elementCount) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Each side is reduced to its storage. Buffers without a separate backing object stand for
        // themselves; see resolveBackingArray.
        Object backingArraySource = resolveBackingArray(sourceBuffer);
        Object backingArrayDest = resolveBackingArray(destinationBuffer);

        // Dispatch order: plain Java arrays on both sides, then an ArrayBase source, then an
        // ArrayBase destination, then two ByteBuffer2 stores. Element-wise copying comes last.
        if (backingArraySource.getClass().isArray() && backingArrayDest.getClass().isArray()) {
            copyArrayRange(backingArraySource, sourceIndex, backingArrayDest, destinationIndex, elementCount);

        } else if (backingArraySource instanceof ArrayBase) {
            ((ArrayBase)backingArraySource).copyRangeTo(sourceIndex, destinationBuffer, destinationIndex, elementCount);

        } else if (backingArrayDest instanceof ArrayBase) {
            ((ArrayBase)backingArrayDest).copyRangeFrom(destinationIndex, sourceBuffer, sourceIndex, elementCount);

        } else if (backingArraySource instanceof ByteBuffer2 && backingArrayDest instanceof ByteBuffer2) {
            ByteBuffer2 src2 = (ByteBuffer2)backingArraySource;
            ByteBuffer2 dst2 = (ByteBuffer2)backingArrayDest;

            // The copy is staged through one reusable stream of at most 32 KiB per pass. For
            // example, 70000 elements go as 32768, 32768 and 4464.
            MemoryStream2 ms = new MemoryStream2(32 * 1024);
            while (elementCount > 0) {
                // Rewind before each pass so every chunk overwrites the previous one instead of
                // growing the stream.
                ms.setPosition(0);
                long count = Math.min(elementCount, 32 * 1024L);

                src2.writeTo(ms, sourceIndex, count);
                // Rewind again so the destination reads the bytes just written.
                ms.setPosition(0);

                dst2.readFrom(ms, destinationIndex, count);

                elementCount -= count;
                sourceIndex += count;
                destinationIndex += count;
            }

        } else {
            // The fallback is int-indexed. Both ranges are checked with the int overload against
            // getLength() before any element is written, so a bad range leaves the destination
            // untouched.
            int si = (int)sourceIndex;
            int di = (int)destinationIndex;
            validateRange(sourceBuffer, si, (int)elementCount);
            validateRange(destinationBuffer, di, (int)elementCount);
            while (elementCount-- > 0) {
                destinationBuffer.set(di++, sourceBuffer.get(si++));
            }
        }
    }

    /**
     * Returns a PixelBuffer's backing array, or getData() unwrapped if it is itself a PixelBuffer.
     * When either is null, the buffer itself is returned, so the result is never null for a
     * non-null buffer.
     */
    private static <T> Object resolveBackingArray(BufferBase<T> sourceBuffer) {
        Object backingArraySource;
        if (sourceBuffer instanceof PixelBuffer) {
            backingArraySource = ((PixelBuffer)sourceBuffer).getBackingArray();
        } else {
            backingArraySource = sourceBuffer.getData();
            if (backingArraySource instanceof PixelBuffer) {
                backingArraySource = ((PixelBuffer)backingArraySource).getBackingArray();
            }
        }
        if (backingArraySource == null) {
            backingArraySource = sourceBuffer;
        }
        return backingArraySource;
    }

    /**
     * Validates the buffer range.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count The range size.
     * @param <T> The element type.
     * @throws ArgumentOutOfRangeException
     * @throws ArgumentException
     */
    private static <T> void validateRange(BufferBase<T> buffer, int offset, int count) {
        // Checks run in order: offset, then count, then the end of the range against getLength().
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if (offset + count > buffer.getLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Validates the buffer range.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count The range size.
     * @throws ArgumentOutOfRangeException
     * @throws ArgumentException
     */
    public static void validateRange(BufferBase<?> buffer, long offset, long count) {
        // Same checks as the int overload, but the end is measured against getLongLength().
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if (offset + count > buffer.getLongLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Extracts byte array from the buffer passed.
     *
     * @param dataBuffer The buffer.
     * @return Byte array or <code>null</code> if the buffer has no backing array.
     */
    public static byte[] extractByteArray(ByteBuffer2[] dataBuffer) {
        // dataBuffer is a one-element in/out holder. A view is replaced in place by the result of
        // computeChunkSize(), and the caller sees that replacement. An empty array throws on index
        // 0.
        if (TypeHelper.isInstance(dataBuffer[0], ByteBufferView.class)) {
            dataBuffer[0] = ((ByteBufferView)dataBuffer[0]).computeChunkSize();
        }
        // Returns null rather than copying when the buffer has no accessible array.
        return dataBuffer[0].hasArray() ? (byte[])dataBuffer[0].getData() : null;
    }

    /**
     * Extracts integer array from the buffer passed.
     *
     * @param dataBuffer The buffer.
     * @return Integer array or <code>null</code> if the buffer has no backing array.
     */
    public static int[] extractIntArray(Argb32Raster[] dataBuffer) {
        // Same in/out rule as extractByteArray: a view in slot 0 is replaced before the array
        // check.
        if (TypeHelper.isInstance(dataBuffer[0], IntBufferView.class)) {
            dataBuffer[0] = ((IntBufferView)dataBuffer[0]).computeChunkSize();
        }
        return dataBuffer[0].hasArray() ? (int[])dataBuffer[0].getData() : null;
    }
}
