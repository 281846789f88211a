/*
 * Turns a stream of chunks of any element type, laid out row by row across bufferBounds, into row
 * bands that cover regionBounds. hasNext drives it: it copies from the pending chunk into the
 * current GenericRasterSegment at the cursor, and draws more chunks from the source until the band
 * is full. It then publishes the band as currentBlock and sets up the band beneath. next returns
 * only currentBlock, so hasNext has to come before each next. elementType decides both the array
 * type and the per-value size used when createSegment fits band height to the memory budget.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayAllocation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

import java.util.Arrays;

public class GenericRasterBlockIterator<T> implements Enumerator, ReadOnlyList<ArraySegment<T>> {
    /**
     * Element class used to allocate band arrays and, through TypeSizes, to size them against
     * available memory.
     */
    Class elementType;
    /**
     * Region to deliver, in bufferBounds coordinates; its width is the band width and its bottom
     * defines endPoint.
     */
    private final Rectangle2 regionBounds = new Rectangle2();
    /**
     * Layout of the incoming values: rows of this width, used as the stride in every position
     * calculation.
     */
    private final Rectangle2 bufferBounds = new Rectangle2();
    private final Enumerator<ArraySegment<T>> source;
    private final MemoryManager memoryLimiter;
    /**
     * Left edge of the row below the region; offsetPosition wraps here after a value at the
     * region's right edge on its last row, and reaching it ends iteration.
     */
    private final Point2 endPoint;
    /**
     * Buffer position of the value at bufferOffset in pendingBlock; it starts at the region's
     * top-left, where the source's first value is placed.
     */
    private final Point2 cursor = new Point2();
    private ArraySegment<T> currentBlock;
    /**
     * Band under construction; after publishing, the band below replaces it and reuses its array
     * unless fewer rows remain.
     */
    private GenericRasterSegment<T> segment;
    /**
     * Chunk being read; any values past the current band remain for the next call.
     */
    private ArraySegment<T> pendingBlock;
    /**
     * Absolute index into pendingBlock.array, not an offset within the chunk.
     */
    private int bufferOffset;

    public GenericRasterBlockIterator(Class elementType, Rectangle2 regionBounds, Rectangle2 bufferBounds, Enumerator<ArraySegment<T>> source,
                                      MemoryManager memoryLimiter) {
        this.elementType = elementType;
        regionBounds.CloneTo(this.regionBounds);
        bufferBounds.CloneTo(this.bufferBounds);
        this.source = source;
        this.memoryLimiter = memoryLimiter;
        this.regionBounds.getLocation().CloneTo(cursor);
        endPoint = new Point2(this.regionBounds.getLeft(), this.regionBounds.getBottom());
    }

    public final ArraySegment<T> getCurrent() {
        return currentBlock;
    }

    @Override
    public final Enumerator<ArraySegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // The cursor equals endPoint once the last row is filled or the source ran out mid-band,
        // so no band is left.
        if (Point2.op_Equality(cursor, endPoint)) {
            return false;
        }

        // Initial state after construction or reset: fetch the first chunk and allocate the band;
        // an empty source produces no blocks.
        if (pendingBlock == null) {
            if (!source.hasNext()) {
                return false;
            }

            pendingBlock = source.next();
            bufferOffset = (int) pendingBlock.offset;
            segment = createSegment();
        }

        while (true) {
            int[] pos = {bufferOffset};
            // The count is the number of unread values left in the chunk; pos is moved past what
            // copyPixels took, and the point it returns becomes the cursor.
            segment.copyPixels(cursor, (T[]) pendingBlock.array, pos, (int) (pendingBlock.length - (pos[0] - pendingBlock.offset))).CloneTo(cursor);
            bufferOffset = pos[0];
            // A cursor still within the band means the chunk ended before the band filled, so the
            // next chunk is fetched; with none left, the partial band is not published and the
            // cursor is set to endPoint.
            if (cursor.getY() < segment.getBounds().getBottom()) {
                if (!source.hasNext()) {
                    endPoint.CloneTo(cursor);
                    return false;
                }

                pendingBlock = source.next();
                bufferOffset = (int) pendingBlock.offset;
            } else {
                currentBlock = new ArraySegment<>(segment.getData(), segment.getBounds());
                if (segment.getBounds().getBottom() < endPoint.getY()) {
                    // Example: region y = 0 and height 10, with 4-row bands, gives bands at rows
                    // 0, 4 and 8; the last has min(4, 2) = 2 rows and a copy of the array trimmed
                    // to 2 × width.
                    int newHeight = MathUtils.min(segment.getBounds().getHeight(),
                            endPoint.getY() - segment.getBounds().getBottom());
                    T[] values = segment.getData();
                    if (newHeight < segment.getBounds().getHeight()) {
                        values = Arrays.copyOf(values, newHeight * segment.getBounds().getWidth());
                    }
                    segment = new GenericRasterSegment<T>(
                            new Rectangle2(
                                    segment.getBounds().getX(),
                                    segment.getBounds().getY() + segment.getBounds().getHeight(),
                                    segment.getBounds().getWidth(), 
                                    newHeight),
                            bufferBounds, 
                            values);
                }

                return true;
            }
        }
    }

    @Override
    public final void reset() {
        // Dropping the band and chunk means the next hasNext restarts from the reset source and
        // allocates a new band.
        regionBounds.getLocation().CloneTo(cursor);
        currentBlock = null;
        pendingBlock = null;
        segment = null;
        bufferOffset = 0;
        source.reset();
    }

    @Override
    public final void dispose() {
        // Uses this iterator as the key, the same one passed to getAvailableMemory.
        memoryLimiter.unregister(this);
        source.dispose();
    }

    private GenericRasterSegment<T> createSegment() {
        final ArrayAllocation allocation;
        if (memoryLimiter.isMemoryLimited()) {
            // Rows that fit the budget: with a size of 8 bytes per element, 10,000 bytes over
            // width 300 give 33 / 8 = 4 rows; zero rows throws OutOfMemoryException.
            final long maxHeight = memoryLimiter.getAvailableMemory(this) / regionBounds.getWidth() / TypeSizes.sizeOf(elementType);
            if (maxHeight == 0) {
                throw new OutOfMemoryException();
            }

            // Never more rows than the region has.
            final int height = (int) MathUtils.min(maxHeight, regionBounds.getHeight());
            final int width = regionBounds.getWidth();
            allocation = ArrayFactory.getFactory(0).createArray(elementType, width, height);
        } else {
            allocation = ArrayFactory.getFactory(0).createArray(elementType, regionBounds.getWidth(), regionBounds.getHeight());
        }

        // First band at the region's top-left, with the size the allocation reports.
        return new GenericRasterSegment<>(
                new Rectangle2(regionBounds.getLocation(), new Size2(allocation.getWidth(), allocation.getHeight())),
                bufferBounds, (T[]) allocation.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the block hasNext prepared without moving on; calling it twice yields the same
        // block.
        return getCurrent();
    }

    /**
     * One band of the region: width × height elements stored row by row, placed in bufferBounds
     * coordinates.
     */
    private static class GenericRasterSegment<T> {
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 bufferBounds = new Rectangle2();
        private final T[] data;

        public GenericRasterSegment(Rectangle2 bounds, Rectangle2 bufferBounds, T[] data) {
            bounds.CloneTo(this.bounds);
            bufferBounds.CloneTo(this.bufferBounds);
            this.data = data;
        }

        public final Rectangle2 getBounds() {
            return bounds;
        }

        public final T[] getData() {
            return data;
        }

        // Copies up to count source values starting at point into this segment; returns the position after them.
        public final Point2 copyPixels(Point2 point, T[] buffer, int[] index, int count) {
            // Position after the whole chunk, returned when the chunk runs out before the band or
            // the point is already past it.
            Point2 result = offsetPosition(point, count);
            // Band's left edge on the point's row, or on its top row when the point is higher than
            // the band.
            Point2 rowStart = new Point2(bounds.getX(), MathUtils.max(point.getY(), bounds.getY()));
            int toRowStart = distanceBetween(point, rowStart);
            // Values before that start are outside the band and are skipped; if they exhaust the
            // chunk, nothing is copied.
            if (toRowStart > 0) {
                index[0] += toRowStart;
                count -= toRowStart;
                if (count <= 0) {
                    return result;
                }

                rowStart.CloneTo(point);
            }

            // Values to the end of the band's last row; zero or less means there is nothing left
            // to fill.
            int toRowEnd = distanceBetween(point, new Point2(bounds.getRight(), bounds.getBottom() - 1));
            if (toRowEnd <= 0) {
                return result;
            }

            // Equal widths make the band's rows contiguous in the source, so one ArrayUtils.copy
            // takes up to the chunk's end or the band's end.
            if (bounds.getWidth() == bufferBounds.getWidth()) {
                int chunk = MathUtils.min(count, toRowEnd);
                ArrayUtils.copy(buffer, index[0], data, indexOf(point), chunk);
                index[0] += chunk;
                return offsetPosition(point, chunk);
            }

            int destIndex = indexOf(point);
            int bufferWidth = bufferBounds.getWidth();
            int width = bounds.getWidth();
            int advanced = 0;
            int x = point.getX();
            // Each pass copies what the chunk holds of one band row and steps the source to the
            // band's left edge on the next row. The final step is capped at what was left in the
            // chunk.
            while (count > 0 && toRowEnd > 0) {
                // Example: buffer width 10, band left 2 and width 5, start x = 4 and count 12. The
                // first pass copies 3 and steps 8 to x = 2 on the next row. The second copies 4
                // and steps min(4, 10) = 4, giving advanced 12.
                int copied = MathUtils.min(MathUtils.min(width - (x - bounds.getLeft()), count), toRowEnd);
                int step = bufferWidth - (x - bounds.getLeft());
                ArrayUtils.copy(buffer, index[0], data, destIndex, copied);
                // Counting skipped outside values too keeps the returned position in step with how
                // much of the chunk was read.
                advanced += MathUtils.min(count, step);
                index[0] += MathUtils.min(count, step);
                destIndex += copied;
                count -= step;
                toRowEnd -= step;
                x = bounds.getLeft();
            }

            return offsetPosition(point, advanced);
        }

        // Moves the point forward by offset values in buffer layout, wrapping to the next row of this segment.
        private Point2 offsetPosition(Point2 point, int offset) {
            // Example: buffer left 0 and width 10, band columns 2 to 6. From (3, 0), offset 9
            // gives linear offset 12 and the result (2, 1); a result with x at 7 or more moves to
            // the band's left on the next row.
            int linearOffset = point.getX() - bufferBounds.getLeft() + offset;
            Point2 result = new Point2(
                    bufferBounds.getLeft() + linearOffset % bufferBounds.getWidth(),
                    point.getY() + linearOffset / bufferBounds.getWidth()
            );
            if (result.getX() >= bounds.getRight()) {
                result = new Point2(bounds.getLeft(), result.getY() + 1);
            }

            return result;
        }

        /**
         * Band rows are stored back to back, each exactly width elements long.
         */
        private int indexOf(Point2 point) {
            return (point.getY() - bounds.getTop()) * bounds.getWidth()
                    + point.getX() - bounds.getLeft();
        }

        /**
         * Index from bufferBounds' top-left; it is used only through differences.
         */
        private int bufferIndexOf(Point2 point) {
            return (point.getY() - bufferBounds.getTop()) * bufferBounds.getWidth()
                    + point.getX() - bufferBounds.getLeft();
        }

        /**
         * Count of source values between the two points; negative when to comes before from.
         */
        private int distanceBetween(Point2 from, Point2 to) {
            return bufferIndexOf(to) - bufferIndexOf(from);
        }
    }
}
