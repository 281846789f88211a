/*
 * Forwards every element read and write and every stream transfer to an inner byte storage object
 * obtained from the PixelBuffer base. getArea turns a rectangle into an iteration over array
 * segments: nothing when there is no overlap, the whole buffer when the clipped area covers it, or
 * otherwise a linear range trimmed to the area's rows by a tile iterator. The static copy helpers
 * first replace views with their inner storage, then pick a path by storage type: one
 * System.arraycopy, a range copy offered by either side, or an element-by-element loop.
 * allocateStorage resizes the inner storage only when the requested length differs from the
 * current count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.shared.imaging.internal.array.ByteArray;
import com.belvovio.viewer.internal.core.shared.imaging.internal.callbacks.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.ByteRasterIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.ByteRectIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.EmptyIterator;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ByteBufferView extends com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer<Byte> implements ByteBuffer2 {
    /**
     * Both constructors hand byte.class to PixelBuffer as the element type; they differ only in
     * whether the extent is an element count or a bounding rectangle.
     */
    public ByteBufferView(BufferSource source, MemoryManager memoryManager, long size, boolean initialize, Byte fillValue, BufferCallback callback) {
        super(byte.class, source, memoryManager, size, initialize, fillValue, callback);
    }

    public ByteBufferView(BufferSource source, MemoryManager memoryManager, Rectangle2 bounds, boolean initialize, Byte fillValue, BufferCallback callback) {
        super(byte.class, source, memoryManager, bounds, initialize, fillValue, callback);
    }

    /**
     * Copies the first count bytes of source to the start of destination through the general
     * overload, with both indices set to zero.
     */
    public static void copyBytes(ByteBuffer2 source, ByteBufferView destination, long count) {
        copyBytes(source, 0L, destination, 0L, count);
    }

    /**
     * Each accessor forwards to the inner storage, so index checks and meaning come from that
     * storage; the int-index and long-index forms map to their own inner methods.
     */
    @Override
    public byte getByte(int index) {
        return this.computeChunkSize().getByte(index);
    }

    @Override
    public void setByte(int index, byte value) {
        this.computeChunkSize().setByte(index, value);
    }

    @Override
    public final byte getByteAt(long index) {
        return this.computeChunkSize().getByteAt(index);
    }

    @Override
    public final void setByteAt(long index, byte value) {
        this.computeChunkSize().setByteAt(index, value);
    }

    // Returns the wrapped storage that all element access is delegated to.
    public ByteBuffer2 computeChunkSize() {
        return (ByteBuffer2) super.getInner();
    }

    @Override
    public BufferIterable<ArraySegment<Byte>> getArea(Rectangle2 region, boolean useCursor) {
        Rectangle2 bounds = this.getBounds();
        // A buffer with empty bounds has no two-dimensional layout, so rectangular access is
        // refused.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        } else {
            // The region is copied because intersectWith below changes a rectangle in place, and
            // the caller's rectangle must stay as it was.
            Rectangle2 area = region.copy();
            if (!area.intersects(bounds)) {
                return new EmptyIterator<>();
            } else {
                area.intersectWith(bounds);
                // If the clipped area equals the bounds, iteration over every element replaces the
                // trimmed range.
                if (Rectangle2.areEqual(area, bounds)) {
                    return this.getAll(true);
                } else {
                    // Linear offsets of the first and past-the-last element of the area within the buffer.
                    long origin = (long) (area.getTop() - bounds.getTop()) * bounds.getWidth() + area.getLeft() - bounds.getLeft();
                    // Example: bounds at 0,0 with width 10 and area from left 2, top 3 to right 5,
                    // bottom 6 give origin 3*10+2 = 32 and length 6*10+5-10-32 = 23, so the range
                    // runs from index 32 to 54, the last pixel of row 5. The range also includes
                    // the columns outside the area in rows 3 and 4, which is why the iterator gets
                    // both area and bounds.
                    long length = (long) (area.getBottom() - bounds.getTop()) * bounds.getWidth() + area.getRight() - bounds.getRight() - origin;
                    BufferIterable<ArraySegment<Byte>> iterable = this.getRange(origin, length, true, false);
                    // With useCursor the raster iterator also gets this buffer's owner; otherwise
                    // the rect iterator gets only the area, the bounds and the range's segments.
                    return (BufferIterable<ArraySegment<Byte>>) (useCursor ? new ByteRasterIterator(area, bounds, iterable.iterator(), this.getOwner()) : new ByteRectIterator(area, bounds, iterable.iterator()));
                }
            }
        }
    }

    public static void copyBytes(ByteBuffer2 source, long sourceIndex, ByteBuffer2 destination, long destinationIndex, long count) {
        // The null checks run before unwrapping, so a null array passed by copyFromArray or
        // copyToArray is reported under the matching parameter name.
        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        } else if (destination == null) {
            throw new ArgumentNullException("destinationBuffer");
        } else {
            // Views are swapped for their inner storage so that a view over a plain ByteArray
            // still reaches the bulk arraycopy path.
            if (TypeHelper.isInstanceOf(source, ByteBufferView.class)) {
                source = ((ByteBufferView) source).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(destination, ByteBufferView.class)) {
                destination = ((ByteBufferView) destination).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(source, ByteArray.class) && TypeHelper.isInstanceOf(destination, ByteArray.class)) {
                // This bulk path narrows the long indices and the count to int.
                System.arraycopy(source.getArray(), (int) sourceIndex, destination.getArray(), (int) destinationIndex, (int) count);
            } else if (TypeHelper.isInstanceOf(source, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray) source).copyRangeTo(sourceIndex, destination, destinationIndex, count);
            } else if (TypeHelper.isInstanceOf(destination, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray) destination).copyRangeFrom(destinationIndex, source, sourceIndex, count);
            } else {
                // In the fallback, both ranges are checked before any byte is written, so a bad
                // range fails before any copying starts.
                BufferUtils.validateRange(source, sourceIndex, count);
                BufferUtils.validateRange(destination, destinationIndex, count);

                // Post-decrement runs the body count times; with count 3, indices i, i+1 and i+2
                // are copied, and a count of zero copies nothing.
                while (count-- > 0L) {
                    destination.setByteAt(destinationIndex++, source.getByteAt(sourceIndex++));
                }
            }
        }
    }

    public static void copyFromArray(byte[] source, long sourceIndex, ByteBuffer2 destination, long destinationIndex, long count) {
        // The array is wrapped in a ByteArray so it can enter copyBytes and match the bulk path
        // when the other side is also a ByteArray.
        copyBytes(source != null ? new ByteArray(source) : null, sourceIndex, destination, destinationIndex, count);
    }

    public static void copyToArray(ByteBuffer2 source, long sourceIndex, byte[] destination, long destinationIndex, long count) {
        copyBytes(source, sourceIndex, destination != null ? new ByteArray(destination) : null, destinationIndex, count);
    }

    @Override
    public final void writeAll(Stream2 stream) {
        // Covers every element, from offset 0 up to getCount.
        this.write(stream, 0L, this.getCount());
    }

    @Override
    public final void write(Stream2 stream, long offset, long count) {
        this.computeChunkSize().write(stream, offset, count);
    }

    @Override
    public final int read(Stream2 stream, long offset, long count) {
        return this.computeChunkSize().read(stream, offset, count);
    }

    public void allocateStorage(long length) {
        // If the requested length equals the current count, nothing happens.
        if (length != this.getCount()) {
            ByteBuffer2 inner = this.computeChunkSize();
            // Only the two known array types can be resized, and each uses its own method; for any
            // other inner type the call leaves the storage unchanged.
            if (inner instanceof ByteArray) {
                ((ByteArray) inner).resize(length);
            } else if (inner instanceof com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.ByteArray) inner).setLength(length);
            }

        }
    }

    @Override
    public BufferBase getInner() {
        // Returns the same object as computeChunkSize, which reads super.getInner, so this
        // override does not call itself.
        return this.computeChunkSize();
    }
}
