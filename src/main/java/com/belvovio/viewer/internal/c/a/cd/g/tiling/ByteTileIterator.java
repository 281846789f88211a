/*
 * Turns a stream of byte array segments into a stream of segments that each carry the rectangle
 * they cover, placing them with a running clip point. The constructor picks one of two strategies
 * by comparing widths: equal widths pass each source chunk through as a multi-row tile, and
 * different widths cut chunks into one-row tiles of the source width. The outer class is its own
 * iterator and forwards every call to the chosen strategy. hasNext does the advancing and next
 * only returns what that hasNext produced, so hasNext must be called once before each next.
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

public class ByteTileIterator implements ChunkIterable<ArraySegment<Byte>>, ChunkIterator {
    private final ByteTileIteratorBase delegate;

    /**
     * Only the widths decide the strategy; heights and positions of the two rectangles play no
     * part in the choice.
     */
    public ByteTileIterator(Rectangle2 sourceRect, Rectangle2 tileRect, ChunkIterator<ArraySegment<Byte>> source) {
        if (sourceRect.getWidth() == tileRect.getWidth()) {
            delegate = new DirectByteTileIterator(source, sourceRect.getLocation(), tileRect);
        } else {
            delegate = new ScaledByteTileIterator(source, sourceRect, tileRect);
        }
    }

    public final ArraySegment<Byte> nextTile() {
        return delegate.currentTile();
    }

    @Override
    public final ChunkIterator<ArraySegment<Byte>> iterator() {
        return this;
    }

    /**
     * Each call consumes source input and moves the clip, so two calls without a next in between
     * skip a tile; false means the source had no further chunk.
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
     * Returns the same tile until hasNext runs again, and null before the first hasNext.
     */
    @Override
    public Object next() {
        return nextTile();
    }

    /**
     * Holds the state both strategies share: the tile produced last and the clip point where the
     * next tile begins.
     */
    private abstract static class ByteTileIteratorBase implements Disposable {
        protected final ChunkIterator<ArraySegment<Byte>> source;
        private final Point2 startRect = new Point2();
        private ArraySegment<Byte> currentTile;
        private Point2 clipRect = new Point2();

        protected ByteTileIteratorBase(ChunkIterator<ArraySegment<Byte>> source, Point2 start) {
            this.source = source;
            start.copyTo(startRect);
            moveClip(start);
        }

        public final ArraySegment<Byte> currentTile() {
            return currentTile;
        }

        protected final void setTile(ArraySegment<Byte> tile) {
            this.currentTile = tile;
        }

        protected final Point2 getClip() {
            return clipRect;
        }

        /**
         * Stores point.copy() instead of holding on to the argument object.
         */
        protected final void moveClip(Point2 point) {
            clipRect = point.copy();
        }

        public abstract boolean advance();

        /**
         * Disposing the strategy disposes the source chunk iterator it was given.
         */
        @Override
        public final void dispose() {
            source.dispose();
        }
    }

    private static class DirectByteTileIterator extends ByteTileIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public DirectByteTileIterator(ChunkIterator<ArraySegment<Byte>> source, Point2 start, Rectangle2 tileRect) {
            super(source, start);
            tileRect.copyTo(rect);
        }

        /**
         * Wraps the next chunk without copying it: the tile reuses the chunk's array, offset and
         * length and only adds a rectangle at the clip. Example: 96 bytes at width 8 give an 8 by
         * 12 tile, and the clip moves down 12 rows.
         */
        @Override
        public boolean advance() {
            if (!source.hasNext())
                return false;
            ArraySegment<Byte> array = source.next();
            int width = rect.getWidth();
            int rows = (int) (array.length / width);
            setTile(new ArraySegment<>(array.array, array.offset, array.length,
                    new Rectangle2(getClip(), new Size2(width, rows))));
            moveClip(new Point2(getClip().getX(), getClip().getY() + rows));
            return true;
        }
    }

    /**
     * Produces one tile per source row, each firstRect.getWidth() elements long, indexed into the
     * current chunk, whose rows are secondRect.getWidth() elements wide.
     */
    private static class ScaledByteTileIterator extends ByteTileIteratorBase {
        private final Rectangle2 firstRect = new Rectangle2();
        private final Rectangle2 secondRect = new Rectangle2();
        private Rectangle2 currentRect;
        private boolean started;
        private int xOffset;

        public ScaledByteTileIterator(ChunkIterator<ArraySegment<Byte>> source, Rectangle2 sourceRect,
                                      Rectangle2 tileRect) {
            super(source, sourceRect.getLocation());
            sourceRect.copyTo(firstRect);
            tileRect.copyTo(secondRect);
            // With zero height this rectangle's bottom equals its top, which is the initial clip
            // y, so the first advance loads a chunk.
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
                // The chunk rectangle starts at the clip row, so the row index used below counts
                // from the chunk's first row.
                currentRect = new Rectangle2(secondRect.getX(), getClip().getY(), secondRect.getWidth(), rowCount);
                // The first chunk is read from column zero; every later chunk is shifted by the
                // horizontal distance from the tile rectangle to the source rectangle.
                xOffset = started ? firstRect.getX() - secondRect.getX() : 0;
                started = true;
            }

            // Each tile is a single row of the source rectangle's width
            ArraySegment<Byte> array = source.next();
            // Example: a chunk rectangle at y 10 with width 8, the clip at y 12 and an xOffset of
            // 2 give array.offset + 2 * 8 + 2, which is array.offset + 18.
            setTile(new ArraySegment<>(array.array,
                    array.offset + (getClip().getY() - currentRect.getY()) * currentRect.getWidth() + xOffset,
                    firstRect.getWidth(), new Rectangle2(getClip(), new Size2(firstRect.getWidth(), 1))));
            // Each step moves the clip one row down until it reaches currentRect's bottom, and
            // that equality makes the next advance load a new chunk.
            moveClip(new Point2(getClip().getX(), getClip().getY() + 1));

            return true;
        }
    }
}
