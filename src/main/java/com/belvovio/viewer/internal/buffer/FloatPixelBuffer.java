/*
 * Float counterpart of the byte pixel buffer: it keeps float pixels as a flat run or a row-by-row
 * rectangle and forwards each float read and write to the storage object held by PixelBuffer. The
 * static copy methods take int indices and counts, unwrap pixel buffers to their storage and then
 * choose a bulk, self-copying or element-by-element path. createRegionView turns a clipped
 * rectangle into one linear storage range and wraps it in a tile or region iterator.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.IArray;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.IntArrayWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.lib.ps.internal.paged.FloatArray;
import com.belvovio.viewer.internal.core.lib.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.region.EmptyEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.FloatRegionIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.FloatTileIterator;
import com.belvovio.viewer.internal.core.lib.ps.runtime.collections.generic.IGenericArray;

public class FloatPixelBuffer extends PixelBuffer<Float> implements FloatBuffer {

    /**
     * chunked is handed to PixelBuffer as the permission to fall back to limited storage when a
     * plain array cannot be built.
     */
    public FloatPixelBuffer(Guid2 key, MemoryScope scope, long len, boolean chunked, Float defaultValue) {
        super(float.class, key, scope, len, chunked, defaultValue);
    }

    /**
     * The pixel count is taken from the normalized rectangle as width times height.
     */
    public FloatPixelBuffer(Guid2 key, MemoryScope scope, Rectangle2 area, boolean chunked, Float defaultValue) {
        super(float.class, key, scope, area, chunked, defaultValue);
    }

    @Override
    public float getFloat(int idx) {
        return this.source().getFloat(idx);
    }

    @Override
    public void setFloat(int idx, float value) {
        this.source().setFloat(idx, value);
    }

    @Override
    public float getFloat(long idx) {
        return this.source().getFloat(idx);
    }

    @Override
    public void setFloat(long idx, float value) {
        this.source().setFloat(idx, value);
    }

    public FloatBuffer source() {
        // Must use super.getBuffer(), because the getBuffer override below calls source() and
        // would loop.
        return (FloatBuffer) super.getBuffer();
    }

    @Override
    public final IGenericArray<ArrayHandle<Float>> createRegionView(Rectangle2 region, boolean cow) {
        Rectangle2 area = getArea();
        // Without a rectangular layout there is no mapping from a region to indices.
        if (area.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // The copy keeps the caller's rectangle from being narrowed by intersectWith.
        region = region.copy();
        if (!region.intersectsWith(area)) {
            return new EmptyEnumerator<ArrayHandle<Float>>();
        }

        region.intersectWith(area);

        // Whole-area regions skip clipping and get the full view regardless of cow.
        if (Rectangle2.isEqual(region, area)) {
            return createFullView(true);
        }

        // Example: area left 10, top 20, width 8, and region left 12, top 21, right 15, bottom 23
        // give start = 8*1 + 2 = 10.
        final long start = (long) area.getWidth() * (region.getTop() - area.getTop()) + region.getLeft() - area.getLeft();
        // Same example: 8*3 + 15 - 18 - 10 = 11, ending one past the pixel at row 22, column 14
        // (index 20).
        final long count = (long) area.getWidth() * (region.getBottom() - area.getTop()) + region.getRight() - area.getRight() - start;
        // Built with cow true and avoidByteBufferSpecificStuff false; cow only picks the wrapper
        // below.
        final IGenericArray<ArrayHandle<Float>> iterator = createRangeView(start, count, true, false);
        if (cow) {
            // The tile iterator additionally gets the buffer's context.
            return new FloatTileIterator(region, area, iterator.iterator(), getContext());
        }

        return new FloatRegionIterator(region, area, iterator.iterator());
    }

    public static void copy(FloatBuffer sourceBuffer, int sourceIdx, FloatBuffer destBuffer, int componentIdx, int count) {
        // Null checks come first; the int[] overloads forward a null array so it fails here.
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }
        // Pixel buffers are replaced by their storage so the type tests below match storage
        // classes.
        if (TypeHelper.isInstanceOf(sourceBuffer, FloatPixelBuffer.class)) {
            sourceBuffer = ((FloatPixelBuffer) sourceBuffer).source();
        }
        if (TypeHelper.isInstanceOf(destBuffer, FloatPixelBuffer.class)) {
            destBuffer = ((FloatPixelBuffer) destBuffer).source();
        }

        // Order of paths: both sides IntArrayWrapper means one Array2.copy of the raw arrays, then
        // a FloatArray source copying out, then a FloatArray destination copying in. Only the
        // final loop checks ranges itself.
        if (TypeHelper.isInstanceOf(sourceBuffer, IntArrayWrapper.class) && TypeHelper.isInstanceOf(destBuffer, IntArrayWrapper.class)) {
            Array2.copy(sourceBuffer.getArray(), sourceIdx, destBuffer.getArray(), componentIdx, count);
        } else if (TypeHelper.isInstanceOf(sourceBuffer, FloatArray.class)) {
            ((FloatArray) sourceBuffer).copyRangeTo(sourceIdx, destBuffer, componentIdx, count);
        } else if (TypeHelper.isInstanceOf(destBuffer, FloatArray.class)) {
            ((FloatArray) destBuffer).copyRangeFrom(componentIdx, sourceBuffer, sourceIdx, count);
        } else {
            // Both ranges are checked before any element is written.
            MemoryLimits.checkRange(sourceBuffer, sourceIdx, count);
            MemoryLimits.checkRange(destBuffer, componentIdx, count);

            int sIx = sourceIdx;
            int dIx = componentIdx;
            // Nothing is copied when count is zero or negative.
            while (count-- > 0) {
                destBuffer.setFloat(dIx++, sourceBuffer.getFloat(sIx++));
            }
        }
    }

    public static void copy(int[] sourceBuffer, int sourceIdx, FloatBuffer destinationBuffer, int componentIdx, int count) {
        // A non-null array is wrapped so it fits the FloatBuffer overload.
        copy(sourceBuffer != null ? new IntArrayWrapper(sourceBuffer) : null, sourceIdx, destinationBuffer, componentIdx, count);
    }

    public static void copy(FloatBuffer sourceBuffer, int sourceIdx, int[] destinationBuffer, int componentIdx, int count) {
        copy(sourceBuffer, sourceIdx, destinationBuffer != null ? new IntArrayWrapper(destinationBuffer) : null, componentIdx, count);
    }

    @Override
    public IArray getBuffer() {
        // Same object as source(), exposed as IArray.
        return this.source();
    }
}
