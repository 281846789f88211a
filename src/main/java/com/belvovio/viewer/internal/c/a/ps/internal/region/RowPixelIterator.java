/*
 * Tags each segment with the band of the source region it fills and hands it out as an array
 * handle. Segments are taken to hold whole region rows in order, so rowsUsed tracks how far down
 * the region earlier segments reached. release() sets rowsUsed back to zero for a new pass.
 * Partial segments are copied when the source asks for it and written back in releaseChunk()
 * unless the source is clipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.core.render.ps.internal.storage.ArrayBase;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

public class RowPixelIterator<T> extends AbstractPixelIterator<T> {
    private final Class<T> elementType;
    private Object buffer;
    /**
     * Rows handed out so far in this pass; the next segment's band starts this many rows below the
     * region's top.
     */
    private int rowsUsed;

    public RowPixelIterator(Class<T> elementType, ArrayBase allocator,
                            PixelIterator<T> source) {
        super(allocator, source);
        this.elementType = elementType;
    }

    @Override
    protected ArrayHandle<T> toChunk(Segment segment) {
        ArrayHandle<T> item;
        Rectangle2 region = source.region.copy();
        Rectangle2 rect = new Rectangle2();
        // An empty region yields an empty rectangle and leaves rowsUsed unchanged.
        if (region.isEmpty()) {
            Rectangle2.getEmpty().copyTo(rect);
        } else {
            // Each segment covers whole rows of the region, stacked one below another
            int rows = (int) (segment.length / region.getWidth());
            rect = new Rectangle2(region.getX(), region.getY() + rowsUsed, region.getWidth(), rows);
            rowsUsed += rows;
        }
        if (source.copySegments && !segment.coversWholeArray()) {
            buffer = TypeHelper.createArray(elementType,
                    new int[]{(int) segment.length});
            Array2.copy(segment.getItems(), (int) segment.offset,
                    buffer, 0, (int) segment.length);
            item = new ArrayHandle<>(buffer, rect);
        } else {
            // Cleared so releaseChunk() writes nothing back for a segment handed out in place.
            buffer = null;
            item = new ArrayHandle<>(segment.getItems(),
                    segment.offset, segment.length, rect);
        }
        return item;
    }

    @Override
    protected void releaseChunk(Segment item) {
        if (buffer != null) {
            if (!source.clipped)
                Array2.copy(buffer, 0, item.getItems(),
                        (int) item.offset, (int) item.length);
            // Cleared so the next segment's release starts without a pending copy.
            buffer = null;
        }
    }

    @Override
    public void release() {
        // Cleared before the base release so the next pass starts again at the region's top.
        rowsUsed = 0;
        super.release();
    }
}
