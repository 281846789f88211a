/*
 * Splits a stream of byte array segments into tiles that record where they sit in a target area.
 * The constructor compares the two widths once and picks a strategy. When the widths match, each
 * incoming segment becomes one tile of whole rows. Otherwise each segment is cut into single rows
 * of source width. hasNext does all the work: it pulls from the source, sets the current tile and
 * moves the position. next only returns what the last hasNext produced, so the two must be called
 * in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Tile iterator over byte segments.
 */
public class ByteTileIterator implements Enumerator,
        ReadOnlyList<ArraySegment<Byte>> {

    /**
     * Chosen once in the constructor; every public call forwards to it.
     */
    private final ByteTileIteratorBase delegate;

    public ByteTileIterator(Rectangle2 sourceRect, Rectangle2 targetRect,
                            Enumerator<ArraySegment<Byte>> source) {
        if (sourceRect.getWidth() == targetRect.getWidth()) {
            delegate = new ByteSingleWidthIterator(source,
                    sourceRect.getLocation(), targetRect);
        } else {
            delegate = new ByteMultiWidthIterator(source, sourceRect,
                    targetRect);
        }
    }

    /**
     * Returns the tile built by the latest hasNext. It is null before the first call and after
     * reset.
     */
    public final ArraySegment<Byte> currentTile() {
        return delegate.getCurrent();
    }

    @Override
    public final Enumerator<ArraySegment<Byte>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasMore();
    }

    @Override
    public final void reset() {
        delegate.rewind();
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
        return this.currentTile();
    }

    /**
     * Used when the widths differ. It emits one row per call and loads a new source segment once
     * the rows of the previous one are used up.
     */
    private static class ByteMultiWidthIterator extends ByteTileIteratorBase {

        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        /**
         * Spans the target width over the rows of the segment in use. It starts with height 0, so
         * its bottom equals the start Y and the first hasMore loads a segment.
         */
        private Rectangle2 currentRect;
        private boolean started;
        private int columnOffset;

        public ByteMultiWidthIterator(Enumerator<ArraySegment<Byte>> source,
                                      Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.getLocation());

            sourceRect.CloneTo(this.sourceRect);
            targetRect.CloneTo(this.targetRect);

            currentRect = new Rectangle2(this.targetRect.getX(),
                    this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override
        public boolean hasMore() {
            // Reaching the bottom means every row of the current segment has been emitted.
            if (currentRect.getBottom() == getPosition().getY()) {
                if (!source.hasNext()) {
                    return false;
                }

                // Whole target rows plus a rounded-up term for any remainder. For example, 30
                // elements over target width 10 give 3 rows.
                int currentTileHeight = (int) (source.next().length / targetRect.getWidth()
                        + MathHelper.ceiling(source.next().length % targetRect.getWidth() / sourceRect.getWidth()));

                currentRect = new Rectangle2(targetRect.getX(), getPosition().getY(),
                        targetRect.getWidth(), currentTileHeight);

                // The first segment is read from column 0. Later segments are shifted by the
                // source-minus-target x difference.
                columnOffset = started ? sourceRect.getX() - targetRect.getX() : 0;
                started = true;
            }

            ArraySegment<Byte> basicTile = source.next();

            // Takes one source-width row from the target-wide segment. For example, target width
            // 10, third row (index 2) and column offset 3 give segment offset + 23.
            setCurrent(new ArraySegment<>(
                    basicTile.array,
                    basicTile.offset
                            + (getPosition().getY() - currentRect.getY()) * currentRect.getWidth()
                            + columnOffset,
                    sourceRect.getWidth(),
                    new Rectangle2(getPosition(), new Size2(sourceRect.getWidth(), 1))));

            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));

            return true;
        }

        /**
         * Restores the zero-height rectangle and the first-segment flag, so the next hasMore
         * behaves as on a new iterator.
         */
        @Override
        public void rewind() {
            currentRect = new Rectangle2(targetRect.getX(), sourceRect.getY(),
                    targetRect.getWidth(), 0);
            started = false;
            super.rewind();
        }
    }

    /**
     * Used when the widths match. Each source segment passes through unchanged and only gains its
     * placement rectangle.
     */
    private static class ByteSingleWidthIterator extends ByteTileIteratorBase {

        private final Rectangle2 rect = new Rectangle2();

        public ByteSingleWidthIterator(Enumerator<ArraySegment<Byte>> source,
                                       Point2 initialPosition, Rectangle2 rect) {
            super(source, initialPosition);
            rect.CloneTo(this.rect);
        }

        @Override
        public boolean hasMore() {
            if (!source.hasNext()) {
                return false;
            }

            ArraySegment<Byte> arraySegment = source.next();
            int tileWidth = rect.getWidth();
            // For example, 40 elements at width 8 make 5 rows, and the position then moves down by
            // 5.
            int tileHeight = (int) (arraySegment.length / tileWidth);

            setCurrent(new ArraySegment<>(
                    arraySegment.array,
                    arraySegment.offset,
                    arraySegment.length,
                    new Rectangle2(getPosition(), new Size2(tileWidth, tileHeight))));

            setPosition(new Point2(getPosition().getX(), getPosition().getY() + tileHeight));

            return true;
        }

    }

    /**
     * Holds the source, the start point kept for rewind, the current tile and the running position
     * that the subclasses advance.
     */
    private abstract static class ByteTileIteratorBase implements Disposable {

        protected final Enumerator<ArraySegment<Byte>> source;
        private final Point2 origin = new Point2();
        private ArraySegment<Byte> current;
        private Point2 position = new Point2();

        protected ByteTileIteratorBase(Enumerator<ArraySegment<Byte>> source,
                                       Point2 initialPosition) {
            this.source = source;
            // The origin is a private copy, so moving the position later never alters the point
            // rewind returns to.
            initialPosition.CloneTo(origin);
            setPosition(initialPosition);
        }

        public final ArraySegment<Byte> getCurrent() {
            return current;
        }

        protected final void setCurrent(ArraySegment<Byte> value) {
            current = value;
        }

        protected final Point2 getPosition() {
            return position;
        }

        protected final void setPosition(Point2 value) {
            // Stored as a clone, so a caller's point is never aliased.
            position = value.Clone();
        }

        public abstract boolean hasMore();

        public void rewind() {
            // Clears the current tile and resets the source along with the position, so iteration
            // restarts from the first segment.
            setPosition(origin);
            current = null;
            source.reset();
        }

        @Override
        public final void dispose() {
            source.dispose();
        }
    }

}
