/*
 * Helpers for allocating and copying raster buffers. They cover a byte-array allocator that
 * retries with smaller sizes, a rectangle copy out of a strided byte image, raw array copies, and
 * copies between FlatArrayAccess buffers. copyBufferRange first unwraps each buffer's backing
 * object and then picks a path: System.arraycopy for plain arrays, an AbstractArray bulk copy when
 * either side is one, or a checked per-element loop otherwise. The extract methods return a
 * buffer's flat backing array after unwrapping one level of view.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.support.MethodAnnotation;
import com.belvovio.viewer.internal.core.engine.imaging.common.arrays.ByteArray;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.PixelBuffer;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.MemoryGuard;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.core.engine.imaging.common.primitive.ChunkedByteArray;
import com.belvovio.viewer.internal.core.engine.imaging.common.reflection2.DisposableObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Provides utility for copying and allocating buffers.
 */
public final class BufferUtils
{
    /**
     * Cap in bytes for allocateBytes; 0 or less means no cap.
     */
    private static int limit;

    @MethodAnnotation
    public static int getLimit()
    {
        return limit;
    }

    /**
     * Allocates a {@code byte[]} buffer with capacity of {@code bytesCount}
     *
     * @param bytesCount Number of bytes to allocate.
     * @return Allocated buffer.
     * @deprecated
     */
    @Deprecated
    public static byte[] allocateBytes(long bytesCount)
    {
        if (bytesCount <= 0)
        {
            throw new ArgumentOutOfRangeException2("bytesCount", "Expected positive number of bytes.");
        }

        byte[] buffer = null;

        // n shrinks on each failure while the divisor align doubles, so the result can be shorter
        // than bytesCount and callers must check its length; with limit 3, a request for 10 tries
        // 10, then 5, then 1, and returns a 1-byte array.
        long n = bytesCount;
        int align = 2;

        Runtime runtime = Runtime.getRuntime();

        // 75% of java available memory
        long availableMemory = ((runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) * 3 / 4);
        long maxArraySize = Integer.MAX_VALUE;

        while (buffer == null)
        {
            try
            {
                if (!((limit > 0 && n > limit) || n > availableMemory || n > maxArraySize))
                {
                    buffer = new byte[(int) n];
                }
                else
                {
                    // Limit and size failures take the OutOfMemoryError path so that they shrink n
                    // the same way.
                    throw new OutOfMemoryError();
                }
            }
            catch (OutOfMemoryError e)
            {
                // if n is more than 1 we'll divide by filler, buf if n is less then filler the result will be 0
                // let's just shortcut this to 1
                long next = n / align;

                if (n > 1 && next == 0)
                {
                    next = 1;
                }

                n = next;
                align = align << 1;

                // Once n is 1 and still fails, the next value is 0 and the error is rethrown.
                if (n == 0)
                {
                    throw e;
                }
            }
        }

        return buffer;
    }

    /**
     * Copy byte array from source buffer to destination buffer with region, specified with rectangle.
     *
     * @param source          Source buffer.
     * @param sourceStride    Source buffer stride.
     * @param sourceHeight    Source buffer height.
     * @param destination     Destination buffer.
     * @param sourceRectangle Rectangle of the region of interest.
     * @param allocateNew     If true copies the whole source into the destination, otherwise returns the source buffer itself (when the region covers the whole source).
     * @return The buffer holding the region.
     */
    public static byte[] copyRegion(byte[] source, int sourceStride, int sourceHeight, byte[] destination, Rectangle2 sourceRectangle, boolean allocateNew)
    {
        int right = sourceRectangle.getRight();
        int left = sourceRectangle.getLeft(); 
        int top = sourceRectangle.getTop(); 
        int bottom = sourceRectangle.getBottom();
        int width = sourceRectangle.getWidth(); 
        int height = sourceRectangle.getHeight();

        // The rectangle covers the whole source, so it is either copied in full or source itself
        // is returned, which the caller then shares.
        if (left == 0 && right == sourceStride && top == 0 && bottom == sourceHeight)
        {
            if (allocateNew)
            {
                System.arraycopy(source, 0, destination, 0, sourceStride * sourceHeight);
            }
            else
            {
                destination = source;
            }
        }
        else
        {
            // Full-width rows are contiguous, so one copy of width * height bytes starting at row
            // top is enough.
            if (left == 0 && right == sourceStride)
            {
                System.arraycopy(source, top * sourceStride, destination, 0, width * height);
            }
            else
            {
                // Otherwise rows are copied one by one: stride 10, left 2, top 1, width 3 and
                // height 2 copy 3 bytes from offsets 12 and 22 to destination offsets 0 and 3.
                int sourceOffset = top * sourceStride + left;
                int destinationOffset = 0;
                for (int i = 0; i < height; i++)
                {
                    System.arraycopy(source, sourceOffset + i * sourceStride, destination, destinationOffset + i * width, width);
                }
            }
        }
        return destination;
    }

    /**
     * size is narrowed to int, as are the offsets in copyArrayRange, so the values must fit in int
     * range.
     */
    public static void copyArray(Object src, Object dest, long size)
    {
        System.arraycopy(src, 0, dest, 0, (int) size);
    }

    public static void copyArrayRange(Object src, long srcOffset, Object dest, long destOffset, long size)
    {
        System.arraycopy(src, (int) srcOffset, dest, (int) destOffset, (int) size);
    }

    public static ByteBuffer2 createBuffer(int size)
    {
        try
        {
            // Any OutOfMemoryError from the guard or the flat allocation falls back to a
            // ChunkedByteArray of the same size.
            MemoryGuard.ensureAvailable(size, 0);
            return new ByteArray(new byte[size]);
        }
        catch(OutOfMemoryError exception)
        {
            return new ChunkedByteArray(size);
        }
    }

    public static void disposeBuffer(FlatArrayAccess<?> buffer)
    {
        // Buffers that are not DisposableObject, null included, are left alone.
        if (buffer instanceof DisposableObject)
            ((DisposableObject) buffer).dispose();
    }

    public static <T> void copyBuffer(FlatArrayAccess<T> sourceBuffer, FlatArrayAccess<T> destinationBuffer, long size)
    {
        copyBufferRange(sourceBuffer, 0, destinationBuffer, 0, size);
    }

    public static <T> void copyBufferRange(FlatArrayAccess<T> sourceBuffer, long sourceOffset, FlatArrayAccess<T> destinationBuffer, long destOffset, long size)
    {
        if (sourceBuffer == null)
            throw new ArgumentNullException2("sourceBuffer");
        if (destinationBuffer == null)
            throw new ArgumentNullException2("destinationBuffer");

        // Backing objects are compared after a PixelBuffer is unwrapped, so pixel buffers over
        // plain arrays also get System.arraycopy.
        Object srcArray = getArray(sourceBuffer);
        Object destArray = getArray(destinationBuffer);

        // When both are plain arrays they are copied directly; otherwise the source's
        // AbstractArray bulk copy takes precedence over the destination's, and the element loop
        // runs only when neither side is one.
        if (srcArray.getClass().isArray() && destArray.getClass().isArray())
        {
            copyArrayRange(srcArray, sourceOffset, destArray, destOffset, size);
            return;
        }

        // here after we know at least one is not array
        if (srcArray instanceof AbstractArray)
        {
            ((AbstractArray) srcArray).copyToArray(sourceOffset, destinationBuffer, destOffset, size);
        }
        else if (destArray instanceof AbstractArray)
        {
            ((AbstractArray) destArray).copyFromArray(destOffset, sourceBuffer, sourceOffset, size);
        }
        else // neither src nor dst is an AbstractArray: copy element by element
        {
            int srcIndex = (int) sourceOffset;
            int destIndex = (int) destOffset;

            // Both ranges are checked before any element is copied, so an out-of-range request
            // changes nothing.
            checkRange(sourceBuffer, srcIndex, (int) size);
            checkRange(destinationBuffer, destIndex, (int) size);

            while (size-- > 0)
            {
                destinationBuffer.set(destIndex++, sourceBuffer.get(srcIndex++));
            }
        }
    }

    private static <T> Object getArray(FlatArrayAccess<T> sourceBuffer)
    {
        Object srcArray = sourceBuffer.array();

        if (srcArray instanceof PixelBuffer)
            srcArray = ((PixelBuffer) srcArray).getBuffer();

        return srcArray;
    }

    private static <T> void checkRange(FlatArrayAccess<T> sourceBuffer, int offset, int count)
    {
        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "offset is less than the lower bound of the buffer.");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "count is less than zero.");
        // Checked against longSize, while the public checkRangeLong checks long offsets against
        // size().
        if (offset + count > sourceBuffer.longSize())
            throw new ArgumentException2("count",
                "count is greater than the number of elements from offset to the end of the buffer.");
    }

    public static void checkRangeLong(FlatArrayAccess<?> buffer, long offset, long count)
    {
        if (offset < 0L)
        {
            throw new ArgumentOutOfRangeException2("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0L)
        {
            throw new ArgumentOutOfRangeException2("count", "count is less than zero.");
        }
        if (offset + count > buffer.size())
        {
            throw new ArgumentException2("count",
                "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Takes a one-element array as an in/out slot: a ByteRegionBuffer in it is replaced by its
     * delegate, which the caller sees afterwards. Returns the backing byte[] only for flat
     * buffers, otherwise null.
     */
    public static byte[] extractBytes(ByteBuffer2[] argBuffer)
    {
        // unwrap a region view to its underlying buffer
        if (TypeHelper.isInstance(argBuffer[0], ByteRegionBuffer.class))
            argBuffer[0] = ((ByteRegionBuffer) argBuffer[0]).getDelegate();
        return argBuffer[0].isFlat() ? (byte[]) argBuffer[0].array() : null;
    }

    /**
     * Same in/out handling for IntBuffer: an IntBufferView is replaced by its underlying buffer,
     * and the result is an int[] or null.
     */
    public static int[] extractInts(IntBuffer[] args)
    {
        // unwrap a view to its underlying buffer
        if (TypeHelper.isInstance(args[0], IntBufferView.class))
            args[0] = ((IntBufferView) args[0]).getBuffer2();
        return args[0].isFlat() ? (int[]) args[0].array() : null;
    }
}
