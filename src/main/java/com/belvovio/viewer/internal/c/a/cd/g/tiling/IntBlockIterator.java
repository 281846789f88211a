/*
 * Rebuilds a stream of int chunks, laid out row by row over targetRect, into blocks covering
 * sourceRect, one band of whole rows at a time. hasNext reads chunks from source and feeds them to
 * the current Segment, which copies the cells inside its band into its buffer; when the read
 * position moves below the band it becomes current and the next band is set up beneath it. next
 * merely returns current, so each next needs a prior hasNext. The fields position, item and offset
 * keep the read state between calls, and the memory manager's budget limits how many rows a band
 * holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

import java.util.Arrays;

public class IntBlockIterator implements ChunkIterable<ArraySegment<Integer>>, ChunkIterator {
    /**
     * Area the blocks cover; its width sets the band width and its bottom is where iteration
     * stops.
     */
    private final Rectangle2 sourceRect = new Rectangle2();
    /**
     * Row-major grid the chunk elements follow; positions and distances are measured in its cells.
     */
    private final Rectangle2 targetRect = new Rectangle2();
    private final ChunkIterator<ArraySegment<Integer>> source;
    private final MemoryManager memory;
    /**
     * Point at sourceRect's left edge on the row just past its last row.
     */
    private final Point2 endPoint;
    /**
     * Grid cell the next unread chunk element maps to; begins at sourceRect's top-left.
     */
    private final Point2 position = new Point2();
    private ArraySegment<Integer> current;
    private Segment segment;
    /**
     * Current chunk, and the array index of its next unread element.
     */
    private ArraySegment<Integer> item;
    private int offset;

    public IntBlockIterator(
            Rectangle2 sourceRect,
            Rectangle2 targetRect,
            ChunkIterator<ArraySegment<Integer>> source,
            MemoryManager memory
    ) {
        sourceRect.copyTo(this.sourceRect);
        targetRect.copyTo(this.targetRect);
        this.source = source;
        this.memory = memory;
        this.sourceRect.getLocation().copyTo(position);
        endPoint = new Point2(this.sourceRect.getLeft(), this.sourceRect.getBottom());
    }

    public final ArraySegment<Integer> getCurrent() {
        return current;
    }

    @Override
    public final ChunkIterator<ArraySegment<Integer>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Reaching endPoint means every band is done; source is not consulted again.
        if (Point2.areEqual(position, endPoint)) {
            return false;
        }
        // Only the first call gets here: fetch the first chunk and allocate the first band.
        if (item == null) {
            if (!source.hasNext()) {
                return false;
            }
            item = source.next();
            offset = (int) item.offset;
            segment = createSegment();
        }
        do {
            // Holder through which advance updates the read offset.
            int[] refVar___0 = new int[]{offset};
            // The length passed is the unread remainder of the chunk: its length less what was
            // read past item.offset.
            segment.advance(position, (int[]) item.array, refVar___0, (int) (item.length - (offset - item.offset)))
                    .copyTo(position);
            offset = refVar___0[0];
            // The position has moved below the band's last row, so the band is filled.
            if (position.getY() >= segment.getRect().getBottom()) {
                current = new ArraySegment<Integer>(segment.getBuffer(), segment.getRect());
                // Rows remaining below decide the next band's height. Example: sourceRect rows 0
                // to 60 with 25-row bands gives bands of 25, 25 and 10 rows, the last buffer
                // trimmed to 10 * width.
                if (segment.getRect().getBottom() < endPoint.getY()) {
                    int count = MathOps.min(segment.getRect().getHeight(), endPoint.getY() - segment.getRect().getBottom());
                    int[] buffer = segment.getBuffer();
                    if (count < segment.getRect().getHeight()) {
                        // A next band of full height keeps using the same array; only a shorter
                        // one gets a truncated copy.
                        buffer = Arrays.copyOf(buffer, count * segment.getRect().getWidth());
                    }
                    segment = new Segment(
                            new Rectangle2(segment.getRect().getX(), segment.getRect().getY() + segment.getRect().getHeight(), segment.getRect().getWidth(),
                                    count), targetRect, buffer
                    );
                }
                return true;
            }
            // Out of chunks before the band filled: position is set to endPoint so later calls
            // return false too, and the unfinished band is never published.
            if (!source.hasNext()) {
                endPoint.copyTo(position);
                return false;
            }
            // More data is needed for this band: move to the next chunk from its start.
            item = source.next();
            offset = (int) item.offset;
        } while (true);
    }

    @Override
    public final void dispose() {
        // Releases this iterator's memory reservation, then disposes the chunk source.
        memory.releaseProcessor(this);
        source.dispose();
    }

    private Segment createSegment() {
        IndexedValue buffer;
        // With a memory limit, band height is the budget divided by the row size at 4 bytes per
        // int. Example: 10000 bytes and width 100 give 25 rows, capped at sourceRect's height.
        if (memory.isLimited()) {
            long count = memory.getProcessorMemory(this) / sourceRect.getWidth() / 4L;
            if (count == 0L) {
                // The budget cannot hold a single row.
                throw new OutOfMemoryException2();
            }
            int height = (int) MathOps.min(count, sourceRect.getHeight());
            int width = sourceRect.getWidth();
            buffer = AllocatorFactory.createAllocator(0).createBuffer(int.class, width, height);
        } else {
            buffer = AllocatorFactory.createAllocator(0).createBuffer(int.class, sourceRect.getWidth(), sourceRect.getHeight());
        }
        // Band size is taken from the dimensions the allocated buffer reports, placed at
        // sourceRect's top-left.
        return new Segment(new Rectangle2(sourceRect.getLocation(), new Size2(buffer.getFirstIndex(), buffer.getSecondIndex())), targetRect,
                (int[]) buffer.getValue());
    }

    /**
     * One band of sourceRect's rows and the buffer receiving its cells, row-major at the band's
     * width.
     */
    private static class Segment {
        private final Rectangle2 rect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private final int[] buffer;

        public Segment(Rectangle2 rect, Rectangle2 targetRect, int[] buffer) {
            rect.copyTo(this.rect);
            targetRect.copyTo(this.targetRect);
            this.buffer = buffer;
        }

        public final Rectangle2 getRect() {
            return rect;
        }

        public final int[] getBuffer() {
            return buffer;
        }

        // Copies the part of the data lying inside this segment and returns the position after the data.
        public final Point2 advance(Point2 startPoint, int[] data, int[] offset, int length) {
            // Returned when the chunk stops short of the band or begins past it: the cell right
            // after the whole chunk. The read then jumps to the band's left edge on the start row
            // or the band's top row, advancing the offset by the skipped count; this overwrites
            // startPoint, which hasNext passes as its shared position.
            Point2 position = positionOf(startPoint.copy(), length).copy();
            Point2 firstRowStartPoint = new Point2(rect.getX(), MathOps.max(startPoint.getY(), rect.getY()));
            int distance = distance(startPoint.copy(), firstRowStartPoint.copy());
            if (distance > 0) {
                offset[0] += distance;
                length -= distance;

                if (length <= 0) {
                    return position;
                }

                firstRowStartPoint.copyTo(startPoint);
            }

            // Grid cells from startPoint to one past the band's last cell; zero or below means the
            // band is already behind.
            distance = distance(startPoint.copy(), new Point2(rect.getRight(), rect.getBottom() - 1));
            if (distance <= 0) {
                return position;
            }

            // A band spanning the whole grid width has its rows back to back in the chunk, so a
            // single copy works. Example with grid left 0 and width 100: a 25-row band from (0,0)
            // gives distance 2500; a 4000-element chunk copies 2500 and returns (0,25), finishing
            // the band.
            if (rect.getWidth() == targetRect.getWidth()) {
                int rowLength = MathOps.min(length, distance);
                System.arraycopy(data, offset[0], buffer, indexOf(startPoint), rowLength);
                offset[0] += rowLength;
                return positionOf(startPoint, rowLength);
            }

            int index = indexOf(startPoint.copy());
            int rowLength = targetRect.getWidth();
            int segmentRowLength = rect.getWidth();
            int copiedLength = 0;
            int x = startPoint.getX();
            // Each pass copies what the chunk holds of one block row, then steps the source to the
            // block's left edge on the next row. The final step is capped at what was left in the
            // chunk.
            while (length > 0 && distance > 0) {
                // part is what fits on this row of the band; step is the chunk elements from x to
                // the band's left edge on the next row. Example: grid width 100, band at x 20 of
                // width 30, from (20,0): part 30 and step 100, so 70 elements outside the band are
                // skipped.
                int part = MathOps.min(MathOps.min(segmentRowLength - (x - rect.getX()), length), distance);
                int step = rowLength - (x - rect.getX());
                System.arraycopy(data, offset[0], buffer, index, part);
                // copiedLength includes the skipped elements, since positionOf needs the full
                // count consumed to find the grid cell.
                copiedLength += MathOps.min(length, step);
                offset[0] += MathOps.min(length, step);
                index += part;
                length -= step;
                distance -= step;
                x = rect.getX();
            }

            return positionOf(startPoint.copy(), copiedLength);
        }

        /**
         * Advances count cells in grid order, wrapping rows at targetRect's width; landing at or
         * past the band's right edge moves to the band's left edge one row down. Example: grid
         * left 0 width 100, band from 20 to 50: (40,0) plus 10 gives (50,0), then (20,1).
         */
        private Point2 positionOf(Point2 point, int count) {
            int index = point.getX() - targetRect.getLeft() + count;
            Point2 result = new Point2(
                    targetRect.getLeft() + index % targetRect.getWidth(),
                    point.getY() + index / targetRect.getWidth()
            );
            if (result.getX() >= rect.getRight()) {
                result = new Point2(rect.getLeft(), result.getY() + 1);
            }
            return result;
        }

        /**
         * Row-major index of a cell in the band buffer.
         */
        private int indexOf(Point2 point) {
            return (point.getY() - rect.getTop()) * rect.getWidth() + point.getX() - rect.getLeft();
        }

        /**
         * Row-major index of a cell in targetRect.
         */
        private int targetIndexOf(Point2 point) {
            return (point.getY() - targetRect.getTop()) * targetRect.getWidth() + point.getX() - targetRect.getLeft();
        }

        /**
         * Signed grid-cell count from start to end; negative when end precedes start.
         */
        private int distance(Point2 start, Point2 end) {
            return targetIndexOf(end.copy()) - targetIndexOf(start.copy());
        }
    }

    @Override
    public Object next() {
        return getCurrent();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
