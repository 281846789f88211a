/*
 * Float-typed pixel buffer that forwards element access to the FloatBuffer held by PixelBuffer and
 * reads rectangular areas as chunk sequences. It uses the same clipping arithmetic as the byte
 * buffer. Backward reads use FloatBlockIterator with the pool, and other reads use
 * FloatTileIterator.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.EmptyRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.FloatBlockIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.FloatTileIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public class FloatRegionBuffer extends PixelBuffer<Float> implements FloatBuffer {
    /**
     * Only the item-count constructor exists here, so the region stays a fresh Rectangle2 and is
     * never taken from bounds.
     */
    public FloatRegionBuffer(Disposables disposables, MemoryManager memory,
                             long itemCount, boolean growable, Float defaultValue) {
        super(float.class, disposables, memory, itemCount, growable, defaultValue);
    }

    @Override
    public float getFloat(int i) {
        return this.getDelegate().getFloat(i);
    }

    @Override
    public void set(int i, float value) {
        this.getDelegate().set(i, value);
    }

    @Override
    public float getFloatAt(long i) {
        return this.getDelegate().getFloatAt(i);
    }

    @Override
    public FlatArrayAccess getBuffer() {
        return this.getDelegate();
    }

    /**
     * Casts PixelBuffer's storage to FloatBuffer; it is null until the storage is allocated.
     */
    public FloatBuffer getDelegate() {
        return (FloatBuffer) super.getBuffer();
    }

    @Override
    public final ChunkIterable<ArraySegment<Float>> readRegion(Rectangle2 region, boolean backward) {
        Rectangle2 bufferRegion = this.getRegion();
        if (bufferRegion.isEmpty()) {
            throw new NotSupportedException2(
                    "Current buffer does not support operations with rectangular areas.");
        }

        // The copy keeps the caller's rectangle unchanged when it is clipped below.
        Rectangle2 rect = region.copy();

        if (!rect.intersects(bufferRegion)) {
            return new EmptyRasterIterator<Float>();
        } else {
            rect.intersectWith(bufferRegion);

            if (Rectangle2.areEqual(rect, bufferRegion)) {
                return this.readAll(true);
            } else {
                // For a region from (0,0) to (4,4) and a rectangle from (1,1) to (3,2), start is
                // 4*1+1 = 5 and count is 4*2+3-4-5 = 2, covering indices 5 and 6.
                long width = (long) bufferRegion.getWidth() * (rect.getTop() - bufferRegion.getTop()) +
                        (rect.getLeft() - bufferRegion.getLeft());
                long count = (long) bufferRegion.getWidth() * (rect.getBottom() - bufferRegion.getTop()) +
                        rect.getRight() - bufferRegion.getRight() - width;
                ChunkIterable array = this.readRange((long) width, count, true, false);
                // Backward reads pass the buffer's pool to the block iterator; forward reads do
                // not.
                return backward
                        ? new FloatBlockIterator(rect, bufferRegion, array.iterator(), this.getPool())
                        : new FloatTileIterator(rect, bufferRegion, array.iterator());
            }
        }
    }
}
