/*
 * Builds segments for a range cursor either directly over a range's own array or, when the source
 * needs a copy and the range is not direct, over a fresh array of the element type. That copy is
 * kept in buffer from createSegment until the matching releaseSegment, which writes it back into
 * the range unless the source is direct.
 */
package com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.reflection.ArrayActivator;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.regions.Range;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * An array processing wrapper that manages raw data and rectangular regions.
 */
public class ImageStreamAdapter<T> extends BitmapFile<T> {
    private final Class<T> type;
    /**
     * Copy made by the last createSegment, or null when that segment points into the range's
     * array; releaseSegment reads it to decide whether to write anything back.
     */
    private Object buffer;

    public ImageStreamAdapter(Class<T> type, ArrayBase array, TypedRegionIterator<T> source) {
        super(array, source);

        this.type = type;
    }

    @Override
    protected ArraySegment<T> createSegment(Range range) {
        if (source.requiresCopy && !range.isDirect()) {
            // The copy is exactly range.length elements and starts at index 0, so the segment
            // covers the whole buffer.
            buffer = ArrayActivator.createInstance(type, new int[]{(int) range.length});

            ArrayUtils.copy(range.getArray(), (int) range.offset, buffer, 0, (int) range.length);

            return new ArraySegment<T>(buffer, Rectangle2.getEmpty());
        }

        // Clearing buffer keeps a later releaseSegment from writing an older copy back over this
        // range.
        buffer = null;

        return new ArraySegment<T>(range.getArray(), range.offset, range.length, Rectangle2.getEmpty());
    }

    @Override
    protected void releaseSegment(Range range) {
        if (buffer != null) {
            if (!source.isDirect) {
                ArrayUtils.copy(buffer, 0, range.getArray(), (int) range.offset, (int) range.length);
            }

            buffer = null;
        }
    }
}
