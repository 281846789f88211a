/*
 * Serves a flat array to its owning RasterIterator as one segment. The first isValid call
 * publishes either a view over the array range or a copy of it. The next call writes any copy
 * back, clears the state and returns false, which ends that pass.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ArrayRasterIterator<T> extends RasterSource<T> {
    private final Class<T> elementType;
    private final Object data;
    private Object buffer;
    private boolean finished;

    public ArrayRasterIterator(Class<T> elementType, Object data, RasterIterator<T> source) {
        super(source);
        this.elementType = elementType;
        this.data = data;
    }

    @Override
    public boolean isValid() {
        if (finished) {
            return false;
        }
        if (source.getCurrentRaster() != null) {
            // A buffer exists only when the copy branch ran. Its contents return to the same
            // offset unless write-back is skipped.
            if (buffer != null && !source.skipWriteBack) {
                ArrayUtils2.copy(buffer, 0, data, (int) source.offset, (int) source.length);
            }
            // Clearing the current raster lets a later isValid start over with a fresh segment.
            reset();
            return false;
        }
        // A whole-array range, or a range with no copy requested, shares the caller's array
        // directly, so writes land in place.
        if (source.isWhole || !source.needsCopy) {
            source.setCurrentRaster(new ArraySegment<T>(data, source.offset, source.length, source.region));
        } else {
            buffer = TypeHelper.createArray(elementType, new int[]{(int) source.length});
            ArrayUtils2.copy(data, (int) source.offset, buffer, 0, (int) source.length);
            source.setCurrentRaster(new ArraySegment<T>(buffer, source.region));
        }
        return true;
    }

    public void reset() {
        source.setCurrentRaster(null);
        finished = false;
        buffer = null;
    }

}
