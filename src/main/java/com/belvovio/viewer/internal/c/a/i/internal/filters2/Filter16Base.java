/*
 * Base for filters on 64-bit ARGB pixels that take an image whole or in rectangular blocks and
 * return tiles of the result. A readRegion call with the full bounds filters the data at once. Any
 * other rectangle is copied into a lazily created buffer covering the whole bounds and null is
 * returned, so the caller feeds every block first and then calls getOutput to filter the gathered
 * image. Subclasses do the pixel work by overriding process, which gets the input raster and a
 * newly allocated output buffer; the gathered buffer is disposed with the filter's managed
 * resources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.array.LongArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb64Tile;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

/**
 * 16-bit filters base class.
 */
public abstract class Filter16Base extends Comparison {
    /**
     * Holds the gathered partial regions; it stays null until the first readRegion call with a
     * rectangle other than the bounds.
     */
    private LongBufferView buffer;
    private boolean inPlace;

    /**
     * Base constructor
     */
    protected Filter16Base(FilterOptionsBase options) {
        super(options);
    }

    public final boolean isInPlace() {
        return inPlace;
    }

    public final void setInPlace(boolean value) {
        inPlace = value;
    }


    protected final LongBufferView getBuffer() {
        return buffer;
    }


    public final BufferIterable<Argb64Tile> readRegion(Rectangle2 rect, long[] buffer) {
        LongArray source = new LongArray(buffer);
        // A full-bounds request needs no gathering, so the caller's array is filtered directly.
        if (Rectangle2.areEqual(rect, getBounds())) {
            return toIterable(source);
        }

        // Created on the first partial block and reused for later blocks and for getOutput.
        if (this.buffer == null)
            this.buffer = createBuffer();

        // Whole rows can be copied in one go; otherwise copy row by row
        if ((rect.getLeft() == this.buffer.getBounds().getLeft()) &&
                (rect.getWidth() == this.buffer.getBounds().getWidth())) {
            // The destination offset is the block's row distance from the buffer top times the
            // width; e.g. buffer top 0, width 100, block top 10 and height 5 give offset 1000 and
            // 500 longs. The long arithmetic keeps large images from overflowing int.
            BufferUtils.copyBufferRange(source, 0, this.buffer,
                    (long) (rect.getTop() - this.buffer.getBounds().getTop()) * rect.getWidth(),
                    (long) rect.getWidth() * rect.getHeight());
        } else {
            int height = rect.getHeight();
            int width = rect.getWidth();
            for (int i = 0; i < height; i++) {
                // Row i lands at (top + i - bufferTop) * bufferWidth + left - bufferLeft; e.g. a
                // block at left 20, top 10 in a 100-wide buffer at the origin puts its row 0 at
                // 1020.
                BufferUtils.copyBufferRange(source, i * (long) width, this.buffer,
                        ((rect.getTop() + i - this.buffer.getBounds().getTop()) * (long) this.buffer.getBounds().getWidth())
                                + rect.getLeft() - this.buffer.getBounds().getLeft(), width);
            }
        }

        // The block is only stored here; results come from getOutput once all blocks are in.
        return null;
    }

    public void reset() {
    }

    public BufferIterable<Argb64Tile> getOutput() {
        // Without any partial region read, there is nothing gathered to filter.
        if (buffer == null)
            return null;

        return toIterable(buffer.computeChunkSize());
    }

    protected static Argb64Tile toTile(ArraySegment<Long> segment) {
        // The rectangle is copied, so the tile does not share the segment's instance.
        return new Argb64Tile(segment.rect.copy(), segment.getLongs());
    }

    protected BufferIterable<Argb64Tile> toIterable(Argb64Raster input) {
        // Each call allocates its own output buffer, so results are written apart from the input
        // raster.
        LongBufferView buffer = createBuffer();
        process(input, buffer.computeChunkSize());

        return Query.of(Long.TYPE, buffer.getAll(true)).select(
                new Functions.Func1<ArraySegment<Long>, Argb64Tile>() {
                    @Override
                    public Argb64Tile invoke(ArraySegment<Long> input) {
                        return toTile(input);
                    }
                }).into(buffer);
    }

    protected void process(Argb64Raster input, Argb64Raster output) {
        // Subclasses that filter must override this; the base only throws NotImplementedException.
        throw new NotImplementedException();
    }

    protected final LongBufferView createBuffer() {
        // The buffer spans the whole bounds, so block offsets are measured from its top-left
        // corner.
        return getAllocator().createLongBuffer(getBounds(), true);
    }

    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
        }

        super.releaseManagedResources();
    }
}
