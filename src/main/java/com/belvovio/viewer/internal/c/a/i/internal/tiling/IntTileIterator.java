/*
 * Regroups a stream of int chunks, whose elements run row-major across the width of targetBounds,
 * into horizontal bands of sourceBounds that are filled in one buffer. hasNext pulls chunks from
 * the source and passes each one to the nested RegionCopier. The copier keeps the elements that
 * fall inside the band's rows and columns, skips the rest, and reports where reading should
 * resume. When the band's bottom row is reached, the buffer is published as current and the copier
 * moves one band lower. cursor, offset and sourceTile carry progress from one call to the next,
 * and next only returns what the preceding hasNext produced.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;

import java.util.Arrays;

/**
 * iterator returns this same object, so two loops over one instance share a single position until
 * reset is called.
 */
public class IntTileIterator implements BufferIterable<ArraySegment<Integer>>, Enumerator {
    /**
     * Each segment's array holds elements in target row-major order, starting at the segment's own
     * offset.
     */
    private final Enumerator<ArraySegment<Integer>> source;
    private final Rectangle2 sourceBounds = new Rectangle2();
    private final Rectangle2 targetBounds = new Rectangle2();
    /**
     * Left edge of the first row below sourceBounds. When cursor equals it, iteration is over; it
     * is also written into cursor when the source runs dry.
     */
    private final Point2 endPoint;
    private final Point2 cursor = new Point2();
    private final MemoryManager memory;

    private ArraySegment<Integer> current;
    private RegionCopier region;
    private ArraySegment<Integer> sourceTile;
    /**
     * Absolute index into sourceTile.array of the next unread element, not counted from the
     * segment's offset.
     */
    private int offset;


    public IntTileIterator(Rectangle2 sourceBounds, Rectangle2 targetBounds, Enumerator<ArraySegment<Integer>> source, MemoryManager memory) {
        sourceBounds.copyTo(this.sourceBounds);
        targetBounds.copyTo(this.targetBounds);
        this.source = source;
        this.memory = memory;
        this.sourceBounds.getLocation().copyTo(this.cursor);
        this.endPoint = new Point2(this.sourceBounds.getLeft(), this.sourceBounds.getBottom());
    }

    /**
     * The array is the copier's buffer, which the next band reuses unless it is shrunk, so later
     * hasNext calls overwrite its contents.
     */
    public final ArraySegment<Integer> getCurrent() {
        return current;
    }

    @Override
    public final Enumerator<ArraySegment<Integer>> iterator() {
        return this;
    }

    /**
     * Advances as well as tests. Each true result means a new band now sits in current, so calling
     * hasNext twice without reading current loses a band.
     */
    @Override
    public final boolean hasNext() {
        if (Point2.isEqual(cursor, endPoint)) {
            return false;
        }
        // Runs on the first call after construction or reset: the first chunk is fetched and the
        // buffer is allocated. An empty source returns false and allocates nothing.
        if (sourceTile == null) {
            if (!source.hasNext()) {
                return false;
            }
            sourceTile = source.next();
            offset = (int) sourceTile.offset;
            region = createBuffer();
        }
        while (true) {
            // A one-element array lets copyRegion advance the read index in place.
            int[] i = new int[]{offset};
            // Elements not yet consumed. Example: a segment with offset 10 and length 50, read up
            // to index 30, leaves 50 - (30 - 10) = 30.
            int remaining = (int) (sourceTile.length - (i[0] - sourceTile.offset));
            Point2 pos = region.copyRegion(cursor, (int[]) sourceTile.array, i, remaining);
            // If the band fills before the chunk ends, cursor stops at the band's end and offset
            // keeps the rest of the chunk for the next band.
            pos.copyTo(cursor);
            offset = i[0];

            if (cursor.getY() >= region.getBounds().getBottom()) {
                // The published segment shares the copier's array rather than a copy of it.
                current = new ArraySegment<>(region.getBuffer(), region.getBounds());

                // Move the region down to the next rows, shrinking the buffer for the last part.
                if (region.getBounds().getBottom() < endPoint.getY()) {
                    // Example: 100 rows from y 0 with 16-row bands gives bands at 0, 16, …, 80,
                    // then min(16, 100 - 96) = 4 rows.
                    int height = MathHelper.Min(region.getBounds().getHeight(), endPoint.getY() - region.getBounds().getBottom());
                    int[] buffer = region.getBuffer();
                    if (height < region.getBounds().getHeight()) {
                        // Only the last band can be shorter. Arrays.copyOf gives it a new, smaller
                        // array, so the array already in current is left alone.
                        buffer = Arrays.copyOf(buffer, height * region.getBounds().getWidth());
                    }

                    region = new RegionCopier(
                            new Rectangle2(region.getBounds().getX(), region.getBounds().getY() + region.getBounds().getHeight(), region.getBounds().getWidth(), height),
                            targetBounds,
                            buffer
                    );
                }

                return true;
            }

            // No chunk follows a band that is only partly filled. That band is not published, and
            // parking cursor on endPoint makes later calls stop at the first check.
            if (!source.hasNext()) {
                endPoint.copyTo(cursor);
                return false;
            }

            sourceTile = source.next();
            offset = (int) sourceTile.offset;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance; returns null when no band has been completed yet.
     */
    @Override
    public Object next() {
        return getCurrent();
    }

    /**
     * Dropping sourceTile and region makes the next hasNext fetch from the rewound source and
     * allocate a new buffer.
     */
    @Override
    public final void reset() {
        sourceBounds.getLocation().copyTo(cursor);

        current = null;
        sourceTile = null;
        region = null;
        offset = 0;

        source.reset();
    }

    @Override
    public final void dispose() {
        // Uses the same key that createBuffer passes to getProcessorCost.
        memory.releaseProcessor(this);
        source.dispose();
    }

    /**
     * The buffer is sourceBounds wide. It is as tall as sourceBounds unless releaseResources
     * returns true, in which case it gets only the rows that fit in getProcessorCost(this) bytes.
     */
    private RegionCopier createBuffer() {
        Allocation int2D;
        if (memory.releaseResources()) {
            // Only as many rows as fit into the available memory are allocated.
            long availableMemory = memory.getProcessorCost(this) / sourceBounds.getWidth() / (Integer.SIZE / Byte.SIZE);
            // Example: 64000 bytes over 1000 columns of 4-byte ints gives 16 rows, while anything
            // under 4000 bytes gives 0 and throws.
            if (availableMemory == 0L) {
                throw new OutOfMemoryException();
            }

            int bufferHeight = (int) MathHelper.Min(availableMemory, sourceBounds.getHeight());
            int bufferWidth = sourceBounds.getWidth();

            int2D = AllocatorFactory.createAllocator(0).allocate2D(int.class, bufferWidth, bufferHeight);
        } else {
            int2D = AllocatorFactory.createAllocator(0).allocate2D(int.class, sourceBounds.getWidth(), sourceBounds.getHeight());
        }

        // The band size comes from the allocation's reported dimensions.
        return new RegionCopier(
                new Rectangle2(sourceBounds.getLocation(), new Size2(int2D.getWidth(), int2D.getHeight())),
                targetBounds,
                (int[]) int2D.getArray()
        );
    }

    /**
     * Copies chunk elements into a buffer laid out row-major at the band's width. Points are in
     * target space, and distances are differences of target row-major indexes.
     */
    private static class RegionCopier {
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 targetBounds = new Rectangle2();
        private final int[] buffer;


        public RegionCopier(Rectangle2 bounds, Rectangle2 targetBounds, int[] buffer) {

            bounds.copyTo(this.bounds);
            targetBounds.copyTo(this.targetBounds);
            this.buffer = buffer;
        }

        public final Rectangle2 getBounds() {
            return bounds;
        }

        public final int[] getBuffer() {
            return buffer;
        }

        /**
         * Consumes up to length elements from offset[0], the first of which sits at startPoint,
         * and returns the resume position. startPoint may be moved onto the band's first row.
         */
        public final Point2 copyRegion(Point2 startPoint, int[] source, int[] offset, int length) {
            // This default result is the position after the whole chunk, used when none of the
            // chunk lands in the band.
            Point2 point = positionAt(startPoint.copy(), length);

            Point2 clippedStartPoint = new Point2(this.bounds.getX(), MathHelper.Max(startPoint.getY(), this.bounds.getY()));
            // Positive only when startPoint precedes the band's first row or column. Example:
            // target width 6, startPoint (0,0) and a band starting at (0,2) skip 12 elements.
            int countBeforeStart = distance(startPoint, clippedStartPoint);
            if (countBeforeStart > 0) {
                offset[0] += countBeforeStart;
                length -= countBeforeStart;

                if (length <= 0) {
                    return point;
                }

                clippedStartPoint.copyTo(startPoint);
            }

            // Counts elements up to column getRight of the band's last row. Example: target width
            // 4, a 4×2 band at (0,0) and startPoint (0,0) give 4 + 4 = 8.
            int countAfterEnd = distance(startPoint, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
            if (countAfterEnd <= 0) {
                return point;
            }

            int count;

            // Band rows are contiguous in the chunk here. Example: a 5-element chunk with the
            // numbers above copies 5 elements and returns (1,1), so the band is not yet complete.
            if (this.bounds.getWidth() == targetBounds.getWidth()) {
                count = MathHelper.Min(length, countAfterEnd);
                System.arraycopy(source, offset[0], this.buffer, sourceOffset(startPoint), count);
                offset[0] += count;
                point = positionAt(startPoint, count);
            } else {
                count = 0;
                int destOffset = sourceOffset(startPoint);

                int targetWidth = targetBounds.getWidth();
                int boundsWidth = this.bounds.getWidth();

                int x = startPoint.getX();
                // Each pass copies what the chunk holds of one band row, then steps the source to
                // the band's left edge on the next row. The final step is capped at what was left
                // in the chunk.
                while (length > 0 && countAfterEnd > 0) {
                    // Example: target width 6, a 4×2 band at (0,0), startPoint (0,0) and 12
                    // elements give countAfterEnd 10. Each of the two passes copies 4 and consumes
                    // 6, so count is 12 and the result is (0,2).
                    int part = MathHelper.Min(MathHelper.Min(boundsWidth - (x - this.bounds.getX()), length), countAfterEnd);
                    int step = targetWidth - (x - this.bounds.getX());
                    System.arraycopy(source, offset[0], this.buffer, destOffset, part);
                    count += MathHelper.Min(length, step);
                    offset[0] += MathHelper.Min(length, step);
                    destOffset += part;
                    length -= step;
                    countAfterEnd -= step;
                    x = this.bounds.getX();
                }

                point = positionAt(startPoint, count);
            }

            return point;
        }

        /**
         * Example: target width 6 and band width 4. (0,0) plus 4 gives (4,0), which lies on the
         * band's right edge and becomes (0,1).
         */
        private Point2 positionAt(Point2 startPoint, int length) {
            int inTargetOffset = startPoint.getX() - this.targetBounds.getLeft() + length;

            Point2 point = new Point2(
                    this.targetBounds.getLeft() + inTargetOffset % this.targetBounds.getWidth(),
                    startPoint.getY() + inTargetOffset / this.targetBounds.getWidth()
            );

            if (point.getX() >= this.bounds.getRight()) {
                point = new Point2(this.bounds.getLeft(), point.getY() + 1);
            }

            return point;
        }

        private int sourceOffset(Point2 point) {
            return (point.getY() - this.bounds.getTop()) * this.bounds.getWidth() + point.getX() - this.bounds.getLeft();
        }

        private int targetOffset(Point2 point) {
            return (point.getY() - this.targetBounds.getTop()) * this.targetBounds.getWidth() + point.getX() - this.targetBounds.getLeft();
        }

        /**
         * Number of chunk elements from a to b; the result is negative when b comes before a.
         */
        private int distance(Point2 a, Point2 b) {
            return targetOffset(b) - targetOffset(a);
        }
    }
}
