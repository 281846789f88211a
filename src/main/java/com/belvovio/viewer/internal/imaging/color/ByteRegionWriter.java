/*
 * Passes regions of byte indexes to an inner sink, giving it the results of copyRectangle and
 * copyPoint instead of the caller's objects; flush does nothing.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;

public class ByteRegionWriter implements PathSegmentSink {
    private PathSegmentSink inner;

    @Override
    public final void accept(Rectangle2 rect, byte[] indexes, PointInt start, PointInt end) {
        inner.accept(rect.copyRectangle(), indexes, start.copyPoint(), end.copyPoint());
    }

    @Override
    public final void flush() {
    }
}
