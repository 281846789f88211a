/*
 * Rebuilds a stream of float chunks, laid out row by row across bufferBounds, into horizontal
 * bands that together cover regionBounds. Each hasNext call first copies from the pending chunk
 * into the current FloatRasterSegment at the cursor, and takes further chunks from the source
 * while the band has room. A full band is then exposed as currentBlock, and a segment for the next
 * rows down is prepared. next just returns currentBlock, so callers pair each next with a
 * preceding hasNext. Band height is fixed in createSegment from the memory manager's budget at
 * four bytes per value.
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

public class FloatRasterBlockIterator implements Enumerator, ReadOnlyList<ArraySegment<Float>> {
    /**
     * Area to deliver, in the coordinates of bufferBounds; its width is the band width and its
     * bottom sets endPoint.
     */
    private final Rectangle2 regionBounds = new Rectangle2();
    /**
     * Source layout: values run along rows of this width, which serves as the row stride for all
     * position arithmetic.
     */
    private final Rectangle2 bufferBounds = new Rectangle2();
    private final Enumerator<ArraySegment<Float>> source;
    private final MemoryManager memoryLimiter;
    /**
     * Left edge of the row just below the region; offsetPosition wraps here after a value at the
     * region's right edge on its last row, and hasNext ends iteration on reaching it.
     */
    private final Point2 endPoint;
    /**
     * Buffer position matching the value at bufferOffset in pendingBlock; it begins at the
     * region's top-left, where the source's first value is assumed to sit.
     */
    private final Point2 cursor = new Point2();
    private ArraySegment<Float> currentBlock;
    /**
     * Band currently filling; once published, the next band down takes its place and reuses its
     * array unless it is shorter.
     */
    private FloatRasterSegment segment;
    /**
     * Chunk in use; values it holds beyond the current band stay here for the next call.
     */
    private ArraySegment<Float> pendingBlock;
    /**
     * Absolute index in pendingBlock.array of the next unread value.
     */
    private int bufferOffset;

    public FloatRasterBlockIterator(Rectangle2 regionBounds, Rectangle2 bufferBounds, Enumerator<ArraySegment<Float>> source,
                                    MemoryManager memoryLimiter) {
        regionBounds.CloneTo(this.regionBounds);
        bufferBounds.CloneTo(this.bufferBounds);
        this.source = source;
        this.memoryLimiter = memoryLimiter;
        this.regionBounds.getLocation().CloneTo(cursor);
        endPoint = new Point2(this.regionBounds.getLeft(), this.regionBounds.getBottom());
    }

    public final ArraySegment<Float> getCurrent() {
        return currentBlock;
    }

    @Override
    public final Enumerator<ArraySegment<Float>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Reached after the final row is filled or after the source ended mid-band; either way
        // there are no more bands.
        if (Point2.op_Equality(cursor, endPoint)) {
            return false;
        }

        // Starting state after construction or reset: take the first chunk and allocate the band;
        // with an empty source nothing is produced.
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
            // The count passed is what remains unread in the chunk; pos is advanced by what
            // copyPixels consumed, and the returned point becomes the cursor.
            segment.copyPixels(cursor, (float[]) pendingBlock.array, pos, (int) (pendingBlock.length - (pos[0] - pendingBlock.offset))).CloneTo(cursor);
            bufferOffset = pos[0];
            // If the cursor is still inside the band, the chunk was exhausted first, so another
            // chunk is pulled; when none is left, the partial band is dropped and the cursor is
            // set to endPoint.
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
                    // Example: a region of height 10 at y = 0 with 4-row bands yields bands at
                    // rows 0, 4 and 8; the third has min(4, 2) = 2 rows, with its array trimmed to
                    // 2 × width.
                    int newHeight = MathUtils.min(segment.getBounds().getHeight(),
                            endPoint.getY() - segment.getBounds().getBottom());
                    float[] floats = segment.getData();
                    if (newHeight < segment.getBounds().getHeight()) {
                        floats = Arrays.copyOf(floats, newHeight * segment.getBounds().getWidth());
                    }
                    segment = new FloatRasterSegment(
                            new Rectangle2(
                                    segment.getBounds().getX(),
                                    segment.getBounds().getY() + segment.getBounds().getHeight(),
                                    segment.getBounds().getWidth(), 
                                    newHeight),
                            bufferBounds,
                            floats);
                }

                return true;
            }
        }
    }

    @Override
    public final void reset() {
        // Clearing the band and chunk makes the next hasNext start over from the reset source with
        // a freshly allocated band.
        regionBounds.getLocation().CloneTo(cursor);
        currentBlock = null;
        pendingBlock = null;
        segment = null;
        bufferOffset = 0;
        source.reset();
    }

    @Override
    public final void dispose() {
        // Uses this iterator as the key, the same one given to getAvailableMemory.
        memoryLimiter.unregister(this);
        source.dispose();
    }

    private FloatRasterSegment createSegment() {
        final ArrayAllocation allocation;
        if (memoryLimiter.isMemoryLimited()) {
            // Four bytes per float: 10,000 available bytes over a 300-wide region give 33 / 4 = 8
            // rows; zero rows throws OutOfMemoryException.
            final long maxHeight = memoryLimiter.getAvailableMemory(this) / regionBounds.getWidth() / 4L;
            if (maxHeight == 0) {
                throw new OutOfMemoryException();
            }

            // Capped at the region's height.
            final int height = (int) MathUtils.min(maxHeight, regionBounds.getHeight());
            final int width = regionBounds.getWidth();
            allocation = ArrayFactory.getFactory(0).createArray(float.class, width, height);
        } else {
            allocation = ArrayFactory.getFactory(0).createArray(float.class, regionBounds.getWidth(), regionBounds.getHeight());
        }

        // The first band sits at the region's top-left, sized by the allocation's reported width
        // and height.
        return new FloatRasterSegment(
                new Rectangle2(regionBounds.getLocation(), new Size2(allocation.getWidth(), allocation.getHeight())),
                bufferBounds, (float[]) allocation.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // No advancing here; repeated calls return the same block until hasNext runs again.
        return getCurrent();
    }

    /**
     * A single band: width × height floats in row order, positioned in bufferBounds coordinates.
     */
    private static class FloatRasterSegment {
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 bufferBounds = new Rectangle2();
        private final float[] data;

        public FloatRasterSegment(Rectangle2 bounds, Rectangle2 bufferBounds, float[] data) {
            bounds.CloneTo(this.bounds);
            bufferBounds.CloneTo(this.bufferBounds);
            this.data = data;
        }

        public final Rectangle2 getBounds() {
            return bounds;
        }

        public final float[] getData() {
            return data;
        }

        // Copies up to count source values starting at point into this segment; returns the position after them.
        public final Point2 copyPixels(Point2 point, float[] buffer, int[] index, int count) {
            // Position after every value in the chunk, returned whenever the chunk finishes before
            // reaching the band or the point is already beyond it.
            Point2 result = offsetPosition(point.Clone(), count).Clone();
            // Band's left edge on the point's row, or on the band's first row if the point is
            // above it.
            Point2 rowStart = new Point2(bounds.getX(), MathUtils.max(point.getY(), bounds.getY()));
            int toRowStart = distanceBetween(point.Clone(), rowStart.Clone());
            // Values between the point and that start lie outside the band and are skipped; if
            // they use up the chunk, nothing is copied.
            if (toRowStart > 0) {
                index[0] += toRowStart;
                count -= toRowStart;
                if (count <= 0) {
                    return result;
                }

                rowStart.CloneTo(point);
            }

            // Distance to the end of the band's last row; zero or negative means the band is
            // already complete from this point.
            int toRowEnd = distanceBetween(point.Clone(), new Point2(bounds.getRight(), bounds.getBottom() - 1));
            if (toRowEnd <= 0) {
                return result;
            }

            // With equal widths the band's rows are contiguous in the source, so a single copy
            // runs to the chunk's end or the band's end, whichever is first.
            if (bounds.getWidth() == bufferBounds.getWidth()) {
                int chunk = MathUtils.min(count, toRowEnd);
                System.arraycopy(buffer, index[0], data, indexOf(point.Clone()), chunk);
                index[0] += chunk;
                return offsetPosition(point.Clone(), chunk);
            }

            int destIndex = indexOf(point.Clone());
            int bufferWidth = bufferBounds.getWidth();
            int width = bounds.getWidth();
            int advanced = 0;
            int x = point.getX();
            // Each pass copies what the chunk holds of one band row, then steps the source to the
            // band's left edge on the next row. The final step is capped at what was left in the
            // chunk.
            while (count > 0 && toRowEnd > 0) {
                // Example: buffer width 10, band x = 2 and width 5, start x = 4 and count 12. Pass
                // one copies 3 values and steps 8 to x = 2 on the next row. Pass two copies 4 and
                // steps min(4, 10) = 4, so advanced totals 12.
                int part = MathUtils.min(MathUtils.min(width - (x - bounds.getX()), count), toRowEnd);
                int step = bufferWidth - (x - bounds.getX());
                System.arraycopy(buffer, index[0], data, destIndex, part);
                // advanced includes the skipped values outside the band, so the returned position
                // agrees with how far the chunk was read.
                advanced += MathUtils.min(count, step);
                index[0] += MathUtils.min(count, step);
                destIndex += part;
                count -= step;
                toRowEnd -= step;
                x = bounds.getX();
            }

            return offsetPosition(point.Clone(), advanced);
        }

        // Moves the point forward by offset values in buffer layout, wrapping to the next row of this segment.
        private Point2 offsetPosition(Point2 point, int offset) {
            // Example: buffer left 0 and width 10, band columns 2 to 6. From (3, 0), offset 9
            // gives linear offset 12 and the result (2, 1); a result at x = 7 or beyond moves to
            // the band's left on the following row.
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
         * The band array has no padding; each row is exactly width values.
         */
        private int indexOf(Point2 point) {
            return (point.getY() - bounds.getTop()) * bounds.getWidth()
                    + point.getX() - bounds.getLeft();
        }

        /**
         * Index measured from bufferBounds' top-left; only the difference between two such indexes
         * matters.
         */
        private int bufferIndexOf(Point2 point) {
            return (point.getY() - bufferBounds.getTop()) * bufferBounds.getWidth()
                    + point.getX() - bufferBounds.getLeft();
        }

        /**
         * Source values from one point to the other, negative if to precedes from.
         */
        private int distanceBetween(Point2 from, Point2 to) {
            return bufferIndexOf(to.Clone()) - bufferIndexOf(from.Clone());
        }
    }
}
