/*
 * Turns a sequence of int buffers into ArraySegments that describe a rectangular region. The
 * constructor picks one of two strategies. When bounds and restr have equal widths, each buffer
 * passes through whole as a block of rows. Otherwise each buffer is cut into one-row segments of
 * the bounds width, found at an offset inside restr's wider rows. The strategy owns the position,
 * the current segment and the source enumerator, and the outer class only forwards to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;

public class IntRegionIterator implements Enumerator, ReadOnlyList<ArraySegment<Integer>>
{
    private final IntRowIteratorBase strategy;

    public IntRegionIterator(Rectangle2 bounds, Rectangle2 restr, Enumerator<ArraySegment<Integer>> buffers)
    {
        if (bounds.getWidth() == restr.getWidth())
            strategy = new IntFullWidthRowIterator(buffers, bounds.getLocation(), restr);
        else
            strategy = new IntShiftedRowIterator(buffers, bounds, restr);
    }

    public final ArraySegment<Integer> getCurrent()
    {
        return strategy.getCurrent();
    }

    @Override
    public final Enumerator<ArraySegment<Integer>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // This is the advancing call: next only returns the current segment, so a caller must call
        // hasNext once before each next, and two hasNext calls in a row skip a segment.
        return strategy.moveNext();
    }

    @Override
    public final void reset()
    {
        strategy.resetState();
    }

    @Override
    public final void dispose()
    {
        strategy.dispose();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return this.getCurrent();
    }

    private static class IntShiftedRowIterator extends IntRowIteratorBase
    {
        /**
         * region receives bounds (x and width of the emitted rows); target receives restr (x and
         * width of the rows as laid out in each source buffer).
         */
        private final Rectangle2 region = new Rectangle2();
        private final Rectangle2 target = new Rectangle2();
        /**
         * Rows covered by the current source buffer. It starts with height zero at the top of the
         * region, so the first moveNext fetches a buffer.
         */
        private Rectangle2 rowRect;
        private boolean rowStarted;

        /**
         * Element offset added to each row: 0 within the first buffer, and region.x - target.x
         * within every later one.
         */
        private int rowOffset;

        public IntShiftedRowIterator(Enumerator<ArraySegment<Integer>> buffers, Rectangle2 bounds, Rectangle2 restr)
        {
            super(buffers, bounds.getLocation());

            bounds.CloneTo(region);
            restr.CloneTo(target);
            this.rowRect = new Rectangle2(target.getX(), region.getY(), target.getWidth(), 0);
        }

        @Override
        public boolean moveNext()
        {
            // All rows of the current buffer consumed: fetch the next buffer
            if (rowRect.getBottom() == getPosition().getY())
            {
                if (!source.hasNext())
                    return false;

                // Example: length 100, target width 30 and region width 20 give 100 / 30 = 3 plus
                // ceil(10 / 20). The leftover is divided in integer arithmetic before ceil, so
                // that term is 0 and the height is 3.
                int newHeight = (int) (source.next().length / target.getWidth() +
                    MathHelper.ceil((source.next().length % target.getWidth()) / region.getWidth()));

                rowRect = new Rectangle2(target.getX(), getPosition().getY(), target.getWidth(), newHeight);
                rowOffset = rowStarted ? region.getX() - target.getX() : 0;
                rowStarted = true;
            }

            // Offset example: buffer offset 0, rowRect y 10 and width 30, position y 12 and
            // rowOffset 5 give 0 + 2 * 30 + 5 = 65. The segment then spans region-width elements
            // from there.
            ArraySegment<Integer> buffer = source.next();

            // One row of the region inside the wider buffer
            setCurrent(new ArraySegment<Integer>(
                buffer.array,
                buffer.offset + (long)(getPosition().getY() - rowRect.getY()) * rowRect.getWidth() + rowOffset,
                region.getWidth(),
                new Rectangle2(getPosition(), new Size2(region.getWidth(), 1))));

            // Moves down one row. Once position y reaches the bottom of rowRect, the next call
            // fetches another buffer.
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void resetState()
        {
            // Restoring the zero-height rowRect and clearing rowStarted makes the next moveNext
            // fetch a buffer again with rowOffset 0.
            rowRect = new Rectangle2(target.getX(), region.getY(), target.getWidth(), 0);
            rowStarted = false;

            super.resetState();
        }
    }

    private static class IntFullWidthRowIterator extends IntRowIteratorBase
    {
        private final Rectangle2 region = new Rectangle2();

        public IntFullWidthRowIterator(Enumerator<ArraySegment<Integer>> buffers, Point2 initialPosition, Rectangle2 restr)
        {
            super(buffers, initialPosition);
            restr.CloneTo(region);
        }

        @Override
        public boolean moveNext()
        {
            if (!source.hasNext())
                return false;

            ArraySegment<Integer> buffer = source.next();
            int regionWidth = region.getWidth();
            // Rows per block are truncated: a length of 120 or 130 with region width 40 both give
            // 3. A region width of 0 throws ArithmeticException.
            int rowCount = (int) (buffer.length / regionWidth);

            setCurrent(new ArraySegment<Integer>(
                buffer.array,
                buffer.offset,
                buffer.length,
                new Rectangle2(getPosition(), new Size2(regionWidth, rowCount))));

            setPosition(new Point2(getPosition().getX(), getPosition().getY() + rowCount));
            return true;
        }
    }

    private static abstract class IntRowIteratorBase implements Disposable
    {
        protected final Enumerator<ArraySegment<Integer>> source;

        /**
         * Kept apart from position so resetState can return to the constructor's starting point.
         */
        private final Point2 startPosition = new Point2();

        private ArraySegment<Integer> current;

        private Point2 position = new Point2();

        protected IntRowIteratorBase(Enumerator<ArraySegment<Integer>> source, Point2 initialPosition)
        {
            this.source = source;
            initialPosition.CloneTo(startPosition);
            setPosition(initialPosition);
        }

        public final ArraySegment<Integer> getCurrent()
        {
            return current;
        }

        protected final void setCurrent(ArraySegment<Integer> current)
        {
            this.current = current;
        }

        protected final Point2 getPosition()
        {
            return position;
        }

        protected final void setPosition(Point2 position)
        {
            // Stores position.Clone() rather than the caller's reference.
            this.position = position.Clone();
        }

        public abstract boolean moveNext();

        public void resetState()
        {
            setPosition(startPosition);
            current = null;
            // Also resets the source enumerator, which this strategy owns and releases in dispose.
            source.reset();
        }

        @Override
        public final void dispose()
        {
            source.dispose();
        }
    }
}
