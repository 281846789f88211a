/*
 * Supplies each span of a typed array as the current raster block. When the source asks for copies
 * and the span is not full, decodeBlock copies the span's elements into a new array of the element
 * type and keeps it in pinned; any other span is wrapped in place. commit must follow decodeBlock
 * for the same span: it writes the copy back unless the source skips write-back, then clears
 * pinned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;

public class ArrayBlockReader<T> extends PixelBlockReader<T> {
    private final Class<T> elementType;
    /**
     * Copy made for the span being read, or null when that span was wrapped in place and needs no
     * write-back.
     */
    private Object pinned;

    public ArrayBlockReader(Class<T> elementType, AbstractArray factory, RasterIterator<T> source) {
        super(factory, source);
        this.elementType = elementType;
    }

    @Override
    protected ArraySegment<T> decodeBlock(Span tile) {
        // Example: a span of length 8 at offset 16 becomes an 8-element array, and the returned
        // segment starts at its index 0.
        if (source.needsCopy && !tile.isFull()) {
            pinned = TypeHelper.createArray(elementType, new int[]{(int) tile.length});
            ArrayUtils2.arraycopy(tile.getData(), (int) tile.offset, pinned, 0, (int) tile.length);
            return new ArraySegment<T>(pinned, Rectangle2.getEmpty());
        }

        pinned = null;
        return new ArraySegment<T>(tile.getData(), tile.offset, tile.length, Rectangle2.getEmpty());
    }

    @Override
    protected void commit(Span tile) {
        if (pinned != null) {
            // Without write-back, changes made to the copy are dropped when pinned is cleared.
            if (!source.skipWriteBack) {
                ArrayUtils2.arraycopy(pinned, 0, tile.getData(), (int) tile.offset, (int) tile.length);
            }
            pinned = null;
        }
    }
}
