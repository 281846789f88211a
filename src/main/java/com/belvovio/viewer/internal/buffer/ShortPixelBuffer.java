/*
 * Short pixel buffer whose element accessors forward to its backing ShortBuffer, with rectangular
 * region views and static bulk copies layered on top. A region request is clipped to the buffer's
 * area and mapped to a linear range of offsets. That range is wrapped in a tile iterator when
 * writable or a region iterator when read-only. The copy overloads strip pixel-buffer wrappers,
 * then use a direct array copy, a range copy on a ShortArrayBase, or a checked element loop. The
 * short[] overloads wrap arrays in ShortArrayAccessor first.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.engine.ps.framework.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.arraybase.ShortArrayBase;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.ShortArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.region.EmptyEnumerator;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.region.ShortTileIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.ShortRegionIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;

public class ShortPixelBuffer extends PixelBuffer<Short> implements ShortBuffer {
    public ShortPixelBuffer(Guid2 id, MemoryScope scope, long length, boolean init, Short value) {
        // The primitive short.class is passed as the element type, while the generic parameter is
        // the boxed Short.
        super(short.class, id, scope, length, init, value);
    }

    public ShortPixelBuffer(Guid2 id, MemoryScope scope, Rectangle2 area, boolean init, Short value) {
        super(short.class, id, scope, area, init, value);
    }

    @Override
    public short getValue(int index) {
        return getShortBuffer().getValue(index);
    }

    @Override
    public void setValue(int index, short value) {
        getShortBuffer().setValue(index, value);
    }

    @Override
    public short getValue(long index) {
        return getShortBuffer().getValue(index);
    }

    @Override
    public void setValue(long index, short value) {
        getShortBuffer().setValue(index, value);
    }

    /**
     * Uses super.getBuffer() deliberately: the getBuffer override returns this method's result, so
     * calling the override here would recurse.
     */
    public ShortBuffer getShortBuffer() {
        return (ShortBuffer) super.getBuffer();
    }

    @Override
    public final IGenericArray<ArrayHandle<Short>> createRegionView(Rectangle2 region, boolean writable) {
        Rectangle2 viewArea = getArea();
        // Without a non-empty area there is no width for the row-to-offset mapping, so rectangle
        // operations throw.
        if (viewArea.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        if (!region.intersectsWith(viewArea)) {
            return new EmptyEnumerator<ArrayHandle<Short>>();
        }

        // The clip is taken with Rectangle2.intersect. A clip equal to the whole area skips the
        // offset arithmetic and returns the full view.
        Rectangle2 intersection = Rectangle2.intersect(region, viewArea);
        if (Rectangle2.isEqual(intersection, viewArea)) {
            return createFullView(true);
        }

        // The long cast keeps width times row count in long arithmetic. For example, an area at
        // (0,0) with width 8 and a clip with top 2 and left 1 gives 8*2+1 = 17.
        long startOffset = (long) viewArea.getWidth() * (intersection.getTop() - viewArea.getTop()) + intersection.getLeft() - viewArea.getLeft();
        // Continuing the example, clip bottom 4, clip right 5 and area right 8 give 8*4+5-8 = 29,
        // so the range length is 29-17 = 12.
        long endOffset = (long) viewArea.getWidth() * (intersection.getBottom() - viewArea.getTop()) + intersection.getRight() - viewArea.getRight();
        long length = endOffset - startOffset;
        IGenericArray<ArrayHandle<Short>> viewIterator = createRangeView(startOffset, length, true, false);

        // Only the writable branch receives the memory scope; the read-only branch gets the clip,
        // the area and the range iterator.
        if (writable) {
            return new ShortTileIterator(intersection, viewArea, viewIterator.iterator(), getScope());
        } else {
            return new ShortRegionIterator(intersection, viewArea, viewIterator.iterator());
        }
    }

    @Override
    public IArray getBuffer() {
        return getShortBuffer();
    }

    public static void copy(ShortBuffer sourceBuffer, long sourceIndex, ShortBuffer destinationBuffer, long destinationIndex, long count) {
        // Checked before unwrapping, so null arrays given to the short[] overloads fail here under
        // the buffer parameter names.
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Unwrapping exposes the backing storage, which lets the fast paths below match its
        // concrete type.
        if (TypeHelper.isInstance(sourceBuffer, ShortPixelBuffer.class)) {
            sourceBuffer = ((ShortPixelBuffer) sourceBuffer).getShortBuffer();
        }

        if (TypeHelper.isInstance(destinationBuffer, ShortPixelBuffer.class)) {
            destinationBuffer = ((ShortPixelBuffer) destinationBuffer).getShortBuffer();
        }

        // Fastest path, used when both sides wrap plain arrays. Indexes and count are narrowed to
        // int, so they must fit in int range.
        if (TypeHelper.isInstance(sourceBuffer, ShortArrayAccessor.class) && TypeHelper.isInstance(destinationBuffer, ShortArrayAccessor.class)) {
            Array2.copy(sourceBuffer.getArray(), (int) sourceIndex, destinationBuffer.getArray(), (int) destinationIndex, (int) count);
        } else if (TypeHelper.isInstance(sourceBuffer, ShortArrayBase.class)) {
            ((ShortArrayBase) sourceBuffer).copyRangeTo(sourceIndex, destinationBuffer, destinationIndex, count);
        } else if (TypeHelper.isInstance(destinationBuffer, ShortArrayBase.class)) {
            ((ShortArrayBase) destinationBuffer).copyRangeFrom(destinationIndex, sourceBuffer, sourceIndex, count);
        } else {
            // Generic path: both ranges are checked up front, then elements copy one by one. For
            // example, sourceIndex 0, count 2 and destinationIndex 5 write destination 5 and 6.
            MemoryLimits.checkRange(sourceBuffer, sourceIndex, count);
            MemoryLimits.checkRange(destinationBuffer, destinationIndex, count);
            long limit = sourceIndex + count;
            for (long i = sourceIndex, j = destinationIndex; i < limit; i++, j++) {
                destinationBuffer.setValue(j, sourceBuffer.getValue(i));
            }
        }
    }

    public static void copy(short[] sourceArray, long sourceIndex, ShortBuffer destinationBuffer, long destinationIndex, long count) {
        copy(sourceArray != null ? new ShortArrayAccessor(sourceArray) : null, sourceIndex, destinationBuffer, destinationIndex, count);
    }

    public static void copy(ShortBuffer sourceBuffer, long sourceIndex, short[] destinationArray, long destinationIndex, long count) {
        copy(sourceBuffer, sourceIndex, destinationArray != null ? new ShortArrayAccessor(destinationArray) : null, destinationIndex, count);
    }
}
