/*
 * Serves blocks of a source region as array segments tagged with the rows they cover, stacking
 * each block directly below the previous one. decodeBlock either wraps the span's own array or,
 * when the source needs a copy and the span is partial, fills a private buffer. commit, called
 * afterwards for the same span, copies that buffer back and clears it, so the two calls must be
 * paired in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BufferedTileSource<T> extends PixelBlockReader<T> {
    private final Class<T> elementType;
    /**
     * Rows already handed out by this instance; it only grows, so each decoded block sits below
     * the one before.
     */
    private int rowOffset;
    private Object buffer;

    public BufferedTileSource(Class<T> elementType, AbstractArray sourceRegion, RasterIterator<T> source) {
        super(sourceRegion, source);
        this.elementType = elementType;
    }

    @Override
    protected ArraySegment<T> decodeBlock(Span span) {
        Rectangle2 region = source.region.copy();
        Rectangle2 tile = new Rectangle2();
        if (region.isEmpty()) {
            Rectangle2.getEmpty().copyTo(tile);
        } else {
            // Example: a region width of 10 and a span length of 30 give 3 rows; integer division
            // drops any partial row.
            int rows = (int) (span.length / region.getWidth());
            tile = new Rectangle2(region.getX(), region.getY() + rowOffset, region.getWidth(), rows);
            rowOffset += rows;
        }
        if (source.needsCopy && !span.isFull()) {
            // A partial span is copied into a private buffer of the element type
            buffer = TypeHelper.createArray(elementType, new int[]{(int) span.length});
            ArrayUtils2.copy(span.getData(), (int) span.offset, buffer, 0, (int) span.length);
            return new ArraySegment<>(buffer, tile);
        } else {
            buffer = null;
            return new ArraySegment<>(span.getData(), span.offset, span.length, tile);
        }
    }

    /**
     * Does nothing when decodeBlock wrapped the span's array directly, because buffer is null in
     * that case.
     */
    @Override
    protected void commit(Span span) {
        if (buffer != null) {
            // Writes the private buffer back into the span unless write-back is skipped
            if (!source.skipWriteBack) {
                ArrayUtils2.copy(buffer, 0, span.getData(), (int) span.offset, (int) span.length);
            }
            buffer = null;
        }
    }
}
