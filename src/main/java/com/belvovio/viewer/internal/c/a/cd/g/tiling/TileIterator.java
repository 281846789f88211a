/*
 * Turns a stream of array segments of any element type into a stream of segments that each carry
 * the rectangle they cover, placed by a running clip point. The constructor compares widths to
 * pick a strategy: equal widths forward each source chunk as one multi-row tile, and different
 * widths slice chunks into one-row tiles of the source width. The outer class is its own iterator
 * and hands every call to the strategy. hasNext performs the advance and next just returns its
 * tile, so hasNext must be called once before each next.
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

public class TileIterator<T> implements ChunkIterable<ArraySegment<T>>, ChunkIterator {
    private final TileIteratorBase<T> delegate;

    /**
     * Only the widths select the strategy; heights and positions make no difference.
     */
    public TileIterator(Rectangle2 sourceRect, Rectangle2 tileRect, ChunkIterator<ArraySegment<T>> source) {
        if (sourceRect.getWidth() == tileRect.getWidth()) {
            delegate = new DirectTileIterator<>(source, sourceRect.getLocation(), tileRect);
        } else {
            delegate = new ScaledTileIterator<>(source, sourceRect, tileRect);
        }
    }

    public final ArraySegment<T> nextTile() {
        return delegate.currentTile();
    }

    @Override
    public final ChunkIterator<ArraySegment<T>> iterator() {
        return this;
    }

    /**
     * Every call consumes source input and moves the clip, so two calls in a row skip a tile;
     * false means the source has no more chunks.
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
     * Returns the tile from the latest hasNext, unchanged on repeated calls, and null before the
     * first hasNext.
     */
    @Override
    public Object next() {
        return nextTile();
    }

    /**
     * Shared by both strategies: the most recent tile and the clip point marking where the next
     * tile starts.
     */
    private abstract static class TileIteratorBase<T> implements Disposable {
        protected final ChunkIterator<ArraySegment<T>> source;
        private final Point2 startRect = new Point2();
        private ArraySegment<T> currentTile;
        private Point2 clipRect = new Point2();

        protected TileIteratorBase(ChunkIterator<ArraySegment<T>> source, Point2 start) {
            this.source = source;
            start.copyTo(startRect);
            moveClip(start);
        }

        public final ArraySegment<T> currentTile() {
            return currentTile;
        }

        protected final void setTile(ArraySegment<T> tile) {
            this.currentTile = tile;
        }

        protected final Point2 getClip() {
            return clipRect;
        }

        /**
         * Returns early when given the very object already held as the clip, so no copy is made;
         * any other point is stored as point.copy().
         */
        protected final void moveClip(Point2 point) {
            if (clipRect == point) return;
            clipRect = point.copy();
        }

        public abstract boolean advance();

        /**
         * Disposal is forwarded to the source chunk iterator.
         */
        @Override
        public final void dispose() {
            source.dispose();
        }
    }

    private static class DirectTileIterator<T> extends TileIteratorBase<T> {
        private final Rectangle2 rect = new Rectangle2();

        public DirectTileIterator(ChunkIterator<ArraySegment<T>> source, Point2 start, Rectangle2 tileRect) {
            super(source, start);
            tileRect.copyTo(rect);
        }

        /**
         * Keeps the chunk's array, offset and length as they are and adds a rectangle at the clip.
         * Example: 96 elements at width 8 give an 8 by 12 tile, and the clip then moves 12 rows
         * down.
         */
        @Override
        public boolean advance() {
            if (!source.hasNext())
                return false;
            ArraySegment<T> array = source.next();
            int width = rect.getWidth();
            int rows = (int) (array.length / width);
            setTile(new ArraySegment<>(array.array, array.offset, array.length,
                    new Rectangle2(getClip(), new Size2(width, rows))));
            moveClip(new Point2(getClip().getX(), getClip().getY() + rows));
            return true;
        }
    }

    /**
     * Emits one tile per source row, firstRect.getWidth() elements long, found inside the current
     * chunk, whose rows are secondRect.getWidth() elements wide.
     */
    private static class ScaledTileIterator<T> extends TileIteratorBase<T> {
        private final Rectangle2 firstRect = new Rectangle2();
        private final Rectangle2 secondRect = new Rectangle2();
        private Rectangle2 currentRect;
        private boolean started;
        private int xOffset;

        public ScaledTileIterator(ChunkIterator<ArraySegment<T>> source, Rectangle2 sourceRect, Rectangle2 tileRect) {
            super(source, sourceRect.getLocation());
            sourceRect.copyTo(firstRect);
            tileRect.copyTo(secondRect);
            // With zero height the bottom equals the top, which is the starting clip y, so the
            // first advance loads a chunk.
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
                currentRect = new Rectangle2(secondRect.getX(), getClip().getY(), secondRect.getWidth(), rowCount);
                // The first chunk is read from column zero; later chunks are shifted by the
                // horizontal distance from the tile rectangle to the source rectangle.
                xOffset = started ? firstRect.getX() - secondRect.getX() : 0;
                started = true;
            }

            // Each tile is a single row of the source rectangle's width
            ArraySegment<T> array = source.next();
            // Example: a chunk rectangle at y 10 and width 8, the clip at y 12 and an xOffset of 2
            // give array.offset + 2 * 8 + 2, that is array.offset + 18.
            setTile(new ArraySegment<T>(array.array,
                    array.offset + (getClip().getY() - currentRect.getY()) * currentRect.getWidth() + xOffset,
                    firstRect.getWidth(), new Rectangle2(getClip(), new Size2(firstRect.getWidth(), 1))));
            // One row per step brings the clip to currentRect's bottom, and then the next advance
            // loads a new chunk.
            moveClip(new Point2(getClip().getX(), getClip().getY() + 1));

            return true;
        }
    }
}
