/*
 * Turns a geometry record's point array into a path by building a spline with the record's fill
 * mode, for the inherited clipped-shape rendering; renderEnd does nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.common.api.imaging.file.vector.data.PathPoint;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.GeometryElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolylineRenderer extends ClippedShapeRenderer {
    @Override
    public void renderEnd(CdrRenderState state, Record element) {
    }

    @Override
    protected GraphicsPath createShape(Record element, CdrRenderState state) {
        GeometryElement poly = TypeHelper.tryCast(element, GeometryElement.class);
        if (poly == null) {
            return null;
        }

        PathPoint[] path = poly.getPaths();
        // A missing or empty point array gives no shape, so render and updateBounds skip the
        // record and the base class never reaches its point-extent fallback for it.
        if (path == null) {
            return null;
        }
        if (path.length == 0) {
            return null;
        }

        return ShapeConverter.toPath(PathBuilder.addSpline(path, poly.getFillMode()));
    }
}
