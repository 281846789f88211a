/*
 * Re-slices the chunks of another segment iterator into regions of short data placed in image
 * coordinates. The constructor picks a full-width strategy when the host and requested regions
 * share a width, and a strided one otherwise. hasNext makes the strategy pull from the source and
 * record the next region and its position, and next returns that region. dispose passes through to
 * the source, so this iterator owns it. hasNext must be called before each next.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public class RegionIterator implements ChunkIterable<ArraySegment<Short>>, ChunkIterator {
    /**
     * Used when the requested region spans the host width, so each chunk is already a run of whole
     * rows; it is passed on unchanged and only tagged with a rectangle.
     */
    private static class FullWidthRegionIterator extends BaseRegionIterator {
        private final Rectangle2 bufferRegion = new Rectangle2();

        public FullWidthRegionIterator(ChunkIterator<ArraySegment<Short>> firstRectangle, Point2 start, Rectangle2 secondRectangle) {
            super(firstRectangle, start);
            secondRectangle.copyTo(bufferRegion);
        }

        @Override
        public boolean advance() {
            if (!source.hasNext()) {
                return false;
            }
            ArraySegment<Short> bufferItem = source.next();
            int buffersRead = bufferRegion.getWidth();
            // The row count is the chunk length over the row width, rounded down. For example,
            // 1000 elements at width 100 give a 100 × 10 rectangle, and the next region starts 10
            // rows lower.
            int rectHeight = (int) (bufferItem.length / buffersRead);
            setCurrentRegion(new ArraySegment<Short>(bufferItem.array, bufferItem.offset, bufferItem.length,
                    new Rectangle2(getPosition(), new Size2(buffersRead, rectHeight))));
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + rectHeight));
            return true;
        }

    }

    /**
     * Used when widths differ: each source chunk is a band of rows of the target width, and each
     * advance emits one row of host width cut out of it.
     */
    private static class StridedRegionIterator extends BaseRegionIterator {

        private final Rectangle2 sourceRegion = new Rectangle2();
        private final Rectangle2 targetRegion = new Rectangle2();

        /**
         * started, currentBand and offsetDelta describe the band being sliced. The initial band
         * has zero height, so the first advance fetches a chunk.
         */
        private boolean started;
        private Rectangle2 currentBand;
        private int offsetDelta;

        public StridedRegionIterator(ChunkIterator<ArraySegment<Short>> source, Rectangle2 firstRectangle, Rectangle2 secondRectangle) {
            super(source, firstRectangle.getLocation());
            firstRectangle.copyTo(sourceRegion);
            secondRectangle.copyTo(targetRegion);
            currentBand = new Rectangle2(targetRegion.getX(), sourceRegion.getY(), targetRegion.getWidth(), 0);
        }

        @Override
        public boolean advance() {
            // The band is used up once the row position reaches its bottom. This also holds before
            // the first chunk, because the initial band ends at the host top where the position
            // starts.
            if (currentBand.getBottom() == getPosition().getY()) {
                // Chunks are fetched only here, so iteration ends only when a band is used up and
                // the source has nothing left.
                if (!source.hasNext()) {
                    return false;
                }
                // Counts full target-width rows, plus one more when the remainder still holds a
                // whole host-width row. Length 35, target width 10 and host width 4 give 3 +
                // sign(5 / 4) = 4 rows; a remainder of 3 would add none.
                int bandHeight = (int) (source.next().length / targetRegion.getWidth()
                        + MathOps.sign(source.next().length % targetRegion.getWidth() / sourceRegion.getWidth()));
                currentBand = new Rectangle2(targetRegion.getX(), getPosition().getY(), targetRegion.getWidth(), bandHeight);
                // The first band is read from its start; later bands are shifted by the host x
                // minus the target x.
                offsetDelta = started ? sourceRegion.getX() - targetRegion.getX() : 0;
                started = true;
            }

            ArraySegment<Short> currentSegment = source.next();
            // A row's offset is the chunk offset plus the row's index within the band times the
            // band width, plus the shift. With band width 10, the third row starts 20 elements in.
            setCurrentRegion(new ArraySegment<Short>(currentSegment.array,
                    currentSegment.offset + (getPosition().getY() - currentBand.getY()) * currentBand.getWidth() + offsetDelta,
                    sourceRegion.getWidth(),
                    new Rectangle2(getPosition(), new Size2(sourceRegion.getWidth(), 1))));
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

    }

    /**
     * Shared cursor state: the source it owns, the latest region and the top-left of the next
     * region.
     */
    private abstract static class BaseRegionIterator implements Disposable {

        protected final ChunkIterator<ArraySegment<Short>> source;
        private final Point2 startPosition = new Point2();
        private ArraySegment<Short> currentRegion;
        private Point2 position;

        protected BaseRegionIterator(ChunkIterator<ArraySegment<Short>> source, Point2 start) {
            position = new Point2();
            this.source = source;
            start.copyTo(startPosition);
            setPosition(start);
        }

        public abstract boolean advance();

        public final ArraySegment<Short> getCurrentRegion() {
            return this.currentRegion;
        }

        protected final void setCurrentRegion(ArraySegment<Short> value) {
            this.currentRegion = value;
        }

        protected final Point2 getPosition() {
            return this.position;
        }

        protected final void setPosition(Point2 value) {
            this.position = value.copy();
        }

        /**
         * Disposing the strategy disposes the source chunk iterator as well.
         */
        @Override
        public final void dispose() {
            source.dispose();
        }

    }

    private final BaseRegionIterator delegate;

    public RegionIterator(Rectangle2 hostRegion, Rectangle2 region, ChunkIterator<ArraySegment<Short>> source) {
        if (hostRegion.getWidth() == region.getWidth()) {
            delegate = new FullWidthRegionIterator(source, hostRegion.getLocation(), region);
        } else {
            delegate = new StridedRegionIterator(source, hostRegion, region);
        }
    }

    public final ArraySegment<Short> currentRegion() {
        return delegate.getCurrentRegion();
    }

    @Override
    public final ChunkIterator<ArraySegment<Short>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Each call advances the strategy; it is not a pure test.
        return delegate.advance();
    }

    @Override
    public final void dispose() {
        delegate.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the region recorded by the last hasNext; null before the first call.
        return currentRegion();
    }

}
