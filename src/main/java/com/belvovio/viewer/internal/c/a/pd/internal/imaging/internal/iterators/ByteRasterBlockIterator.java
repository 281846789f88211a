/*
 * Reassembles a stream of value chunks into bands of rows that cover regionBounds, storing one
 * byte per value. The chunks are laid out row by row across bufferBounds. hasNext does all the
 * work: it copies values from the pending chunk into the current ByteRasterSegment at the cursor
 * position, and pulls more chunks from the source while the band is not full. When a band fills,
 * hasNext publishes it as currentBlock and then sets up the band directly below it. next only
 * returns that block, so hasNext must be called before each next. createSegment sets the band
 * height from the memory manager's available memory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayAllocation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

import java.util.Arrays;

public class ByteRasterBlockIterator implements Enumerator, ReadOnlyList<ArraySegment<Byte>> {
    /**
     * Target area, in the same coordinates as bufferBounds; its width fixes the band width and its
     * bottom fixes endPoint.
     */
    private final Rectangle2 regionBounds = new Rectangle2();
    /**
     * Layout of the source values: consecutive values run along rows of this width, so its width
     * is the row stride in every position calculation.
     */
    private final Rectangle2 bufferBounds = new Rectangle2();
    private final Enumerator<ArraySegment<Byte>> source;
    private final MemoryManager memoryLimiter;
    /**
     * Left edge of the first row below the region; offsetPosition wraps here after a value at the
     * region's right edge on its last row, and hasNext stops once the cursor equals it.
     */
    private final Point2 endPoint;
    /**
     * Buffer position of the value at bufferOffset in pendingBlock; it starts at the region's
     * top-left, so the source's first value is taken to lie there.
     */
    private final Point2 cursor = new Point2();
    private ArraySegment<Byte> currentBlock;
    /**
     * Band being filled; after publishing, it is replaced by the band below, which keeps the same
     * array unless fewer rows remain.
     */
    private ByteRasterSegment segment;
    /**
     * Chunk being consumed; it can span a band boundary, so its leftover values carry over to the
     * next call.
     */
    private ArraySegment<Byte> pendingBlock;
    /**
     * Absolute index into pendingBlock.array, not relative to the chunk's offset.
     */
    private int bufferOffset;

    public ByteRasterBlockIterator(Rectangle2 regionBounds, Rectangle2 bufferBounds, Enumerator<ArraySegment<Byte>> source,
                                   MemoryManager memoryLimiter) {
        regionBounds.CloneTo(this.regionBounds);
        bufferBounds.CloneTo(this.bufferBounds);
        this.source = source;
        this.memoryLimiter = memoryLimiter;
        this.regionBounds.getLocation().CloneTo(cursor);
        endPoint = new Point2(this.regionBounds.getLeft(), this.regionBounds.getBottom());
    }

    public final ArraySegment<Byte> getCurrent() {
        return currentBlock;
    }

    @Override
    public final Enumerator<ArraySegment<Byte>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // The cursor reaches endPoint either when the last row is completed or when the source ran
        // dry, so no band remains.
        if (Point2.op_Equality(cursor, endPoint)) {
            return false;
        }

        // First call after construction or reset: fetch the first chunk and allocate the band
        // array; an empty source yields no blocks.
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
            // The last argument is the count of values still unread in the chunk; copyPixels moves
            // pos past what it consumed and returns the buffer position after them.
            segment.copyPixels(cursor.Clone(), (byte[]) pendingBlock.array, pos, (int) (pendingBlock.length - (pos[0] - pendingBlock.offset))).CloneTo(cursor);
            bufferOffset = pos[0];
            // A cursor still inside the band means the chunk ran out first, so the next chunk is
            // fetched; if the source has ended, the partly filled band is not published and the
            // cursor jumps to endPoint.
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
                    // Example: a region with y = 0 and height 10, and 4-row bands, gives bands at
                    // rows 0, 4 and 8; the last band has min(4, 2) = 2 rows and an array cut to 2
                    // × width values.
                    int newHeight = MathUtils.min(segment.getBounds().getHeight(),
                            endPoint.getY() - segment.getBounds().getBottom());
                    byte[] bytes = segment.getData();
                    if (newHeight < segment.getBounds().getHeight()) {
                        bytes = Arrays.copyOf(bytes, newHeight * segment.getBounds().getWidth());
                    }
                    segment = new ByteRasterSegment(
                            new Rectangle2(
                                    segment.getBounds().getX(),
                                    segment.getBounds().getY() + segment.getBounds().getHeight(),
                                    segment.getBounds().getWidth(), 
                                    newHeight),
                            bufferBounds,
                            bytes);
                }

                return true;
            }
        }
    }

    @Override
    public final void reset() {
        // Drops the band and chunk so the next hasNext refetches from the reset source and calls
        // createSegment again.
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

    private ByteRasterSegment createSegment() {
        final ArrayAllocation allocation;
        if (memoryLimiter.isMemoryLimited()) {
            // One byte per value: 10,000 available bytes over a 300-wide region give 33 rows; zero
            // rows throws instead of allocating an empty band.
            final long maxHeight = memoryLimiter.getAvailableMemory(this) / regionBounds.getWidth();
            if (maxHeight == 0) {
                throw new OutOfMemoryException();
            }

            // Never taller than the region itself.
            final int height = (int) MathUtils.min(maxHeight, regionBounds.getHeight());
            final int width = regionBounds.getWidth();
            allocation = ArrayFactory.getFactory(0).createArray(byte.class, width, height);
        } else {
            allocation = ArrayFactory.getFactory(0).createArray(byte.class, regionBounds.getWidth(), regionBounds.getHeight());
        }

        // The first band starts at the region's top-left and takes its size from the allocation.
        return new ByteRasterSegment(
                new Rectangle2(regionBounds.getLocation(), new Size2(allocation.getWidth(), allocation.getHeight())),
                bufferBounds, (byte[]) allocation.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not advance; calling next twice returns the same block.
        return getCurrent();
    }

    /**
     * One band of the region: a width × height array filled row by row, addressed in bufferBounds
     * coordinates.
     */
    private static class ByteRasterSegment {
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 bufferBounds = new Rectangle2();
        private final byte[] data;

        public ByteRasterSegment(Rectangle2 bounds, Rectangle2 bufferBounds, byte[] data) {
            bounds.CloneTo(this.bounds);
            bufferBounds.CloneTo(this.bufferBounds);
            this.data = data;
        }

        public final Rectangle2 getBounds() {
            return bounds;
        }

        public final byte[] getData() {
            return data;
        }

        // Copies up to count source values starting at point into this segment; returns the position after them.
        public final Point2 copyPixels(Point2 point, byte[] buffer, int[] index, int count) {
            // Position after all count values, returned when the chunk ends before the band or the
            // point is already past it.
            Point2 result = offsetPosition(point, count);
            // Band's left edge on the point's row, or on the band's top row when the point lies
            // above the band.
            Point2 rowStart = new Point2(bounds.getX(), MathUtils.max(point.getY(), bounds.getY()));
            int toRowStart = distanceBetween(point, rowStart);
            // Values before that row start lie left of or above the band and are skipped; if
            // nothing is left after them, the chunk is used up without copying.
            if (toRowStart > 0) {
                index[0] += toRowStart;
                count -= toRowStart;
                if (count <= 0) {
                    return result;
                }

                rowStart.CloneTo(point);
            }

            // Values up to the end of the band's last row; zero or less means the point is past
            // the band.
            int toRowEnd = distanceBetween(point, new Point2(bounds.getRight(), bounds.getBottom() - 1));
            if (toRowEnd <= 0) {
                return result;
            }

            // When the band is as wide as the buffer, its rows are contiguous in the source, so
            // one copy takes everything up to the chunk's end or the band's end.
            if (bounds.getWidth() == bufferBounds.getWidth()) {
                int chunk = MathUtils.min(count, toRowEnd);
                System.arraycopy(buffer, index[0], data, indexOf(point), chunk);
                index[0] += chunk;
                return offsetPosition(point, chunk);
            }

            int destIndex = indexOf(point);
            int bufferWidth = bufferBounds.getWidth();
            int width = bounds.getWidth();
            int advanced = 0;
            int x = point.getX();
            // Each pass copies what the chunk holds of one band row, then steps the source to the
            // band's left edge on the next row. The final step is capped at what was left in the
            // chunk.
            while (count > 0 && toRowEnd > 0) {
                // Example: buffer width 10, band x = 2 and width 5, point x = 4 and count 12. The
                // first pass copies 3 values and steps 8, to x = 2 on the next row. The second
                // copies 4 and steps min(4, 10) = 4, so advanced ends at 12.
                int part = MathUtils.min(MathUtils.min(width - (x - bounds.getX()), count), toRowEnd);
                int step = bufferWidth - (x - bounds.getX());
                System.arraycopy(buffer, index[0], data, destIndex, part);
                // advanced counts source values passed, including those outside the band, so the
                // returned position matches what the chunk gave up.
                advanced += MathUtils.min(count, step);
                index[0] += MathUtils.min(count, step);
                destIndex += part;
                count -= step;
                toRowEnd -= step;
                x = bounds.getX();
            }

            return offsetPosition(point, advanced);
        }

        // Moves the point forward by offset values in buffer layout, wrapping to the next row of this segment.
        private Point2 offsetPosition(Point2 point, int offset) {
            // Example: buffer left 0 and width 10, band columns 2 to 6. From (3, 0), an offset of
            // 9 gives linear offset 12, so the result is (2, 1); from (2, 0), an offset of 5 lands
            // at x = 7 and moves to (2, 1).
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
         * Rows of the band array are exactly width values long, with no padding.
         */
        private int indexOf(Point2 point) {
            return (point.getY() - bounds.getTop()) * bounds.getWidth()
                    + point.getX() - bounds.getLeft();
        }

        /**
         * Index relative to bufferBounds' top-left; only differences of it are used.
         */
        private int bufferIndexOf(Point2 point) {
            return (point.getY() - bufferBounds.getTop()) * bufferBounds.getWidth()
                    + point.getX() - bufferBounds.getLeft();
        }

        /**
         * Number of source values from one position to the other; negative when to comes first.
         */
        private int distanceBetween(Point2 from, Point2 to) {
            return bufferIndexOf(to) - bufferIndexOf(from);
        }
    }
}
