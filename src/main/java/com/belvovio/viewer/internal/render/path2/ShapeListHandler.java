/*
 * Renders the polygons of a polygon record one by one through the inherited renderPolygon.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord2;

public class ShapeListHandler extends RenderStateOperation {
    public ShapeListHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState state) {
        PolygonRecord2 polygon = (PolygonRecord2) documentObject;
        // The low 32 bits of getExtra give the count, capped by the array length: extra 5 with 3
        // point arrays renders 3 polygons.
        for (int i = 0; i < (polygon.getExtra() & 0xFFFFFFFFL) && i < polygon.getPoints().length; i++) {
            renderPolygon(polygon.getPointCount(), polygon.getPoints()[i], state);
        }
    }
}
