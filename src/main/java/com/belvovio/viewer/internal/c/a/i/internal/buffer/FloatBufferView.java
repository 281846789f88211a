/*
 * Forwards float element access to an inner storage object obtained from the PixelBuffer base and
 * adds rectangular iteration and static copy helpers. getArea clips a region to the buffer bounds
 * and returns nothing, the whole buffer, or a linear range that a tile iterator trims to the
 * area's rows. copyFloats unwraps views to their inner storage, then uses System.arraycopy when
 * both sides are plain FloatArray objects, a range copy from either side's other array type, or a
 * checked element loop. The array helpers wrap int arrays in FloatArray objects before handing
 * them to copyFloats.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.shared.imaging.internal.array.FloatArray;
import com.belvovio.viewer.internal.core.shared.imaging.internal.callbacks.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.EmptyIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.FloatRectIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.FloatTileIterator;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public class FloatBufferView extends PixelBuffer<Float> implements FloatStorage {
    public FloatBufferView(BufferSource source, MemoryManager memoryManager, long size, boolean initialize, Float fillValue, BufferCallback callback) {
        // Float.TYPE is passed as the element type; one constructor sizes the buffer by element
        // count and the other by a bounding rectangle.
        super(Float.TYPE, source, memoryManager, size, initialize, fillValue, callback);
    }

    public FloatBufferView(BufferSource source, MemoryManager memoryManager, Rectangle2 bounds, boolean initialize, Float fillValue, BufferCallback callback) {
        super(Float.TYPE, source, memoryManager, bounds, initialize, fillValue, callback);
    }

    /**
     * These four accessors forward directly to the inner storage, which applies its own index
     * checks.
     */
    @Override
    public float getFloat(int index) {
        return this.computeChunkSize().getFloat(index);
    }

    @Override
    public void setFloat(int index, float value) {
        this.computeChunkSize().setFloat(index, value);
    }

    @Override
    public float getFloatAt(long index) {
        return this.computeChunkSize().getFloatAt(index);
    }

    @Override
    public void setFloatAt(long index, float value) {
        this.computeChunkSize().setFloatAt(index, value);
    }

    // Returns the wrapped storage that all element access is delegated to.
    public FloatStorage computeChunkSize() {
        return (FloatStorage) super.getInner();
    }

    @Override
    public final BufferIterable<ArraySegment<Float>> getArea(Rectangle2 region, boolean useCursor) {
        Rectangle2 bounds = this.getBounds();
        // Empty bounds mean the buffer has no rectangular layout, so area requests are refused.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        } else {
            // A copy is clipped rather than the caller's region, because intersectWith modifies
            // its target.
            Rectangle2 area = region.copy();
            if (!area.intersects(bounds)) {
                return new EmptyIterator<>();
            } else {
                area.intersectWith(bounds);
                // When clipping leaves the full bounds, iteration over all elements is returned
                // instead.
                if (Rectangle2.areEqual(area, bounds)) {
                    return this.getAll(true);
                } else {
                    // Linear offsets of the first and past-the-last element of the area within the buffer.
                    long origin = (long) (area.getTop() - bounds.getTop()) * bounds.getWidth() + area.getLeft() - bounds.getLeft();
                    // Example: bounds at 0,0 with width 8 and area from left 1, top 2 to right 4,
                    // bottom 4 give origin 2*8+1 = 17 and length 4*8+4-8-17 = 11, covering indices
                    // 17 to 27. The tile iterators then use area and bounds to take only the
                    // area's columns from each row.
                    long length = (long) (area.getBottom() - bounds.getTop()) * bounds.getWidth() + area.getRight() - bounds.getRight() - origin;
                    BufferIterable<ArraySegment<Float>> iterable = this.getRange(origin, length, true, false);
                    // Only the cursor variant also receives this buffer's owner.
                    return (BufferIterable<ArraySegment<Float>>) (useCursor ? new FloatTileIterator(area, bounds, iterable.iterator(), this.getOwner()) : new FloatRectIterator(area, bounds, iterable.iterator()));
                }
            }
        }
    }

    /**
     * Unlike the other copy helpers, this one takes int indices and an int count, and its fallback
     * loop uses the int accessors.
     */
    public static void copyFloats(FloatStorage source, int sourceIndex, FloatStorage destination, int destinationIndex, int count) {
        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        } else if (destination == null) {
            throw new ArgumentNullException("destinationBuffer");
        } else {
            // Unwrapping lets a view over a plain FloatArray take the arraycopy path.
            if (TypeHelper.isInstanceOf(source, FloatBufferView.class)) {
                source = ((FloatBufferView) source).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(destination, FloatBufferView.class)) {
                destination = ((FloatBufferView) destination).computeChunkSize();
            }

            if (TypeHelper.isInstanceOf(source, FloatArray.class) && TypeHelper.isInstanceOf(destination, FloatArray.class)) {
                System.arraycopy(source.getArray(), sourceIndex, destination.getArray(), destinationIndex, count);
            } else if (TypeHelper.isInstanceOf(source, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.FloatArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.FloatArray) source).copyRangeTo(sourceIndex, destination, destinationIndex, count);
            } else if (TypeHelper.isInstanceOf(destination, com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.FloatArray.class)) {
                ((com.belvovio.viewer.internal.core.shared.imaging.internal.arrays.FloatArray) destination).copyRangeFrom(destinationIndex, source, sourceIndex, count);
            } else {
                // Both ranges are validated before the loop, so an out-of-range request fails
                // before any element is written.
                BufferUtils.validateRange(source, sourceIndex, count);
                BufferUtils.validateRange(destination, destinationIndex, count);

                // The loop runs count times; a count of zero copies nothing.
                while (count-- > 0) {
                    destination.setFloat(destinationIndex++, source.getFloat(sourceIndex++));
                }
            }
        }
    }

    public static void copyFromArray(int[] source, int sourceIndex, FloatStorage destination, int destinationIndex, int count) {
        // A null array stays null, so copyFloats rejects it with the sourceBuffer name.
        copyFloats(source != null ? new FloatArray(source) : null, sourceIndex, destination, destinationIndex, count);
    }

    public static void copyToArray(FloatStorage source, int sourceIndex, int[] destination, int destinationIndex, int count) {
        // A null array stays null and is rejected as destinationBuffer.
        copyFloats(source, sourceIndex, destination != null ? new FloatArray(destination) : null, destinationIndex, count);
    }

    @Override
    public BufferBase getInner() {
        // Delegates to computeChunkSize, which reads super.getInner, so this override does not
        // recurse.
        return this.computeChunkSize();
    }
}
