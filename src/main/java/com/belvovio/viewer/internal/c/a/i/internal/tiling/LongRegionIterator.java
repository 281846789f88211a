/*
 * Re-walks a stream of long-valued array segments that cover a source rectangle, and tags each
 * emitted segment with the rectangle it occupies, placed at a cursor that starts at the source
 * location. When source and target widths match, each incoming segment is passed on whole as a
 * block of rows. Otherwise each call emits one source-width row cut out of a target-width segment.
 * Both strategies share the cursor, the current segment and the wrapped source through the base
 * class, and reset returns the cursor to its start and resets the source as well.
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

public class LongRegionIterator implements BufferIterable<ArraySegment<Long>>, Enumerator {
    private final RegionLongIteratorBase strategy;

    public LongRegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect, Enumerator<ArraySegment<Long>> source) {

        // Only the widths are compared; heights and x positions play no part in choosing the
        // strategy.
        if (sourceRect.getWidth() == targetRect.getWidth()) {
            this.strategy = new EqualWidthLongIterator(source, sourceRect.getLocation(), targetRect);
        } else {
            this.strategy = new UnequalWidthLongIterator(source, sourceRect, targetRect);
        }
    }

    public final ArraySegment<Long> getCurrent() {
        return this.strategy.getCurrent();
    }

    @Override
    public final Enumerator<ArraySegment<Long>> iterator() {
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


    private static class UnequalWidthLongIterator extends RegionLongIteratorBase {
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private Rectangle2 rowRect;
        private boolean firstRow;
        private int rowOffset;

        public UnequalWidthLongIterator(Enumerator<ArraySegment<Long>> source, Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.getLocation());

            sourceRect.copyTo(this.sourceRect);
            targetRect.copyTo(this.targetRect);
            // rowRect starts with height 0 at the source top, so its bottom equals the starting
            // cursor y and the first moveNext fetches a segment; later fetches happen each time
            // the cursor reaches the band's bottom.
            this.rowRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override
        public boolean moveNext() {
            // When the current source segment is used up, advance to the next one and compute how many rows it covers.
            if (rowRect.getBottom() == getCursor().getY()) {
                if (!source.hasNext())
                    return false;

                // The rows covered are the whole target rows plus the leftover, and the remainder
                // division runs in long arithmetic before Ceiling is applied: for length 250,
                // target width 100 and source width 60, 250/100 = 2 and 250%100/60 = 0, so height
                // is 2.
                final int height = (int) (source.next().length / targetRect.getWidth() + MathHelper.Ceiling(source.next().length % targetRect.getWidth() / sourceRect.getWidth()));
                rowRect = new Rectangle2(targetRect.getX(), getCursor().getY(), targetRect.getWidth(), height);
                // Because firstRow starts false, the first fetched segment gets offset 0 and every
                // later one gets sourceX - targetX; for example 30 - 10 = 20.
                rowOffset = firstRow ? sourceRect.getX() - targetRect.getX() : 0;
                firstRow = true;
            }

            final ArraySegment<Long> next = source.next();
            // The row starts at the segment offset plus the rows already emitted from this band
            // times the band width, plus rowOffset: offset 0, band y 5, width 100, cursor y 7 and
            // rowOffset 20 give 220. The row is sourceRect width long and one row high.
            setCurrent(new ArraySegment<Long>(
                    next.array,
                    next.offset + (long) (getCursor().getY() - rowRect.getY()) * rowRect.getWidth() + rowOffset,
                    sourceRect.getWidth(),
                    new Rectangle2(getCursor(), new Size2(sourceRect.getWidth(), 1))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));
            return true;
        }

        @Override
        public void reset() {
            // Restores the zero-height band and the firstRow flag, so the next pass fetches and
            // offsets segments just as the first one did.
            this.rowRect = new Rectangle2(targetRect.getX(), sourceRect.getY(), targetRect.getWidth(), 0);
            this.firstRow = false;

            super.reset();
        }
    }

    private static class EqualWidthLongIterator extends RegionLongIteratorBase {

        private final Rectangle2 targetRect = new Rectangle2();

        public EqualWidthLongIterator(Enumerator<ArraySegment<Long>> source, Point2 sourceLocation,
                                         Rectangle2 targetRect) {
            super(source, sourceLocation);
            targetRect.copyTo(this.targetRect);
        }

        @Override
        public boolean moveNext() {
            if (!source.hasNext())
                return false;

            ArraySegment<Long> next = source.next();

            final int width = this.targetRect.getWidth();
            // The height counts whole rows only: a 300-element segment at width 100 spans 3 rows
            // and moves the cursor from y 10 to y 13. A remainder shorter than one row is dropped
            // from the height but stays in the segment's length.
            final int height = (int) (next.length / width);
            setCurrent(new ArraySegment<>(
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
     * Keeps the cursor as a single Point2 that setCursor overwrites by copying, and keeps the
     * starting point in initialCursor for reset.
     */
    private static abstract class RegionLongIteratorBase implements Disposable {
        protected final Enumerator<ArraySegment<Long>> source;
        private final Point2 initialCursor = new Point2();
        private ArraySegment<Long> current;
        private final Point2 cursor = new Point2();

        protected RegionLongIteratorBase(Enumerator<ArraySegment<Long>> source, Point2 sourceLocation) {
            this.source = source;
            sourceLocation.copyTo(initialCursor);

            setCursor(sourceLocation);
        }

        public final ArraySegment<Long> getCurrent() {
            return current;
        }

        protected final void setCurrent(ArraySegment<Long> value) {
            current = value;
        }

        protected final Point2 getCursor() {
            return cursor;
        }

        protected final void setCursor(Point2 value) {
            value.copyTo(cursor);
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
