/*
 * Int pixel buffer whose element accessors forward to its backing IntBuffer, with rectangular
 * region views and static bulk copies on top. createRegionView clips a rectangle against the
 * buffer's area, turns the clip into a linear range view and wraps it in a tile or region
 * iterator. The copy overloads unwrap pixel buffers to their backing storage, then take a plain
 * array copy, a range copy on an IntArrayBase, or a checked element loop. The int[] overloads wrap
 * arrays in IntArrayAccessor and reuse the same route.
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
import com.belvovio.viewer.internal.vendor.engine.ps.internal.arraybase.IntArrayBase;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.region.EmptyEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.IntTileIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.IntegerRegionIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;

public class IntPixelBuffer extends PixelBuffer<Integer> implements IntBuffer {
    public IntPixelBuffer(Guid2 id, MemoryScope scope, long length, boolean init, Integer value) {
        // The primitive int.class is passed up as the element type, while the generic parameter
        // stays the boxed Integer.
        super(int.class, id, scope, length, init, value);
    }

    public IntPixelBuffer(Guid2 id, MemoryScope scope, Rectangle2 area, boolean init, Integer value) {
        super(int.class, id, scope, area, init, value);
    }

    @Override
    public int getValue(int index) {
        return getIntBuffer().getValue(index);
    }

    @Override
    public void setValue(int index, int value) {
        getIntBuffer().setValue(index, value);
    }

    @Override
    public int getValue(long index) {
        return getIntBuffer().getValue(index);
    }

    @Override
    public void setValue(long index, int value) {
        getIntBuffer().setValue(index, value);
    }

    /**
     * Calls super.getBuffer() rather than getBuffer(), because the getBuffer override below
     * delegates here and would otherwise recurse without end.
     */
    public IntBuffer getIntBuffer() {
        return (IntBuffer) super.getBuffer();
    }

    @Override
    public final IGenericArray<ArrayHandle<Integer>> createRegionView(Rectangle2 region, boolean writable) {
        Rectangle2 viewArea = getArea();
        // An empty area gives no width for mapping rows to offsets, so region operations are
        // refused.
        if (viewArea.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        if (!region.intersectsWith(viewArea)) {
            return new EmptyEnumerator<ArrayHandle<Integer>>();
        }

        // The intersection is taken on a copy, so intersectWith is not applied to the caller's
        // rectangle. A clip equal to the whole area returns the full view without offset
        // arithmetic.
        Rectangle2 intersection = region.copy();
        intersection.intersectWith(viewArea);
        if (Rectangle2.isEqual(intersection, viewArea)) {
            return createFullView(true);
        }

        // Offsets are row-major over the area's width, and the cast makes the multiplication long.
        // For example, an area at (0,0) with width 10 and a clip with top 3 and left 2 gives
        // 10*3+2 = 32.
        long startOffset = (long) viewArea.getWidth() * (intersection.getTop() - viewArea.getTop()) + intersection.getLeft() - viewArea.getLeft();
        // Continuing the example, clip bottom 5, clip right 7 and area right 10 give 10*5+7-10 =
        // 47, so the range view covers 47-32 = 15 elements from offset 32.
        long endOffset = (long) viewArea.getWidth() * (intersection.getBottom() - viewArea.getTop()) + intersection.getRight() - viewArea.getRight();
        long length = endOffset - startOffset;
        IGenericArray<ArrayHandle<Integer>> viewIterator = createRangeView(startOffset, length, true, false);

        // Only the writable branch also receives the memory scope; the read-only iterator gets
        // just the clip, the area and the range iterator.
        if (writable) {
            return new IntTileIterator(intersection, viewArea, viewIterator.iterator(), getScope());
        } else {
            return new IntegerRegionIterator(intersection, viewArea, viewIterator.iterator());
        }
    }

    @Override
    public IArray getBuffer() {
        return getIntBuffer();
    }

    public static void copy(IntBuffer sourceBuffer, long sourceIndex, IntBuffer destinationBuffer, long destinationIndex, long count) {
        // Null checks run before any unwrapping, so a null array passed to the int[] overloads is
        // reported under the buffer parameter name.
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Pixel buffers are replaced by their backing buffer so that the type tests below see the
        // real storage class.
        if (TypeHelper.isInstance(sourceBuffer, IntPixelBuffer.class)) {
            sourceBuffer = ((IntPixelBuffer) sourceBuffer).getIntBuffer();
        }

        if (TypeHelper.isInstance(destinationBuffer, IntPixelBuffer.class)) {
            destinationBuffer = ((IntPixelBuffer) destinationBuffer).getIntBuffer();
        }

        // When both sides wrap plain arrays, a single array copy is used. Indexes and count are
        // narrowed to int, so they must fit in int range.
        if (TypeHelper.isInstance(sourceBuffer, IntArrayAccessor.class) && TypeHelper.isInstance(destinationBuffer, IntArrayAccessor.class)) {
            Array2.copy(sourceBuffer.getArray(), (int) sourceIndex, destinationBuffer.getArray(), (int) destinationIndex, (int) count);
        } else if (TypeHelper.isInstance(sourceBuffer, IntArrayBase.class)) {
            ((IntArrayBase) sourceBuffer).copyRangeTo(sourceIndex, destinationBuffer, destinationIndex, count);
        } else if (TypeHelper.isInstance(destinationBuffer, IntArrayBase.class)) {
            ((IntArrayBase) destinationBuffer).copyRangeFrom(destinationIndex, sourceBuffer, sourceIndex, count);
        } else {
            // Fallback for other IntBuffer types: both ranges are checked before any write, then
            // elements move one at a time. For example, sourceIndex 4 with count 3 copies source
            // 4, 5 and 6 to destinationIndex through destinationIndex+2.
            MemoryLimits.checkRange(sourceBuffer, sourceIndex, count);
            MemoryLimits.checkRange(destinationBuffer, destinationIndex, count);
            long limit = sourceIndex + count;
            for (long i = sourceIndex, j = destinationIndex; i < limit; i++, j++) {
                destinationBuffer.setValue(j, sourceBuffer.getValue(i));
            }
        }
    }

    public static void copy(int[] sourceArray, long sourceIndex, IntBuffer destinationBuffer, long destinationIndex, long count) {
        copy(sourceArray != null ? new IntArrayAccessor(sourceArray) : null, sourceIndex, destinationBuffer, destinationIndex, count);
    }

    public static void copy(IntBuffer sourceBuffer, long sourceIndex, int[] destinationArray, long destinationIndex, long count) {
        copy(sourceBuffer, sourceIndex, destinationArray != null ? new IntArrayAccessor(destinationArray) : null, destinationIndex, count);
    }
}
