/*
 * Re-walks a stream of short-valued array segments over a source rectangle, and gives each emitted
 * segment the rectangle it fills, placed at a cursor that starts at the source location. Equal
 * source and target widths pass every incoming segment through as a block of rows. Unequal widths
 * slice one source-width row per call out of each target-width segment. The base class holds the
 * cursor, the current segment and the source for both strategies, and reset rewinds the cursor and
 * the source together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public class ShortRegionIterator implements BufferIterable<ArraySegment<Short>>, Enumerator {
    private final RegionShortIteratorBase strategy;

    public ShortRegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect, Enumerator<ArraySegment<Short>> source) {

        // The strategy depends on width equality alone.
        if (sourceRect.getWidth() == targetRect.getWidth()) {
            this.strategy = new EqualWidthShortIterator(source, sourceRect.getLocation(), targetRect);
        } else {
            this.strategy = new UnequalWidthShortIterator(source, sourceRect, targetRect);
        }
    }

    public final ArraySegment<Short> getCurrent() {
        return this.strategy.getCurrent();
    }

    @Override
    public final Enumerator<ArraySegment<Short>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return strategy.moveNext();
    }

    @Override
    public final void reset() {
        strategy.reset();
    }

    @Override
    public final void dispose() {
        strategy.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }

    private static class UnequalWidthShortIterator extends RegionShortIteratorBase {
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private Rectangle2 rowRect;
        private boolean firstRow;
        private int rowOffset;

        public UnequalWidthShortIterator(Enumerator<ArraySegment<Short>> source, Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.getLocation());
            sourceRect.copyTo(this.sourceRect);
            targetRect.copyTo(this.targetRect);
            // The band begins with zero height at the source top, so its bottom matches the
            // starting cursor y and the first moveNext fetches a segment. A new segment is fetched
            // whenever the cursor reaches the band's bottom.
            this.rowRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override
        public boolean moveNext() {
            // When the current source segment is used up, advance to the next one and compute how many rows it covers.
            if (rowRect.getBottom() == getCursor().getY()) {
                if (!source.hasNext())
                    return false;

                // Height is the whole target rows plus the remainder divided by the source width,
                // with that division done on integers before Ceiling: for length 130, target width
                // 50 and source width 40, 130/50 = 2 and 30/40 = 0, so height is 2.
                final int height = (int) (source.next().length / targetRect.getWidth() + MathHelper.Ceiling(source.next().length % targetRect.getWidth() / sourceRect.getWidth()));
                rowRect = new Rectangle2(targetRect.getX(), getCursor().getY(), targetRect.getWidth(), height);
                // firstRow is false until the first fetch, so the first segment uses offset 0 and
                // later segments use sourceX - targetX; for example 25 - 5 = 20.
                rowOffset = firstRow ? sourceRect.getX() - targetRect.getX() : 0;
                firstRow = true;
            }

            final ArraySegment<Short> next = source.next();
            // The row offset is the segment offset plus the rows emitted from this band times the
            // band width, plus rowOffset: band y 2, width 50, cursor y 4 and rowOffset 20 give
            // segment offset + 120. The row is one row high and sourceRect width long.
            setCurrent(new ArraySegment<Short>(
                    next.array,
                    next.offset + (getCursor().getY() - rowRect.getY()) * rowRect.getWidth() + rowOffset,
                    sourceRect.getWidth(),
                    new Rectangle2(getCursor(), new Size2(sourceRect.getWidth(), 1))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));

            return true;
        }

        @Override
        public void reset() {
            // Puts the zero-height band and the firstRow flag back, so a new pass repeats the
            // first fetch and its zero offset.
            this.rowRect = new Rectangle2(targetRect.getX(), sourceRect.getY(), targetRect.getWidth(), 0);
            this.firstRow = false;

            super.reset();
        }
    }

    private static class EqualWidthShortIterator extends RegionShortIteratorBase {
        private final Rectangle2 targetRect = new Rectangle2();

        public EqualWidthShortIterator(Enumerator<ArraySegment<Short>> source,
                                       Point2 sourceLocation,
                                       Rectangle2 targetRect) {
            super(source, sourceLocation);
            targetRect.copyTo(this.targetRect);
        }

        @Override
        public boolean moveNext() {
            if (!source.hasNext())
                return false;

            ArraySegment<Short> next = source.next();

            final int width = this.targetRect.getWidth();
            // Integer division keeps whole rows only: 200 elements at width 50 give height 4, so
            // the cursor moves from y 0 to y 4. Any partial row stays in the length but not in the
            // height.
            final int height = (int) (next.length / width);
            setCurrent(new ArraySegment<Short>(
                    next.array,
                    next.offset,
                    next.length,
                    new Rectangle2(
                            getCursor(),
                            new Size2(width, height))
            ));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + height));
            return true;
        }
    }

    /**
     * setCursor stores a fresh copy of the point, so a cursor reference taken earlier does not
     * follow later moves; initialCursor keeps the start for reset.
     */
    private static abstract class RegionShortIteratorBase implements Disposable {
        protected final Enumerator<ArraySegment<Short>> source;
        private final Point2 initialCursor = new Point2();
        private ArraySegment<Short> current;
        private Point2 cursor = new Point2();

        protected RegionShortIteratorBase(Enumerator<ArraySegment<Short>> source, Point2 sourceLocation) {
            this.source = source;
            sourceLocation.copyTo(initialCursor);
            setCursor(sourceLocation);
        }

        public final ArraySegment<Short> getCurrent() {
            return current;
        }

        protected final void setCurrent(ArraySegment<Short> value) {
            current = value;
        }

        protected final Point2 getCursor() {
            return cursor;
        }

        protected final void setCursor(Point2 value) {
            cursor = value.copy();
        }

        public abstract boolean moveNext();

        public void reset() {
            setCursor(initialCursor);
            current = null;
            source.reset();
        }

        @Override
        public final void dispose() {
            source.dispose();
        }
    }
}
