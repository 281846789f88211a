/*
 * Forwards int element access and stream reads and writes to an inner Argb32Raster obtained from
 * the PixelBuffer base. getArea maps a rectangle onto the buffer's row-major layout and returns
 * nothing, all elements, or a linear range that a tile iterator trims to the area's rows. copyInts
 * unwraps views and copies by the cheapest path the storage types allow: System.arraycopy between
 * two pixel IntArray objects, a range copy offered by the other IntArray type, or an element loop
 * after both ranges are validated. copyFromArray and copyToArray wrap plain int arrays so they can
 * enter that same dispatch.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.shared.imaging.internal.callbacks.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.core.shared.imaging.internal.pixels.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.EmptyIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.IntTileIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.IntegerRectIterator;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

@Marker
public class IntBufferView extends PixelBuffer<Integer> implements Argb32Raster {
    public IntBufferView(BufferSource source, MemoryManager memoryManager, long size, boolean initialize, Integer fillValue, BufferCallback callback) {
        // Integer.TYPE is passed as the element type; the constructors differ only in giving the
        // extent as a count or as a rectangle.
        super(Integer.TYPE, source, memoryManager, size, initialize, fillValue, callback);
    }

    public IntBufferView(BufferSource source, MemoryManager memoryManager, Rectangle2 bounds, boolean initialize, Integer fillValue, BufferCallback callback) {
        super(Integer.TYPE, source, memoryManager, bounds, initialize, fillValue, callback);
    }

    /**
     * All four accessors forward to the inner raster without extra checks, so errors for bad
     * indices come from that raster.
     */
    @Override
    public int getInt(int index) {
        return this.computeChunkSize().getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        this.computeChunkSize().setInt(index, value);
    }

    @Override
    public int getIntAt(long index) {
        return this.computeChunkSize().getIntAt(index);
    }

    @Override
    public void setIntAt(long index, int value) {
        this.computeChunkSize().setIntAt(index, value);
    }

    // Returns the wrapped storage that all element access is delegated to.
    public Argb32Raster computeChunkSize() {
        return (Argb32Raster) super.getInner();
    }

    @Override
    public final BufferIterable<ArraySegment<Integer>> getArea(Rectangle2 region, boolean useCursor) {
        Rectangle2 bounds = this.getBounds();
        // Empty bounds give no width or origin for the offset arithmetic below, so area requests
        // throw instead.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        } else if (!region.intersects(bounds)) {
            return new EmptyIterator<>();
        } else {
            // Clipping a copy keeps intersectWith from changing the caller's rectangle.
            Rectangle2 area = region.copy();
            area.intersectWith(bounds);
            if (Rectangle2.areEqual(area, bounds)) {
                // If the area covers the full bounds, all elements are returned without trimming.
                return this.getAll(true);
            } else {
                // Linear offsets of the first and past-the-last element of the area within the buffer.
                long origin = (long) (area.getTop() - bounds.getTop()) * bounds.getWidth() + area.getLeft() - bounds.getLeft();
                // Example: bounds at left 10, top 20 with width 100 and area from left 15, top 22
                // to right 40, bottom 24 give origin 2*100+5 = 205 and length 4*100+40-110-205 =
                // 125, covering offsets 205 to 329, which is column 30 of the area's last row.
                long length = (long) (area.getBottom() - bounds.getTop()) * bounds.getWidth() + area.getRight() - bounds.getRight() - origin;
                BufferIterable<ArraySegment<Integer>> iterable = this.getRange(origin, length, true, false);
                // useCursor chooses the tile iterator, which is also given this buffer's owner,
                // over the plain rect iterator.
                return (BufferIterable<ArraySegment<Integer>>) (useCursor ? new IntTileIterator(area, bounds, iterable.iterator(), this.getOwner()) : new IntegerRectIterator(area, bounds, iterable.iterator()));
            }
        }
    }

    @Override
    public final void writeAll(Stream2 stream) {
        // Writes the whole buffer by starting at offset 0 and using getCount as the count.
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

    /**
     * Null checks come first, so a null array passed through copyFromArray or copyToArray is
     * reported under sourceBuffer or destinationBuffer.
     */
    public static void copyInts(Argb32Raster source, long sourceIndex, Argb32Raster destination, long destinationIndex, long count) {
        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        } else if (destination == null) {
            throw new ArgumentNullException("destinationBuffer");
        } else {
            // After unwrapping, a view over a plain IntArray can use the bulk copy.
            if (TypeHelper.isInstanceOf(source, IntBufferView.class)) {
                source = ((IntBufferView) source).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(destination, IntBufferView.class)) {
                destination = ((IntBufferView) destination).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(source, IntArray.class) && TypeHelper.isInstanceOf(destination, IntArray.class)) {
                // On this path the long indices and the count are narrowed to int for
                // System.arraycopy.
                System.arraycopy(source.getArray(), (int) sourceIndex, destination.getArray(), (int) destinationIndex, (int) count);
            } else if (TypeHelper.isInstanceOf(source, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.IntArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.IntArray) source).copyRangeTo(sourceIndex, destination, destinationIndex, count);
            } else if (TypeHelper.isInstanceOf(destination, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.IntArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.IntArray) destination).copyRangeFrom(destinationIndex, source, sourceIndex, count);
            } else {
                // The fallback checks both ranges up front, so a bad range fails before any
                // element is copied.
                BufferUtils.validateRange(source, sourceIndex, count);
                BufferUtils.validateRange(destination, destinationIndex, count);

                // Post-decrement makes exactly count iterations; count 2 copies source indices s
                // and s+1 to d and d+1.
                while (count-- > 0L) {
                    destination.setIntAt(destinationIndex++, source.getIntAt(sourceIndex++));
                }
            }
        }
    }

    public static void copyFromArray(int[] source, long sourceIndex, Argb32Raster destination, long destinationIndex, long count) {
        // A null array is passed on as null so copyInts raises its ArgumentNullException.
        copyInts(source != null ? new IntArray(source) : null, sourceIndex, destination, destinationIndex, count);
    }

    public static void copyToArray(Argb32Raster source, long sourceIndex, int[] destination, long destinationIndex, long count) {
        // A null array is passed on as null and copyInts rejects it as destinationBuffer.
        copyInts(source, sourceIndex, destination != null ? new IntArray(destination) : null, destinationIndex, count);
    }

    @Override
    public BufferBase getInner() {
        // Returns computeChunkSize, which reads super.getInner, so this override avoids calling
        // itself.
        return this.computeChunkSize();
    }
}
