/*
 * Draws the points read by a PointListBase subclass as one open PolyLine, with no closing vertex
 * added.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

/**
 * Base class for Polyline Entities
 */
abstract class PolylineBase extends PointListBase {
    @Override
    public IDrawable[] toDrawables(IDrawableProperties properties) {
        // The points array is passed as it is, so its length, pointCount, is the vertex count.
        PolyLine polyLine = new PolyLine(properties, this.points);
        return new IDrawable[]
                {
                        polyLine
                };
    }
}
