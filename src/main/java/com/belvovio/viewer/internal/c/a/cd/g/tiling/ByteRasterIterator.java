/*
 * Rebuilds a sequence of byte chunks, laid out row by row with the width of bufferRegion, into
 * horizontal bands that cover region. hasNext does all the work: it copies runs from successive
 * source chunks into the current band until the cursor passes the band's bottom, publishes the
 * band as current, and prepares the band below. next only returns current, so hasNext must be
 * called first. The following band usually reuses the same pixel array, so a published band must
 * be consumed before the next hasNext call overwrites it. Band height comes from memoryPolicy, and
 * dispose releases both the memory and the source.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;

import java.util.Arrays;

public class ByteRasterIterator implements ChunkIterable<ArraySegment<Byte>>, ChunkIterator {

    private final Rectangle2 region = new Rectangle2();
    private final Rectangle2 bufferRegion = new Rectangle2();
    private final ChunkIterator<ArraySegment<Byte>> source;
    private final MemoryManager memoryPolicy;
    /**
     * Point one row below the region's left edge. Once cursor equals it, iteration is over.
     */
    private final Point2 endPoint;
    /**
     * Next position, in bufferRegion coordinates, still to be filled from the source.
     */
    private Point2 cursor = new Point2();
    private ArraySegment<Byte> current;
    private ByteRegionBuffer block;
    private ArraySegment<Byte> currentSource;
    /**
     * Index in currentSource.array of the next unread element; it persists between calls so a
     * chunk can span two bands.
     */
    private int position;

    public ByteRasterIterator(
            Rectangle2 region,
            Rectangle2 bufferRegion,
            ChunkIterator<ArraySegment<Byte>> source,
            MemoryManager memoryPolicy) {
        region.copyTo(this.region);
        bufferRegion.copyTo(this.bufferRegion);
        this.source = source;
        this.memoryPolicy = memoryPolicy;
        this.region.getLocation().copyTo(this.cursor);
        this.endPoint = new Point2(this.region.getLeft(), this.region.getBottom());
    }

    public final ArraySegment<Byte> getCurrent() {
        return current;
    }

    @Override
    public final ChunkIterator<ArraySegment<Byte>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.areEqual(cursor, endPoint)) {
            return false;
        }
        // On the first call only, pulls the first chunk and allocates the first band.
        if (currentSource == null) {
            if (!source.hasNext()) {
                return false;
            }

            currentSource = source.next();
            position = (int) currentSource.offset;

            block = createBlock();
        }

        while (true) {
            // One-element array so that copyRun can advance the source index in place.
            int[] positionArray = new int[]{position};

            // The count passed is what remains in the chunk: offset 10, length 50 and position 30
            // leave 30 elements. The cursor is copied because copyRun may overwrite its destStart
            // argument.
            block.copyRun(cursor.copy(), (byte[]) currentSource.array, positionArray, (int) (currentSource.length - (positionArray[0] - currentSource.offset))).copyTo(cursor);
            position = positionArray[0];

            if (cursor.getY() >= block.getRect().getBottom()) {
                current = new ArraySegment<Byte>(block.getPixels(), block.getRect());

                // Sizes the next band as the lesser of this band's height and the rows left. With
                // height 64, band bottom 128 and region bottom 150, the next band gets 22 rows and
                // a shortened copy of the array.
                if (block.getRect().getBottom() < endPoint.getY()) {
                    int count = MathOps.min(block.getRect().getHeight(),
                            endPoint.getY() - block.getRect().getBottom());
                    byte[] pixels = block.getPixels();

                    if (count < block.getRect().getHeight()) {
                        pixels = Arrays.copyOf(pixels, (int) count * block.getRect().getWidth());
                    }

                    block = new ByteRegionBuffer(new Rectangle2(block.getRect().getX(),
                            block.getRect().getY() + block.getRect().getHeight(),
                            block.getRect().getWidth(), (int) count), bufferRegion, pixels);
                }
                // currentSource and position are kept, so the next call resumes inside the same
                // chunk.
                return true;
            }

            // The source ran out before the band filled, so the partial band is not published and
            // cursor jumps to endPoint, which makes later calls return false at once.
            if (!source.hasNext()) {
                endPoint.copyTo(cursor);
                return false;
            }
            currentSource = source.next();
            position = (int) currentSource.offset;
        }
    }

    @Override
    public final void dispose() {
        memoryPolicy.releaseProcessor(this);
        source.dispose();
    }

    /**
     * With limited memory, the row count is the granted bytes divided by the width at one byte per
     * element. For example, 1,000,000 bytes over width 3000 gives 333 rows, capped at the region
     * height. Zero rows throws. The band's size is taken from the dimensions the allocator
     * reports.
     */
    private ByteRegionBuffer createBlock() {
        IndexedValue data;
        if (memoryPolicy.isLimited()) {
            long count = memoryPolicy.getProcessorMemory(this) / region.getWidth();
            if (count == 0) {
                throw new OutOfMemoryException2();
            }
            int height = (int) MathOps.min(count, region.getHeight());
            int width = region.getWidth();
            data = AllocatorFactory.createAllocator(0).createBuffer(byte.class, width, height);
        } else {
            data = AllocatorFactory.createAllocator(0).createBuffer(byte.class, region.getWidth(), region.getHeight());
        }
        return new ByteRegionBuffer(
                new Rectangle2(region.getLocation(),
                        new Size2(data.getFirstIndex(), data.getSecondIndex())),
                bufferRegion,
                (byte[])data.getValue());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the band published by the last successful hasNext without advancing.
     */
    @Override
    public Object next() {
        return getCurrent();
    }

    /**
     * One band: rect is its area in bufferRegion coordinates, sourceRect is the layout of the
     * source rows, and pixels holds rect's rows packed at rect's width.
     */
    private static class ByteRegionBuffer {

        private final Rectangle2 rect;
        private final Rectangle2 sourceRect;
        private final byte[] pixels;

        public ByteRegionBuffer(Rectangle2 rect, Rectangle2 sourceRect, byte[] pixels) {
            this.rect = new Rectangle2();
            rect.copyTo(this.rect);
            this.sourceRect = new Rectangle2();
            sourceRect.copyTo(this.sourceRect);

            this.pixels = pixels;
        }

        public final Rectangle2 getRect() {
            return rect;
        }

        public final byte[] getPixels() {
            return pixels;
        }

        /**
         * Copies from srcData those of count elements, starting at destStart in source order, that
         * fall inside rect. It advances srcStartIndex past what was consumed and returns the
         * position that follows.
         */
        public final Point2 copyRun(Point2 destStart, byte[] srcData, int[] srcStartIndex, int count) {
            // Landing point if every element is consumed; it is returned when the band receives
            // nothing.
            Point2 endPoint = advance(destStart, count);
            Point2 start = new Point2(rect.getX(), MathOps.max(destStart.getY(), rect.getY()));
            // Positive only when destStart lies on a row above the band. With a source width of
            // 100, destStart (0, 5) and rect top 8, 300 elements are skipped.
            int to = distance(destStart, start);
            if (to > 0) {
                srcStartIndex[0] += to;
                count -= to;
                if (count <= 0) {
                    return endPoint;
                }
                start.copyTo(destStart);
            }
            // The source-order distance to this point marks the end of the band's last row.
            Point2 end = new Point2(rect.getRight(), rect.getBottom() - 1);
            int copy = distance(destStart, end);
            if (copy <= 0) {
                return endPoint;
            } else if (rect.getWidth() == sourceRect.getWidth()) {
                copy = MathOps.min(count, copy);
                System.arraycopy(srcData, srcStartIndex[0], pixels, localIndex(destStart), copy);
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
                    // part is capped by the rest of the band row, the elements left in the chunk
                    // and the elements left in the band.
                    int part = MathOps.min(MathOps.min(destLineOffset - (x - rect.getX()), count), copy);
                    int step = sourceLineOffset - (x - rect.getX());
                    System.arraycopy(srcData, srcStartIndex[0], pixels, destIndex, part);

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
         * Turns a linear step in source order into a point. If the result falls right of the band,
         * it moves to the band's left edge on the next row. For example, with source left 0, width
         * 100 and band right 60, (50, 3) stepped by 20 gives (70, 3), which becomes (left, 4).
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
         * Row-major index into pixels, using the band's own width.
         */
        private int localIndex(Point2 point) {
            return (point.getY() - rect.getTop()) * rect.getWidth() + point.getX() - rect.getLeft();
        }

        private int sourceIndex(Point2 point) {
            return (point.getY() - sourceRect.getTop()) * sourceRect.getWidth() + point.getX() - sourceRect.getLeft();
        }

        /**
         * Signed number of source elements from a to b.
         */
        private int distance(Point2 a, Point2 b) {
            return sourceIndex(b) - sourceIndex(a);
        }
    }

}
