/*
 * Walks a polygon record and calls renderPoint once for each loop index, passing the record's
 * point count, the point at that index and the state.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord2;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ListRenderer extends BaseRenderer {
    public ListRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        // Any item that is not a PolygonRecord2 fails this cast with a ClassCastException.
        PolygonRecord2 reference = (PolygonRecord2) item;
        // the count is an unsigned 32-bit value
        for (int idx = 0; (idx < (reference.getExtra() & 0x0ffffffffL)); idx++) {
            // Every call gets the same getPointCount() value and only the point changes; when
            // getExtra() is zero, nothing is rendered.
            this.renderPoint(reference.getPointCount(), reference.getPoints()[idx], state);
        }
    }
}
