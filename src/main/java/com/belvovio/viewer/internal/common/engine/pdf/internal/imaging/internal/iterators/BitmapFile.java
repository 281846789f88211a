/*
 * Walks the ranges that an ArrayBase yields for the source's start offset, total length and direct
 * flag, and hands the source one data segment at a time. Each hasMore call first hands back the
 * previous segment through releaseSegment and drops the monitor held on its owner. It then moves
 * to the next range, locks that range's owner and installs a segment built by createSegment.
 * Subclasses decide how segments are made and written back, and advance rewinds the ranges so the
 * walk can start again.
 */
package com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.diagnostics.ErrorReporter;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.regions.Range;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.common.engine.pdf.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ObjectMonitor;

/**
 * An array processing wrapper that manages raw data and rectangular regions.
 */
public abstract class BitmapFile<T> extends TileCursor<T> {
    private final ArrayBase array;
    private final Enumerator<Range> ranges;
    /**
     * True while a segment made from the current range is installed on the source and not yet
     * released; hasMore reads it to know whether there is a segment to hand back first.
     */
    private boolean hasCurrent;
    /**
     * Object whose monitor is held between acquire and release, or null when no lock is held,
     * which makes repeated release calls harmless.
     */
    private Object lockedItem;

    protected BitmapFile(ArrayBase array, TypedRegionIterator<T> source) {
        super(source);

        this.array = array;
        // The range sequence is fixed here from the source's offset, length and direct flag; later
        // calls only walk or rewind it.
        this.ranges = array.slice(source.startOffset, source.totalLength, source.isDirect).iterator();
    }

    @Override
    public final boolean hasMore() {
        if (hasCurrent) {
            // The previous segment is released before the lock is dropped, so any write-back in
            // releaseSegment runs while its owner is still locked; next() reads the range that the
            // last hasNext() moved to, as in the Enumerator implementations of PathBatch.
            releaseSegment(ranges.next());

            release();

            // The array is checked after each hand-back and a failure goes to ErrorReporter, but
            // the walk still continues.
            if (!array.isValid()) {
                ErrorReporter.report();
            }
        }

        hasCurrent = ranges.hasNext();

        if (hasCurrent) {
            // The new range's owner is locked before its segment is made, and the lock is kept
            // until the next hasMore, advance or unmanaged release.
            acquire(ranges.next().getOwner());
            source.setCurrent(createSegment(ranges.next()));
        }

        return hasCurrent;
    }

    @Override
    public void advance() {
        // Drops the lock and clears the source's segment without calling releaseSegment, then
        // rewinds the ranges so the following hasMore starts from the first range.
        release();

        hasCurrent = false;
        source.setCurrent(null);
        ranges.reset();
    }

    @Override
    protected void releaseManagedResources() {
        // Managed cleanup disposes the range sequence before the base class cleans up.
        ranges.dispose();

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Unmanaged cleanup only drops a lock that may still be held from the last hasMore.
        release();

        super.releaseUnmanagedResources();
    }

    /**
     * Creates a data segment for the specified region.
     *
     * @param range a source region.
     * @return the data segment generated from the specified region.
     */
    protected abstract ArraySegment<T> createSegment(Range range);

    /**
     * Disposes the previous created segment.
     *
     * @param range a region, a position of which is copied to.
     */
    protected abstract void releaseSegment(Range range);

    private void acquire(Object item) {
        ObjectMonitor.enter(item);

        this.lockedItem = item;
    }

    private void release() {
        Object item = this.lockedItem;
        if (item != null) {
            ObjectMonitor.exit(item);

            this.lockedItem = null;
        }
    }
}
