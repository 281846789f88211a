/*
 * Hands each segment out as an array handle with an empty rectangle. The handle is a view on the
 * segment's backing array, or a fresh copy when the source asks for copies of partial segments.
 * releaseChunk() writes such a copy back unless the source is clipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.core.render.ps.internal.storage.ArrayBase;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

public class ArrayPixelIterator<T> extends AbstractPixelIterator<T> {
    private final Class<T> elementType;
    /**
     * Copy made by the last toChunk(); moveNext() releases the previous segment before converting
     * the next, so this belongs to the segment being released.
     */
    private Object buffer;

    public ArrayPixelIterator(Class<T> elementType, ArrayBase allocator,
                              PixelIterator<T> source) {
        super(allocator, source);
        this.elementType = elementType;
    }

    @Override
    protected ArrayHandle<T> toChunk(Segment segment) {
        ArrayHandle<T> item;
        // Only segments covering part of their array are copied; otherwise the backing array is
        // wrapped with the segment's offset and length.
        if (source.copySegments && !segment.coversWholeArray()) {
            // Hand out a standalone copy of the segment
            buffer = TypeHelper.createArray(elementType,
                    new int[]{(int) segment.length});
            Array2.copy(segment.getItems(), (int) segment.offset,
                    buffer, 0, (int) segment.length);
            // The copy is indexed from 0 over its whole length, so no offset is passed.
            item = new ArrayHandle<>(buffer, Rectangle2.getEmpty());
        } else {
            buffer = null;
            item = new ArrayHandle<>(segment.getItems(),
                    segment.offset, segment.length, Rectangle2.getEmpty());
        }
        return item;
    }

    @Override
    protected void releaseChunk(Segment item) {
        if (buffer != null) {
            // Write the copy back into the segment
            if (!source.clipped)
                Array2.copy(buffer, 0, item.getItems(),
                        (int) item.offset, (int) item.length);
            // Cleared so a later release with no copy writes nothing back.
            buffer = null;
        }
    }
}
