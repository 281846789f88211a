/*
 * Base for 8-bit ARGB filters on int pixels, following the same two routes as the 16-bit base. A
 * full-bounds readRegion call is filtered at once. Smaller blocks are copied into a whole-image
 * buffer and null is returned, and getOutput later filters that gathered buffer. Subclasses
 * override process, which writes into a new output buffer whose segments the converter turns into
 * tiles. In-place filtering is always off here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32Tile;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public abstract class Filter8Base extends Comparison {
    private final boolean inPlace = false;
    private IntBufferView buffer;
    /**
     * Function that turns each output segment into a tile; it is built once and reused by every
     * toIterable call.
     */
    protected Functions.Func1<ArraySegment<Integer>, Argb32Tile> converter = new Functions.Func1<ArraySegment<Integer>, Argb32Tile>() {
        @Override
        public Argb32Tile invoke(ArraySegment<Integer> input) {
            return toTile(input);
        }
    };

    protected Filter8Base(FilterOptionsBase options) {
        super(options);
    }

    public final boolean isInPlace() {
        return inPlace;
    }

    protected final IntBufferView getBuffer() {
        return buffer;
    }

    public final BufferIterable<Argb32Tile> readRegion(Rectangle2 rect, int[] buffer) {
        if (Rectangle2.areEqual(rect, getBounds())) {
            // Blocks that cover the full bounds skip the gathering buffer and are filtered
            // directly.
            return toIterable(new IntArray(buffer));
        }

        if (this.buffer == null)
            this.buffer = createBuffer();

        int blockHeight = rect.getHeight();
        int blockWidth = rect.getWidth();
        int blockTop = rect.getTop();
        int blockLeft = rect.getLeft();

        int bufferTop = this.buffer.getBounds().getTop();
        int bufferWidth = this.buffer.getBounds().getWidth();
        int bufferLeft = this.buffer.getBounds().getLeft();

        // Whole rows can be copied in one go; otherwise copy row by row
        if (blockLeft == bufferLeft && blockWidth == bufferWidth) {
            // A block spanning the buffer's full width is contiguous in it; e.g. a 100-wide block
            // starting at row 10 of a buffer at row 0 goes to offset 1000 as a single run.
            IntBufferView.copyFromArray(buffer, 0, this.buffer, (long) (blockTop - bufferTop) * blockWidth,
                    (long) blockWidth * blockHeight);
        } else {
            for (int i = 0; i < blockHeight; i++) {
                // Each row starts at (blockTop + i - bufferTop) * bufferWidth + blockLeft -
                // bufferLeft, and the long casts keep that offset from overflowing int on large
                // buffers.
                IntBufferView.copyFromArray(buffer, (long) i * blockWidth, this.buffer,
                        ((long) blockTop + i - bufferTop) * bufferWidth + blockLeft - bufferLeft, blockWidth);
            }
        }
        // Partial blocks yield no tiles yet; getOutput produces them after the last block.
        return null;
    }


    public void reset() {
    }

    public BufferIterable<Argb32Tile> getOutput() {
        if (buffer == null)
            return null;

        // The gathered buffer itself serves as the input raster.
        return toIterable(buffer);
    }

    protected static Argb32Tile toTile(ArraySegment<Integer> segment) {
        // Unlike the 16-bit base, the tile keeps the segment's own rectangle instance.
        return new Argb32Tile(segment.rect, segment.getInts());
    }

    protected BufferIterable<Argb32Tile> toIterable(Argb32Raster input) {
        IntBufferView buffer = createBuffer();
        process(input, buffer.computeChunkSize());
        // Output goes into a fresh buffer from createBuffer, separate from the input.
        return Query.of(Integer.TYPE, buffer.getAll(true)).select(converter).into(buffer);
    }

    protected void process(Argb32Raster input, Argb32Raster output) {
        throw new NotImplementedException();
    }


    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
        }

        super.releaseManagedResources();
    }

    protected final IntBufferView createBuffer() {
        return getAllocator().createIntBuffer(getBounds(), true);
    }
}
