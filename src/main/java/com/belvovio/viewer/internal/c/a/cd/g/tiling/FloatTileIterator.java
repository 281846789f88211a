/*
 * Turns a stream of float array segments into a stream of segments that each carry the rectangle
 * they cover, placing them with a running clip point. The constructor compares widths to pick a
 * strategy: equal widths pass each source chunk through as one multi-row tile, and different
 * widths slice chunks into one-row tiles of the source width. The outer class acts as its own
 * iterator and forwards every call to the chosen strategy. hasNext performs the advance while next
 * only hands back its result, so hasNext must be called once before each next.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.imaging.core.drawing.raster.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class FloatTileIterator implements ChunkIterable<ArraySegment<Float>>, ChunkIterator {
    private final FloatTileIteratorBase delegate;

    /**
     * Only the widths choose the strategy; heights and positions of the rectangles do not affect
     * the choice.
     */
    public FloatTileIterator(Rectangle2 sourceRect, Rectangle2 tileRect, ChunkIterator<ArraySegment<Float>> source) {
        if (sourceRect.getWidth() == tileRect.getWidth()) {
            delegate = new DirectFloatTileIterator(source, sourceRect.getLocation(), tileRect);
        } else {
            delegate = new ScaledFloatTileIterator(source, sourceRect, tileRect);
        }
    }

    public final ArraySegment<Float> nextTile() {
        return delegate.currentTile();
    }

    @Override
    public final ChunkIterator<ArraySegment<Float>> iterator() {
        return this;
    }

    /**
     * Every call consumes source input and moves the clip, so calling it twice without next skips
     * a tile; false means the source ran out of chunks.
     */
    @Override
    public final boolean hasNext() {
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

    /**
     * Returns the tile from the last hasNext, repeatedly if called again, and null before any
     * hasNext.
     */
    @Override
    public Object next() {
        return nextTile();
    }

    /**
     * Shared state of both strategies: the most recent tile and the clip point marking where the
     * next tile starts.
     */
    private abstract static class FloatTileIteratorBase implements Disposable {
        protected final ChunkIterator<ArraySegment<Float>> source;
        private final Point2 startRect = new Point2();
        private ArraySegment<Float> currentTile;
        private Point2 clipRect = new Point2();

        protected FloatTileIteratorBase(ChunkIterator<ArraySegment<Float>> source, Point2 start) {
            this.source = source;
            start.copyTo(startRect);
            moveClip(start);
        }

        public final ArraySegment<Float> currentTile() {
            return currentTile;
        }

        protected final void setTile(ArraySegment<Float> tile) {
            this.currentTile = tile;
        }

        protected final Point2 getClip() {
            return clipRect;
        }

        /**
         * Keeps point.copy() rather than the argument object itself.
         */
        protected final void moveClip(Point2 point) {
            clipRect = point.copy();
        }

        public abstract boolean advance();

        /**
         * Disposal passes straight through to the source chunk iterator.
         */
        @Override
        public final void dispose() {
            source.dispose();
        }
    }

    private static class DirectFloatTileIterator extends FloatTileIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public DirectFloatTileIterator(ChunkIterator<ArraySegment<Float>> source, Point2 start, Rectangle2 tileRect) {
            super(source, start);
            tileRect.copyTo(rect);
        }

        /**
         * Reuses the chunk's array, offset and length unchanged and only attaches a rectangle at
         * the clip. Example: 96 floats at width 8 give an 8 by 12 tile, after which the clip sits
         * 12 rows lower.
         */
        @Override
        public boolean advance() {
            if (!source.hasNext())
                return false;
            ArraySegment<Float> array = source.next();
            int width = rect.getWidth();
            int rows = (int) (array.length / width);
            setTile(new ArraySegment<>(array.array, array.offset, array.length,
                    new Rectangle2(getClip(), new Size2(width, rows))));
            moveClip(new Point2(getClip().getX(), getClip().getY() + rows));
            return true;
        }
    }

    /**
     * Emits one tile per source row, each firstRect.getWidth() elements long, taken from the
     * current chunk, whose rows are secondRect.getWidth() elements wide.
     */
    private static class ScaledFloatTileIterator extends FloatTileIteratorBase {
        private final Rectangle2 firstRect = new Rectangle2();
        private final Rectangle2 secondRect = new Rectangle2();
        private Rectangle2 currentRect;
        private boolean started;
        private int xOffset;

        public ScaledFloatTileIterator(ChunkIterator<ArraySegment<Float>> source, Rectangle2 sourceRect,
                                       Rectangle2 tileRect) {
            super(source, sourceRect.getLocation());
            sourceRect.copyTo(firstRect);
            tileRect.copyTo(secondRect);
            // A zero-height rectangle has its bottom at its top, the same y as the starting clip,
            // so the first advance fetches a chunk.
            currentRect = new Rectangle2(secondRect.getX(), firstRect.getY(), secondRect.getWidth(), 0);
        }

        @Override
        public boolean advance() {
            // Once all rows of the current source chunk are used, move on to the next chunk
            if (currentRect.getBottom() == getClip().getY()) {
                if (!source.hasNext())
                    return false;
                int rowCount = (int) (source.next().length / secondRect.getWidth()
                        + MathOps.sign(source.next().length % secondRect.getWidth() / firstRect.getWidth()));
                // Anchoring the chunk rectangle at the clip row makes the row index below start
                // from zero for each new chunk.
                currentRect = new Rectangle2(secondRect.getX(), getClip().getY(), secondRect.getWidth(), rowCount);
                // The first chunk is read from column zero; later chunks start at the horizontal
                // distance from the tile rectangle to the source rectangle.
                xOffset = started ? firstRect.getX() - secondRect.getX() : 0;
                started = true;
            }

            // Each tile is a single row of the source rectangle's width
            ArraySegment<Float> array = source.next();
            // Example: a chunk rectangle at y 10 and width 8, the clip at y 12 and an xOffset of 2
            // give array.offset + 2 * 8 + 2, that is array.offset + 18.
            setTile(new ArraySegment<>(array.array,
                    array.offset + (getClip().getY() - currentRect.getY()) * currentRect.getWidth() + xOffset,
                    firstRect.getWidth(), new Rectangle2(getClip(), new Size2(firstRect.getWidth(), 1))));
            // Moving one row down at a time brings the clip to currentRect's bottom, which makes
            // the following advance load a new chunk.
            moveClip(new Point2(getClip().getX(), getClip().getY() + 1));

            return true;
        }
    }
}
