/*
 * Stores byte pixels, either as a flat run of a given length or as a rectangle laid out row after
 * row, and forwards byte reads, writes and stream transfers to the storage object held by
 * PixelBuffer. The static copy overloads move bytes between ByteSource objects and plain byte
 * arrays. They first unwrap pixel buffers to their storage and then pick a bulk, self-copying or
 * element-by-element path from the storage types. createRegionView maps a clipped rectangle onto
 * one linear index range of the storage and wraps that range view in a tile or region iterator.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.ByteArrayWrapper;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ByteArray;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.core.lib.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.region.ByteRegionIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.ByteTileIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.EmptyEnumerator;
import com.belvovio.viewer.internal.core.lib.ps.runtime.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.core.lib.ps.runtime.io.ImageSource;

public class BytePixelBuffer extends PixelBuffer<Byte> implements ByteSource {

    /**
     * The flat-length form. chunked becomes PixelBuffer's fallback flag, which lets storage
     * creation switch to limited storage when a plain array cannot be allocated.
     */
    public BytePixelBuffer(Guid2 key, MemoryScope scope, long len, boolean chunked, Byte defaultValue) {
        super(byte.class, key, scope, len, chunked, defaultValue);
    }

    /**
     * The rectangle form. The pixel count becomes width times height of the normalized area.
     */
    public BytePixelBuffer(Guid2 key, MemoryScope scope, Rectangle2 area, boolean chunked, Byte defaultValue) {
        super(byte.class, key, scope, area, chunked, defaultValue);
    }

    /**
     * Copies from index 0 of the source to index 0 of the destination.
     */
    public static void copy(ByteSource sourceBuffer, BytePixelBuffer destBuffer, long count) {
        copy(sourceBuffer, 0, destBuffer, 0, count);
    }

    @Override
    public byte getByte(int idx) {
        return this.source().getByte(idx);
    }

    @Override
    public void setByte(int idx, byte value) {
        this.source().setByte(idx, value);
    }

    @Override
    public final byte getByte(long idx) {
        return this.source().getByte(idx);
    }

    @Override
    public final void setByte(long idx, byte value) {
        this.source().setByte(idx, value);
    }

    /**
     * Calls super.getBuffer() rather than the getBuffer override below. That override itself calls
     * source(), so calling it here would recurse without end.
     */
    public ByteSource source() {
        return (ByteSource) super.getBuffer();
    }

    @Override
    public IGenericArray<ArrayHandle<Byte>> createRegionView(Rectangle2 region, boolean cow) {
        // An empty area gives no row layout to map a region onto.
        Rectangle2 area = getArea();
        if (area.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // Works on a copy so intersectWith below does not narrow the caller's rectangle.
        region = region.copy();
        if (!region.intersectsWith(area)) {
            return new EmptyEnumerator<ArrayHandle<Byte>>();
        }

        region.intersectWith(area);

        // A region equal to the whole area needs no clipping, so the full view is returned
        // whatever cow is.
        if (Rectangle2.isEqual(region, area)) {
            return createFullView(true);
        }

        // start is the linear index of the region's top-left pixel. Example: area left 0, top 0,
        // width 10, and region left 2, top 3, right 5, bottom 6 give 10*3 + 2 = 32.
        final long start = (long) area.getWidth() * (region.getTop() - area.getTop()) + region.getLeft() - area.getLeft();
        // start + count is one past the region's bottom-right pixel. For the same example, 10*6 +
        // 5 - 10 = 55 and 55 - 32 = 23 pixels, which includes the out-of-region columns on the
        // rows in between.
        final long count = (long) area.getWidth() * (region.getBottom() - area.getTop()) + region.getRight() - area.getRight() - start;
        // The range view is always built with cow true and avoidByteBufferSpecificStuff false; the
        // cow argument only chooses the wrapper below.
        final IGenericArray<ArrayHandle<Byte>> iterator = createRangeView(start, count, true, false);
        if (cow) {
            // Only the tile iterator also receives the buffer's context.
            return new ByteTileIterator(region, area, iterator.iterator(), getContext());
        }

        return new ByteRegionIterator(region, area, iterator.iterator());
    }

    public static void copy(ByteSource sourceBuffer, long sourceIdx, ByteSource destBuffer, long componentIdx, long count) {
        // The byte[] overloads pass a null array through unchanged, so the null error is raised
        // here.
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }
        // Unwrapping lets the type tests below see the real storage classes instead of the
        // pixel-buffer wrapper.
        if (TypeHelper.isInstanceOf(sourceBuffer, BytePixelBuffer.class)) {
            sourceBuffer = ((BytePixelBuffer) sourceBuffer).source();
        }
        if (TypeHelper.isInstanceOf(destBuffer, BytePixelBuffer.class)) {
            destBuffer = ((BytePixelBuffer) destBuffer).source();
        }

        // Paths are tried in order. If both sides are IntArrayAccessor, the raw arrays are
        // bulk-copied with indices and count narrowed to int. Otherwise a ByteArray source copies
        // itself out, or else a ByteArray destination copies itself in. Only the last branch
        // checks ranges here.
        if (TypeHelper.isInstanceOf(sourceBuffer, IntArrayAccessor.class) && TypeHelper.isInstanceOf(destBuffer, IntArrayAccessor.class)) {
            Array2.copy(sourceBuffer.getArray(), (int) sourceIdx, destBuffer.getArray(), (int) componentIdx, (int) count);
        } else if (TypeHelper.isInstanceOf(sourceBuffer, ByteArray.class)) {
            ((ByteArray) sourceBuffer).copyRangeTo(sourceIdx, destBuffer, componentIdx, count);
        } else if (TypeHelper.isInstanceOf(destBuffer, ByteArray.class)) {
            ((ByteArray) destBuffer).copyRangeFrom(componentIdx, sourceBuffer, sourceIdx, count);
        } else {
            // Both ranges are checked before the first byte is written.
            MemoryLimits.checkRange(sourceBuffer, sourceIdx, count);
            MemoryLimits.checkRange(destBuffer, componentIdx, count);

            long sIx = sourceIdx;
            long dIx = componentIdx;
            // A count of zero or less copies nothing.
            while (count-- > 0) {
                destBuffer.setByte(dIx++, sourceBuffer.getByte(sIx++));
            }
        }
    }

    public static void copy(byte[] sourceBuffer, long sourceIdx, ByteSource destinationBuffer, long componentIdx, long count) {
        // Wraps a non-null array so it can take part in the ByteSource copy above.
        copy(sourceBuffer != null ? new ByteArrayWrapper(sourceBuffer) : null, sourceIdx, destinationBuffer, componentIdx, count);
    }

    public static void copy(ByteSource sourceBuffer, long sourceIdx, byte[] destinationBuffer, long componentIdx, long count) {
        copy(sourceBuffer, sourceIdx, destinationBuffer != null ? new ByteArrayWrapper(destinationBuffer) : null, componentIdx, count);
    }

    @Override
    public final void readFrom(ImageSource source) {
        this.readFrom(source, 0, this.getLongLength());
    }

    @Override
    public final void readFrom(ImageSource source, long bufferIdx, long count) {
        this.source().readFrom(source, bufferIdx, count);
    }

    @Override
    public final int writeTo(ImageSource dest, long bufferIdx, long count) {
        return this.source().writeTo(dest, bufferIdx, count);
    }

    /**
     * Returns at once when the length already matches. Otherwise only ByteArrayWrapper and
     * ByteArray storage are resized, and any other storage is left unchanged.
     */
    public void setLength(long newLen) {
        if (newLen == this.getLongLength()) {
            return;
        }
        ByteSource src = this.source();
        if (src instanceof ByteArrayWrapper) {
            ((ByteArrayWrapper) src).setLength(newLen);
        } else if (src instanceof ByteArray) {
            ((ByteArray) src).setLength(newLen);
        }
    }

    @Override
    public IArray getBuffer() {
        // Returns the same object as source(), typed as IArray.
        return this.source();
    }
}
