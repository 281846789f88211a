/*
 * Presents a flat source array as a single segment for the region iterator that owns it, storing
 * that segment in the owner's current slot. For a vertical region that is not full width, the
 * slice is first copied into a temporary array, and on the next call it is copied back into the
 * source unless the region runs top to bottom. Otherwise the segment points straight into the
 * source.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class ArrayRegionIterator<T> extends RegionIteratorBase<T> {
    private final Class<T> elementType;
    private final Object source;
    private Object buffer;
    private boolean exhausted;

    public ArrayRegionIterator(Class<T> type, Object source, GenericRegionIterator<T> region) {
        super(region);
        this.elementType = type;
        this.source = source;
    }

    @Override
    public boolean moveNext() {
        if (exhausted) {
            return false;
        }

        // A non-null current means the one segment was already handed out, so this call ends the
        // pass; reset clears current, so a further call starts a new pass.
        if (region.getCurrent() != null) {
            // Write the temporary copy back into the source array before finishing.
            if (this.buffer != null && !region.topToBottom) {
                Array2.copy(
                        this.buffer,
                        0,
                        this.source,
                        (int) region.startOffset,
                        (int) region.length
                );
            }
            reset();
            return false;
        }

        if (!region.fullWidth && region.vertical) {
            buffer = TypeHelper.createArray(elementType, new int[]{(int) region.length});
            Array2.copy(source, (int) region.startOffset, buffer, 0, (int) region.length);
            region.setCurrent(new ArraySegment<T>(this.buffer, region.visited));
        } else {
            region.setCurrent(new ArraySegment<T>(this.source, region.startOffset, region.length, region.visited));
        }
        return true;
    }

    @Override
    public void reset() {
        region.setCurrent(null);
        exhausted = false;
        buffer = null;
    }
}
