/*
 * A pixel buffer of short values that forwards element access to an inner ConditionalOperand and
 * adds area iteration and bulk copies. getArea turns a rectangle into a linear index range within
 * the buffer's bounds and wraps that range as a tile or region iterator. The static copy methods
 * unwrap ShortBuffer arguments to their inner operand, then take a plain array copy, a
 * ShortArrayStorage range copy or a checked element loop. copyFromArray and copyToArray wrap a
 * Java array as ShortArray and then call copy.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.arrays.ShortArrayStorage;
import com.belvovio.viewer.internal.c.a.i.internal.callback.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.EmptyIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.ShortRegionIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.ShortTileIterator;
import com.belvovio.viewer.internal.c.a.i.internal.wrappers.ShortArray;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public class ShortBuffer extends PixelBuffer<Short> implements ConditionalOperand {

    public ShortBuffer(BufferSource memory, MemoryManager owner, long count
            , boolean lockRequired, Short fill, BufferCallback callback) {
        super(short.class, memory, owner, count, lockRequired, fill, callback);
    }

    public ShortBuffer(BufferSource memory, MemoryManager owner,
                       Rectangle2 area, boolean lockRequired, Short filler, BufferCallback callback) {
        super(short.class, memory, owner, area, lockRequired, filler, callback);
    }

    /**
     * The int and long accessors all delegate to the inner operand.
     */
    @Override
    public short getShort(int index) {
        return getInnerOperand().getShort(index);
    }

    @Override
    public void setShort(int index, short value) {
        getInnerOperand().setShort(index, value);
    }

    @Override
    public short getShortAt(long index) {
        return getInnerOperand().getShortAt(index);
    }


    @Override
    public void setShortAt(long index, short value) {
        getInnerOperand().setShortAt(index, value);
    }

    /**
     * Reads the inherited PixelBuffer getInner rather than the override below, which calls back
     * into this method and would recurse.
     */
    public ConditionalOperand getInnerOperand() {
        return (ConditionalOperand) super.getInner();
    }

    @Override
    public final BufferIterable<ArraySegment<Short>> getArea(Rectangle2 area
            , boolean tiled) {
        final Rectangle2 bounds = getBounds();
        // Empty bounds leave no rectangle to index, so area requests are refused. An area that
        // does not overlap the bounds yields an empty iterator rather than an error.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        if (!area.intersects(bounds)) {
            return new EmptyIterator<>();
        }

        Rectangle2 intersection = Rectangle2.intersect(area, bounds);
        // If the area covers the whole buffer, all of it is returned at once without range
        // arithmetic.
        if (Rectangle2.areEqual(intersection, bounds)) {
            return getAll(true);
        }

        // Rows are bounds.getWidth() elements wide. Example: bounds at left 10, top 20, width 100
        // and an intersection at left 15, top 22 give startIndex 100 × 2 + 5 = 205.
        long startIndex = (long) bounds.getWidth() * (intersection.getTop() - bounds.getTop()) + intersection.getLeft() - bounds.getLeft();    //element index within the matrix from which the source begins
        long count = (long) bounds.getWidth() * (intersection.getBottom() - bounds.getTop()) + intersection.getRight() - bounds.getRight() - startIndex;    //the number of elements within the matrix from source starting index to region end
        BufferIterable<ArraySegment<Short>> source = getRange(startIndex, count, true, false);

        // Both iterators get the intersection and bounds along with the segment iterator; only the
        // tiled one also gets the memory owner.
        if (tiled) {
            return new ShortTileIterator(intersection, bounds, source.iterator(), getOwner());
        } else {
            return new ShortRegionIterator(intersection, bounds, source.iterator());
        }
    }

    public static void copy(ConditionalOperand source, long sPos, ConditionalOperand destination, long dPos, long length) {
        // Null checks come before unwrapping, so a null array passed to copyFromArray or
        // copyToArray is also rejected here.
        if (source == null)
            throw new ArgumentNullException("sourceBuffer");
        if (destination == null)
            throw new ArgumentNullException("destinationBuffer");

        ConditionalOperand s = source;
        ConditionalOperand d = destination;
        // Unwrapping lets an inner ShortArray or ShortArrayStorage reach the faster paths below.
        if (TypeHelper.isInstanceOf(s, ShortBuffer.class)) {
            s = ((ShortBuffer) s).getInnerOperand();
        }
        if (TypeHelper.isInstanceOf(d, ShortBuffer.class)) {
            d = ((ShortBuffer) d).getInnerOperand();
        }

        if (TypeHelper.isInstanceOf(s, ShortArray.class) && TypeHelper.isInstanceOf(d, ShortArray.class)) {
            // Both sides are plain short arrays here, so positions and length are narrowed to int
            // and System.arraycopy does the bounds checks.
            System.arraycopy(s.<short[]>getArray(), (int) sPos, d.<short[]>getArray(), (int) dPos, (int) length);
        } else if (TypeHelper.isInstanceOf(s, ShortArrayStorage.class)) {
            ((ShortArrayStorage) s).copyRangeTo(sPos, d, dPos, length);
        } else if (TypeHelper.isInstanceOf(d, ShortArrayStorage.class)) {
            ((ShortArrayStorage) d).copyRangeFrom(dPos, s, sPos, length);
        } else {
            // This fallback is the only branch that validates ranges itself before copying one
            // element at a time; a length of 0 copies nothing.
            BufferUtils.validateRange(s, sPos, length);
            BufferUtils.validateRange(d, dPos, length);

            while (length-- > 0) {
                d.setShortAt(dPos++, s.getShortAt(sPos++));
            }
        }
    }

    public static void copyFromArray(short[] source, long sPos, ConditionalOperand destination, long dPos, long length) {
        ConditionalOperand s = null;
        if (source != null) {
            s = new ShortArray(source);
        }

        copy(s, sPos, destination, dPos, length);
    }

    public static void copyToArray(ConditionalOperand source, long sPos, short[] destination, long dPos, long length) {
        ConditionalOperand d = null;
        if (destination != null) {
            d = new ShortArray(destination);
        }
        copy(source, sPos, d, dPos, length);
    }

    @Override
    public BufferBase getInner() {
        return getInnerOperand();
    }
}
