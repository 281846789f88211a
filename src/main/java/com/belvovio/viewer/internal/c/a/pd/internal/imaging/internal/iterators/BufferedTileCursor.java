/*
 * Serves a region as tiles of whole rows, each an array segment tagged with the rectangle it
 * covers. readTile places each tile directly below the rows handed out since the last advance, and
 * either wraps the range's own array or copies the range into a fresh buffer. releaseTile writes
 * that buffer back into the range. Both methods share the buffer field, so each readTile needs its
 * releaseTile before the next read, or the pending buffer is replaced without being written back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.Range;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

/**
 * Reads an array in tiled manner, copying through a temporary buffer
 * when the source requires it.
 */
public class BufferedTileCursor<T> extends BitmapFile<T> {

    private final Class<T> elementType;
    /**
     * Rows already handed out for the current region; it is added to the bounds' top so that
     * successive tiles stack downward.
     */
    private int rowOffset;
    private Object buffer;

    public BufferedTileCursor(Class<T> elementType, ArrayBase array,
                              TypedRegionIterator<T> source) {
        super(array, source);
        this.elementType = elementType;
    }

    @Override
    protected ArraySegment<T> readTile(Range range) {
        Rectangle2 bounds = source.bounds.Clone();

        Rectangle2 tile = new Rectangle2();
        // With empty bounds the tile is empty and rowOffset stays unchanged.
        if (bounds.isEmpty()) {
            Rectangle2.getEmpty().CloneTo(tile);
        } else {
            // Counts whole rows in the range. For example, length 300 over width 100 gives 3 rows
            // placed at y+rowOffset, and rowOffset then grows by 3.
            int rowsRead = (int) (range.length / bounds.getWidth());
            tile = new Rectangle2(bounds.getX(), bounds.getY() + rowOffset,
                    bounds.getWidth(), rowsRead);
            rowOffset += rowsRead;
        }

        // On the copy path the buffer has the range's length, and element 0 matches range.offset,
        // so releaseTile can copy it back one-to-one.
        if (source.requiresCopy && !range.isDirect()) {
            buffer = TypeHelper.createArray(elementType,
                    new int[]{(int) range.length});
            ArrayUtils.copy(range.getArray(), (int) range.offset, buffer,
                    0, (int) range.length);
            return new ArraySegment<>(buffer, tile);
        } else {
            buffer = null;
            return new ArraySegment<>(range.getArray(), range.offset,
                    range.length, tile);
        }
    }

    @Override
    protected void releaseTile(Range range) {
        if (buffer != null) {
            // Data goes back into the range's array only when the source is not direct; the buffer
            // is dropped in either case.
            if (!source.isDirect) {
                ArrayUtils.copy(buffer, 0, range.getArray(),
                        (int) range.offset, (int) range.length);
            }

            buffer = null;
        }
    }

    @Override
    public void advance() {
        // Clearing the row offset makes the next region's tiles start at that region's top row.
        rowOffset = 0;
        super.advance();
    }
}
