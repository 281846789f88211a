/*
 * Re-slices a stream of ArrayHandle<Integer> segments into handles tagged with the rectangle each
 * one covers, moving a cursor down from the source rectangle's position. When the source and
 * target widths match, each segment passes through whole as a block of rows; otherwise each
 * segment is split into one handle per source-width row. hasNext() does the advancing and next()
 * or current() only reads the result, so one hasNext() must precede each read. reset() rewinds the
 * cursor and the source.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericIterator;

public class IntegerRegionIterator implements IGenericArray<ArrayHandle<Integer>>, IGenericIterator {
    private final IntegerRegionIteratorBase source;

    public IntegerRegionIterator(Rectangle2 sourceRectangle, Rectangle2 targetBounds, IGenericIterator<ArrayHandle<Integer>> source) {
        // With equal widths each segment is taken as whole rows, so no per-row split is needed,
        // and only the width of targetBounds is used.
        if (sourceRectangle.getWidth() == targetBounds.getWidth()) {
            this.source = new IntegerRowRegionIterator(source, sourceRectangle.toPoint(), targetBounds);
        } else {
            this.source = new IntegerStridedRegionIterator(source, sourceRectangle, targetBounds);
        }
    }

    public final ArrayHandle<Integer> current() {
        return source.getCurrentValue();
    }

    @Override
    public final IGenericIterator<ArrayHandle<Integer>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return source.advance();
    }

    @Override
    public final void reset() {
        source.rewind();
    }

    @Override
    public final void dispose() {
        source.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return current();
    }

    private static class IntegerStridedRegionIterator extends IntegerRegionIteratorBase {
        private final Rectangle2 sourceBounds = new Rectangle2();
        private final Rectangle2 targetBounds = new Rectangle2();
        private Rectangle2 strip;
        private boolean started;
        private int rowOffset;

        public IntegerStridedRegionIterator(IGenericIterator<ArrayHandle<Integer>> source, Rectangle2 sourceBounds, Rectangle2 targetBounds) {
            super(source, sourceBounds.toPoint());
            sourceBounds.copyTo(this.sourceBounds);
            targetBounds.copyTo(this.targetBounds);
            this.strip = new Rectangle2(targetBounds.getX(), sourceBounds.getY(), targetBounds.getWidth(), 0);
        }

        @Override
        public boolean advance() {
            // The strip starts at zero height with its bottom on the start row, so the first call
            // pulls a new source segment, and so does each call after a strip's last row.
            if (strip.getBottom() == getCursor().getY()) {
                if (!source.hasNext()) {
                    return false;
                }

                // Number of rows covered by the next source segment.
                int bottom = (int) ((source.next().length / targetBounds.getWidth()) + MathUtils.ceiling(source.next().length % targetBounds.getWidth() / sourceBounds.getWidth()));
                // The strip covers the rows just counted, starting at the cursor row; for example,
                // a 90-element segment with target width 30 gives 3 rows. source.next() is read
                // several times per call, so it must keep returning the segment reached by the
                // last hasNext().
                strip = new Rectangle2(targetBounds.getX(), getCursor().getY(), targetBounds.getWidth(), bottom);
                // The first segment's rows start at offset 0, and later segments are shifted by
                // source x minus target x, e.g. 10 when the source starts at x 10 and the target
                // at x 0.
                rowOffset = started ? (sourceBounds.getX() - targetBounds.getX()) : 0;
                started = true;
            }

            ArrayHandle<Integer> parent = source.next();
            // Offset is the segment offset plus the rows already taken from this strip times the
            // strip width, plus rowOffset, e.g. offset + 2 * 30 + 10 on the third row.
            setCurrentValue(new ArrayHandle<Integer>(
                    parent.array,
                    parent.offset + (getCursor().getY() - strip.getY()) * strip.getWidth() + rowOffset,
                    sourceBounds.getWidth(),
                    new Rectangle2(getCursor(), new Size2(sourceBounds.getWidth(), 1))));
            setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));
            return true;
        }

        @Override
        public void rewind() {
            // Restoring the zero-height strip and clearing started makes the next advance() pull a
            // fresh segment with a zero row offset.
            strip = new Rectangle2(targetBounds.getX(), sourceBounds.getY(), targetBounds.getWidth(), 0);
            started = false;
            super.rewind();
        }
    }

    private static class IntegerRowRegionIterator extends IntegerRegionIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public IntegerRowRegionIterator(IGenericIterator<ArrayHandle<Integer>> source, Point2 startPos, Rectangle2 rect) {
            super(source, startPos);
            rect.copyTo(this.rect);
        }

        @Override
        public boolean advance() {
            if (!source.hasNext()) {
                return false;
            }
            ArrayHandle<Integer> parent = source.next();
            int width = rect.getWidth();
            // Height is length divided by width, e.g. 120 elements at width 40 give 3 rows, and
            // the cursor then moves down by that height.
            int height = (int) (parent.length / width);
            setCurrentValue(new ArrayHandle<Integer>(parent.array, parent.offset, parent.length, new Rectangle2(getCursor(), new Size2(width, height))));
            setCursor(new Point2(getCursor().getX(), getCursor().getY() + height));
            return true;
        }
    }

    private static abstract class IntegerRegionIteratorBase implements Disposable {
        protected final IGenericIterator<ArrayHandle<Integer>> source;
        private final Point2 startPos = new Point2();
        private ArrayHandle<Integer> currentValue;
        private Point2 cursor = new Point2();

        protected IntegerRegionIteratorBase(IGenericIterator<ArrayHandle<Integer>> source, Point2 startPos) {
            this.source = source;
            startPos.copyTo(this.startPos);
            setCursor(startPos);
        }

        public final ArrayHandle<Integer> getCurrentValue() {
            return currentValue;
        }

        protected final void setCurrentValue(ArrayHandle<Integer> currentValue) {
            this.currentValue = currentValue;
        }

        protected final Point2 getCursor() {
            return cursor;
        }

        protected final void setCursor(Point2 cursor) {
            this.cursor = cursor.copy();
        }

        public abstract boolean advance();

        /**
         * After this, current() returns null until the next advance(), and the wrapped source is
         * reset along with the cursor.
         */
        public void rewind() {
            setCursor(startPos);
            currentValue = null;
            source.reset();
        }

        @Override
        public final void dispose() {
            source.dispose();
        }
    }
}
