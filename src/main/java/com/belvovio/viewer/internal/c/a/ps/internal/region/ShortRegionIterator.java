/*
 * Re-slices a stream of ArrayHandle<Short> segments into handles tagged with the rectangle each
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

public class ShortRegionIterator implements IGenericArray<ArrayHandle<Short>>, IGenericIterator {
    private final ShortRegionIteratorBase source;

    public ShortRegionIterator(Rectangle2 sourceRectangle, Rectangle2 targetBounds, IGenericIterator<ArrayHandle<Short>> source) {
        // With equal widths each segment is taken as whole rows, so no per-row split is needed,
        // and only the width of targetBounds is used.
        if (sourceRectangle.getWidth() == targetBounds.getWidth()) {
            this.source = new ShortRowRegionIterator(source, sourceRectangle.toPoint(), targetBounds);
        } else {
            this.source = new ShortStridedRegionIterator(source, sourceRectangle, targetBounds);
        }
    }

    public final ArrayHandle<Short> current() {
        return source.getCurrentValue();
    }

    @Override
    public final IGenericIterator<ArrayHandle<Short>> iterator() {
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

    private static class ShortStridedRegionIterator extends ShortRegionIteratorBase {
        private final Rectangle2 sourceBounds = new Rectangle2();
        private final Rectangle2 targetBounds = new Rectangle2();
        private Rectangle2 strip;
        private boolean started;
        private int rowOffset;

        public ShortStridedRegionIterator(IGenericIterator<ArrayHandle<Short>> source, Rectangle2 sourceBounds, Rectangle2 targetBounds) {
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

            ArrayHandle<Short> parent = source.next();
            // Offset is the segment offset plus the rows already taken from this strip times the
            // strip width, plus rowOffset, e.g. offset + 2 * 30 + 10 on the third row.
            setCurrentValue(new ArrayHandle<Short>(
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

    private static class ShortRowRegionIterator extends ShortRegionIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public ShortRowRegionIterator(IGenericIterator<ArrayHandle<Short>> source, Point2 startPos, Rectangle2 rect) {
            super(source, startPos);
            rect.copyTo(this.rect);
        }

        @Override
        public boolean advance() {
            if (!source.hasNext()) {
                return false;
            }
            ArrayHandle<Short> parent = source.next();
            int width = rect.getWidth();
            // Height is length divided by width, e.g. 120 elements at width 40 give 3 rows, and
            // the cursor then moves down by that height.
            int height = (int) (parent.length / width);
            setCurrentValue(new ArrayHandle<Short>(parent.array, parent.offset, parent.length, new Rectangle2(getCursor(), new Size2(width, height))));
            setCursor(new Point2(getCursor().getX(), getCursor().getY() + height));
            return true;
        }
    }

    private static abstract class ShortRegionIteratorBase implements Disposable {
        protected final IGenericIterator<ArrayHandle<Short>> source;
        private final Point2 startPos = new Point2();
        private ArrayHandle<Short> currentValue;
        private Point2 cursor = new Point2();

        protected ShortRegionIteratorBase(IGenericIterator<ArrayHandle<Short>> source, Point2 startPos) {
            this.source = source;
            startPos.copyTo(this.startPos);
            setCursor(startPos);
        }

        public final ArrayHandle<Short> getCurrentValue() {
            return currentValue;
        }

        protected final void setCurrentValue(ArrayHandle<Short> currentValue) {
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
