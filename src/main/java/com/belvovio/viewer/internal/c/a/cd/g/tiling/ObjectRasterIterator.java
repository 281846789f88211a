/*
 * Regroups a stream of element chunks of any array type, each laid out in rows as wide as
 * bufferRegion, into full-width bands of region. Each hasNext fills the current band from one or
 * more chunks, publishes it as current and sets up the band below. When the next band keeps the
 * same height, it writes into the same array, so callers must finish with a band before calling
 * hasNext again. next only returns current. Band height is bounded by memoryPolicy using the byte
 * size of elementType, and dispose releases that memory and the source.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;

import java.util.Arrays;

public class ObjectRasterIterator<T> implements ChunkIterable<ArraySegment<T>>, ChunkIterator {
    private final Rectangle2 region = new Rectangle2();

    private final Rectangle2 bufferRegion = new Rectangle2();

    private final ChunkIterator<ArraySegment<T>> source;

    private final MemoryManager memoryPolicy;

    private final Point2 endPoint;

    /**
     * Element class, used both for the allocator and for the bytes-per-element figure in the
     * memory limit.
     */
    Class elementType;
    private Point2 cursor = new Point2();

    private ArraySegment<T> current;

    private ObjectRegionBuffer<T> block;

    private ArraySegment<T> currentSource;

    private int position;

    public ObjectRasterIterator(Class elementType, Rectangle2 region, Rectangle2 bufferRegion, ChunkIterator<ArraySegment<T>> source, MemoryManager memoryPolicy) {
        this.elementType = elementType;
        region.copyTo(this.region);
        bufferRegion.copyTo(this.bufferRegion);
        this.source = source;
        this.memoryPolicy = memoryPolicy;
        this.region.getLocation().copyTo(this.cursor);
        // Sentinel one row below the region on its left edge. Reaching it means every band has
        // been produced.
        this.endPoint = new Point2(this.region.getLeft(), this.region.getBottom());
    }

    public final ArraySegment<T> getCurrent() {
        return current;
    }

    @Override
    public final ChunkIterator<ArraySegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.areEqual(cursor, endPoint)) {
            return false;
        }

        // The first band and the first chunk are obtained lazily on the first call.
        if (currentSource == null) {
            if (!source.hasNext()) {
                return false;
            }
            currentSource = source.next();
            position = (int) currentSource.offset;

            block = createBlock();
        }

        while (true) {
            // Lets copyRun move the source index by reference.
            int[] intArray = {position};

            // Here cursor itself is passed, so copyRun may move it to the band start before its
            // result is copied back. The count is the unread remainder of the chunk, for example
            // length 40, offset 0 and position 25 leave 15.
            block.copyRun(cursor, (T[]) currentSource.array, intArray, (int) (currentSource.length - (intArray[0] - currentSource.offset))).copyTo(cursor);
            position = intArray[0];
            // The band is complete once the cursor passes its bottom row.
            if (cursor.getY() >= block.getRect().getBottom()) {
                current = new ArraySegment<>(block.getPixels(), block.getRect());

                if (block.getRect().getBottom() < endPoint.getY()) {
                    // The height of the next band is limited by the rows left: with band rows 96
                    // to 128 and region bottom 140, 12 rows remain, so a shorter array copy is
                    // made.
                    int blockHeight = MathOps.min(block.getRect().getHeight(), endPoint.getY() - block.getRect().getBottom());
                    T[] pixels = block.getPixels();
                    if (blockHeight < block.getRect().getHeight()) {
                        pixels = Arrays.copyOf(pixels, blockHeight * block.getRect().getWidth());
                    }

                    block = new ObjectRegionBuffer<T>(
                            new Rectangle2(
                                    block.getRect().getX(),
                                    block.getRect().getY() + block.getRect().getHeight(),
                                    block.getRect().getWidth(),
                                    blockHeight),
                            bufferRegion,
                            pixels);
                }

                // The current chunk and position are kept so the next band continues from them.
                return true;
            } else if (!source.hasNext()) {
                endPoint.copyTo(cursor);
                return false;
            } else {
                currentSource = source.next();
                position = (int) currentSource.offset;
            }
        }
    }

    @Override
    public final void dispose() {
        memoryPolicy.releaseProcessor(this);
        source.dispose();
    }

    /**
     * Rows under a memory limit are bytes divided by width and then by element size. For example,
     * 4,000,000 bytes, width 1000 and 8-byte elements allow 500 rows, capped at the region height.
     * Zero rows throws OutOfMemoryException2.
     */
    private ObjectRegionBuffer<T> createBlock() {
        IndexedValue data;
        if (memoryPolicy.isLimited()) {
            long count = memoryPolicy.getProcessorMemory(this) / region.getWidth() / TypeSizes.sizeOf(elementType);
            if (count == 0) {
                throw new OutOfMemoryException2();
            }
            int height = (int) MathOps.min(count, region.getHeight());
            int width = region.getWidth();
            data = AllocatorFactory.createAllocator(0)
                    .createBuffer(elementType, width, height);
        } else {
            data = AllocatorFactory.createAllocator(0)
                    .createBuffer(elementType, region.getWidth(), region.getHeight());
        }

        // The band's width and height come from what the allocator returns, not from the requested
        // values.
        return new ObjectRegionBuffer<T>(
                new Rectangle2(
                        region.getLocation(),
                        new Size2(data.getFirstIndex(), data.getSecondIndex())),
                bufferRegion,
                (T[]) data.getValue());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * No advancing happens here; it returns whatever hasNext last published.
     */
    @Override
    public Object next() {
        return getCurrent();
    }

    /**
     * Band buffer: rect locates it in bufferRegion coordinates, sourceRect describes how the
     * source rows are laid out, and pixels stores rect's rows packed at rect's width.
     */
    private static class ObjectRegionBuffer<T> {

        private final Rectangle2 rect;
        private final Rectangle2 sourceRect;
        private final T[] pixels;

        public ObjectRegionBuffer(Rectangle2 rect, Rectangle2 sourceRect, T[] pixels) {
            this.rect = new Rectangle2();
            rect.copyTo(this.rect);

            this.sourceRect = new Rectangle2();
            sourceRect.copyTo(this.sourceRect);

            this.pixels = pixels;
        }

        public final Rectangle2 getRect() {
            return rect;
        }

        public final T[] getPixels() {
            return pixels;
        }

        /**
         * Takes count source elements beginning at destStart in source order, keeps those inside
         * rect, moves srcStartIndex past the consumed ones and returns the next position.
         */
        public final Point2 copyRun(Point2 destStart, T[] srcData, int[] srcStartIndex, int count) {
            Point2 endPoint = advance(destStart, count);

            Point2 start = new Point2(rect.getX(), MathOps.max(destStart.getY(), rect.getY()));
            // Greater than zero only if destStart is on a row above the band; those elements are
            // skipped. Example: width 50, destStart (0, 2), rect top 4 gives a skip of 100.
            int to = distance(destStart, start);
            if (to > 0) {
                srcStartIndex[0] += to;
                count -= to;
                if (count <= 0)
                    return endPoint;

                start.copyTo(destStart);
            }

            // Distance to this point counts the elements up to the end of the band's final row.
            Point2 end = new Point2(rect.getRight(), rect.getBottom() - 1);
            int copy = distance(destStart, end);
            if (copy <= 0)
                return endPoint;

            // Equal widths mean both sides are contiguous, so a single copy covers the run.
            if (rect.getWidth() == sourceRect.getWidth()) {
                copy = MathOps.min(count, copy);
                ArrayUtils2.copyArray(srcData, srcStartIndex[0], pixels, localIndex(destStart), copy);
                srcStartIndex[0] += copy;

                return advance(destStart, copy);
            } else {
                int destIndex = localIndex(destStart);
                int sourceLineOffset = sourceRect.getWidth();
                int destLineOffset = rect.getWidth();
                int copied = 0;

                int x = destStart.getX();
                // Each pass copies what the chunk holds of one band row, then steps the source to
                // the band's left edge on the next row. The final step is capped at what was left
                // in the chunk.
                while ((count > 0) && (copy > 0)) {
                    // Limited by the room left in the band row, the chunk remainder and the band
                    // remainder.
                    int part = MathOps.min(MathOps.min(destLineOffset - (x - rect.getX()), count), copy);
                    int step = sourceLineOffset - (x - rect.getX());
                    ArrayUtils2.copyArray(srcData, srcStartIndex[0], pixels, destIndex, part);

                    copied += MathOps.min(count, step);
                    srcStartIndex[0] += MathOps.min(count, step);
                    destIndex += part;

                    count -= step;
                    copy -= step;
                    x = rect.getX();
                }

                return advance(destStart, copied);
            }
        }

        /**
         * Maps a source-order step to a point and wraps to the band's left edge on the next row
         * when it passes the band's right side. For example, source width 100, band right 40, (30,
         * 1) plus 15 gives (45, 1), which becomes (left, 2).
         */
        private Point2 advance(Point2 location, int count) {
            int offset = location.getX() - sourceRect.getLeft() + count;

            Point2 newLocation = new Point2(sourceRect.getLeft() + (offset % sourceRect.getWidth()),
                    location.getY() + (offset / sourceRect.getWidth()));
            if (newLocation.getX() >= rect.getRight()) {
                newLocation = new Point2(rect.getLeft(), newLocation.getY() + 1);
            }

            return newLocation;
        }

        /**
         * Index into pixels for a point, with rows as wide as the band.
         */
        private int localIndex(Point2 point) {
            return (point.getY() - rect.getTop()) * rect.getWidth() + point.getX() - rect.getLeft();
        }

        private int sourceIndex(Point2 point) {
            return (point.getY() - sourceRect.getTop()) * sourceRect.getWidth() + point.getX() - sourceRect.getLeft();
        }

        /**
         * Signed count of source elements between a and b.
         */
        private int distance(Point2 a, Point2 b) {
            return sourceIndex(b) - sourceIndex(a);
        }
    }
}
