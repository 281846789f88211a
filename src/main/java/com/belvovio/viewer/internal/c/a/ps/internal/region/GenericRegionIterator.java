/*
 * Wraps a stream of array handles and re-emits them with the rectangle of the source region each
 * one covers. Matching source and target widths select a strategy that forwards each chunk whole
 * as a band of full rows; differing widths select one that slices a single source row per step out
 * of the current chunk. Advancing happens in hasNext(), while next() and getCurrent() return the
 * last handle built. reset() rewinds both the strategy's position and the upstream iterator, and
 * dispose() reaches the upstream iterator too.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.IGenericIterator;

public class GenericRegionIterator<T> implements IGenericArray<ArrayHandle<T>>, IGenericIterator {
    private final RegionStrategy<T> strategy;

    public GenericRegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect,
                                 IGenericIterator<ArrayHandle<T>> source) {
        // Same width means each chunk row already is one source row.
        if (sourceRect.getWidth() == targetRect.getWidth())
            strategy = new UniformWidthStrategy<>(source,
                    sourceRect.toPoint(), targetRect);
        else
            strategy = new ScaledWidthStrategy<>(source, sourceRect, targetRect);
    }

    public final ArrayHandle<T> getCurrent() {
        return strategy.getCurrent();
    }

    @Override
    public final IGenericIterator<ArrayHandle<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Every call builds a new current item, so a second call without reading the first skips
        // it.
        return strategy.advance();
    }

    @Override
    public final void reset() {
        strategy.rewind();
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

    // Emits the source rows one by one when the widths differ
    private static class ScaledWidthStrategy<T> extends RegionStrategy<T> {
        /**
         * Private copies, so the caller can reuse its rectangles.
         */
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        /**
         * Target-width band of rows held by the chunk being sliced. It has zero height at the
         * source's top row at first and after rewind(), so the first advance() reads a chunk.
         */
        private Rectangle2 band;
        private boolean started;
        /**
         * 0 within the first chunk; for later chunks the gap between the source's and the target's
         * left edges.
         */
        private int columnOffset;

        public ScaledWidthStrategy(IGenericIterator<ArrayHandle<T>> source,
                                   Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.toPoint());
            sourceRect.copyTo(this.sourceRect);
            targetRect.copyTo(this.targetRect);
            band = new Rectangle2(
                    this.targetRect.getX(), this.sourceRect.getY(),
                    this.targetRect.getWidth(), 0);
        }

        @Override
        public boolean advance() {
            if (band.getBottom() == getPosition().getY()) {
                if (!source.hasNext())
                    return false;
                // Full target rows, plus one when the tail is at least a source width long: length
                // 38, target width 12 and source width 2 give 3 + sign(2 / 2) = 4; with source
                // width 5 the tail of 2 adds nothing.
                int rows = (int) (source.next().length / targetRect.getWidth()
                        + MathUtils.sign(source.next().length % targetRect.getWidth()
                        / sourceRect.getWidth()));
                band = new Rectangle2(
                        targetRect.getX(), getPosition().getY(),
                        targetRect.getWidth(), rows);
                columnOffset = started ? sourceRect.getX() - targetRect.getX() : 0;
                started = true;
            }

            // The slice starts at the row within the band times the band width plus columnOffset:
            // band top 0, width 12, row 2 and offset 0 give 24. It is one source width long and
            // one row high.
            ArrayHandle f = source.next();
            setCurrent(new ArrayHandle<>(
                    f.array, f.offset + (getPosition().getY() - band.getY())
                    * band.getWidth() + columnOffset,
                    sourceRect.getWidth(),
                    new Rectangle2(getPosition(), new Size2(sourceRect.getWidth(), 1))));
            // Only y moves; x stays at the source's left.
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void rewind() {
            // Back to a zero-height band so the next advance() fetches a chunk first.
            band = new Rectangle2(
                    targetRect.getX(), sourceRect.getY(),
                    targetRect.getWidth(), 0);
            started = false;
            super.rewind();
        }
    }

    private static class UniformWidthStrategy<T> extends RegionStrategy<T> {
        /**
         * Supplies the width used to count the rows of each chunk.
         */
        private final Rectangle2 bandRect = new Rectangle2();

        public UniformWidthStrategy(IGenericIterator<ArrayHandle<T>> source,
                                    Point2 position, Rectangle2 targetRect) {
            super(source, position);
            targetRect.copyTo(bandRect);
        }

        @Override
        public boolean advance() {
            if (!source.hasNext())
                return false;

            ArrayHandle f = source.next();
            int width = bandRect.getWidth();
            // Integer division: 50 elements at width 16 give 3 rows, and the 2 left over stay in
            // the handle's length but are not counted in its rectangle.
            int rows = (int) (f.length / width);
            setCurrent(new ArrayHandle<>(f.array, f.offset, f.length,
                    new Rectangle2(getPosition(), new Size2(width, rows))));
            // The next chunk starts directly below.
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + rows));
            return true;
        }
    }

    private static abstract class RegionStrategy<T> implements Disposable {
        /**
         * Copy of the starting point that rewind() restores.
         */
        private final Point2 startPosition = new Point2();
        private ArrayHandle<T> current;
        private Point2 position = new Point2();
        protected final IGenericIterator<ArrayHandle<T>> source;

        protected RegionStrategy(IGenericIterator<ArrayHandle<T>> source, Point2 position) {
            this.source = source;
            position.copyTo(startPosition);
            setPosition(position);
        }

        public final ArrayHandle<T> getCurrent() {
            return current;
        }

        protected final void setCurrent(ArrayHandle<T> value) {
            current = value;
        }

        protected final Point2 getPosition() {
            return position;
        }

        protected final void setPosition(Point2 value) {
            // Passing the stored point back in changes nothing; any other point is copied, so
            // position never shares an object with startPosition.
            if (position == value)
                return;

            position = value.copy();
        }

        public abstract boolean advance();

        public void rewind() {
            // The current handle is cleared and the upstream iterator reset, so iteration repeats
            // from the first chunk.
            setPosition(startPosition);
            current = null;
            source.reset();
        }

        @Override
        public final void dispose() {
            // Disposes the upstream iterator.
            source.dispose();
        }
    }
}
