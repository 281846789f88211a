/*
 * Turns a stream of integer array segments into a stream of segments that each carry the rectangle
 * they cover, tracking placement with a running clip point. The constructor compares widths to
 * choose a strategy: equal widths forward each source chunk as one multi-row tile, and different
 * widths split chunks into one-row tiles of the source width. The outer class serves as its own
 * iterator and delegates every call to that strategy. hasNext does the advancing and next only
 * returns the tile it produced, so hasNext must be called exactly once before each next.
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

public class IntegerTileIterator implements ChunkIterable<ArraySegment<Integer>>, ChunkIterator {
    private final IntegerTileIteratorBase delegate;

    /**
     * The strategy depends on the widths alone; heights and positions of the rectangles are
     * ignored for this choice.
     */
    public IntegerTileIterator(Rectangle2 sourceRect, Rectangle2 tileRect, ChunkIterator<ArraySegment<Integer>> source) {
        if (sourceRect.getWidth() == tileRect.getWidth()) {
            delegate = new DirectIntegerTileIterator(source, sourceRect.getLocation(), tileRect);
        } else {
            delegate = new ScaledIntegerTileIterator(source, sourceRect, tileRect);
        }
    }

    public final ArraySegment<Integer> nextTile() {
        return delegate.currentTile();
    }

    @Override
    public final ChunkIterator<ArraySegment<Integer>> iterator() {
        return this;
    }

    /**
     * Each call reads from the source and moves the clip, so a second call before next skips a
     * tile; false means no further chunk was available.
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
     * Gives back the tile from the last hasNext, the same one on repeated calls, and null if
     * hasNext has not run yet.
     */
    @Override
    public Object next() {
        return nextTile();
    }

    /**
     * State common to both strategies: the tile produced last and the clip point at which the next
     * tile begins.
     */
    private abstract static class IntegerTileIteratorBase implements Disposable {
        protected final ChunkIterator<ArraySegment<Integer>> source;
        private final Point2 startRect = new Point2();
        private ArraySegment<Integer> currentTile;
        private Point2 clipRect = new Point2();

        protected IntegerTileIteratorBase(ChunkIterator<ArraySegment<Integer>> source, Point2 start) {
            this.source = source;
            start.copyTo(startRect);
            moveClip(start);
        }

        public final ArraySegment<Integer> currentTile() {
            return currentTile;
        }

        protected final void setTile(ArraySegment<Integer> tile) {
            this.currentTile = tile;
        }

        protected final Point2 getClip() {
            return clipRect;
        }

        /**
         * Replaces the clip with point.copy() instead of keeping the passed object.
         */
        protected final void moveClip(Point2 point) {
            clipRect = point.copy();
        }

        public abstract boolean advance();

        /**
         * Disposing forwards to the source chunk iterator.
         */
        @Override
        public final void dispose() {
            source.dispose();
        }
    }

    private static class DirectIntegerTileIterator extends IntegerTileIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public DirectIntegerTileIterator(ChunkIterator<ArraySegment<Integer>> source, Point2 start,
                                         Rectangle2 tileRect) {
            super(source, start);
            tileRect.copyTo(rect);
        }

        /**
         * Passes the chunk's array, offset and length through untouched, adding only a rectangle
         * at the clip. Example: 96 integers at width 8 give an 8 by 12 tile and move the clip down
         * 12 rows, so the next tile starts directly below.
         */
        @Override
        public boolean advance() {
            if (!source.hasNext())
                return false;
            ArraySegment<Integer> array = source.next();
            int width = rect.getWidth();
            int rows = (int) (array.length / width);
            setTile(new ArraySegment<>(array.array, array.offset, array.length,
                    new Rectangle2(getClip(), new Size2(width, rows))));
            moveClip(new Point2(getClip().getX(), getClip().getY() + rows));
            return true;
        }
    }

    /**
     * Yields one tile per source row, firstRect.getWidth() elements long, located inside the
     * current chunk, which is laid out in rows secondRect.getWidth() elements wide.
     */
    private static class ScaledIntegerTileIterator extends IntegerTileIteratorBase {
        private final Rectangle2 firstRect = new Rectangle2();
        private final Rectangle2 secondRect = new Rectangle2();
        private Rectangle2 currentRect;
        private boolean started;
        private int xOffset;

        public ScaledIntegerTileIterator(ChunkIterator<ArraySegment<Integer>> source, Rectangle2 sourceRect,
                                         Rectangle2 tileRect) {
            super(source, sourceRect.getLocation());
            sourceRect.copyTo(firstRect);
            tileRect.copyTo(secondRect);
            // Its zero height puts the bottom at the top, equal to the starting clip y, so the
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
                // Starting the chunk rectangle at the clip row makes the row index below count
                // from that chunk's first row.
                currentRect = new Rectangle2(secondRect.getX(), getClip().getY(), secondRect.getWidth(), rowCount);
                // The first chunk is read from column zero; each later chunk is offset by the
                // horizontal distance from the tile rectangle to the source rectangle.
                xOffset = started ? firstRect.getX() - secondRect.getX() : 0;
                started = true;
            }

            // Each tile is a single row of the source rectangle's width
            ArraySegment<Integer> array = source.next();
            // Example: a chunk rectangle at y 10 with width 8, the clip at y 12 and an xOffset of
            // 2 give array.offset + 2 * 8 + 2, which is array.offset + 18.
            setTile(new ArraySegment<>(array.array,
                    array.offset + (getClip().getY() - currentRect.getY()) * currentRect.getWidth() + xOffset,
                    firstRect.getWidth(), new Rectangle2(getClip(), new Size2(firstRect.getWidth(), 1))));
            // The clip advances one row per tile until it equals currentRect's bottom, and that
            // equality makes the next advance fetch another chunk.
            moveClip(new Point2(getClip().getX(), getClip().getY() + 1));

            return true;
        }
    }
}
