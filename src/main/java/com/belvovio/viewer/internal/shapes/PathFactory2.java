/*
 * Renders a shape element whose path is only its bounding rectangle. The constructor passes
 * everything to ElementRenderer, and createPath returns a PathBuilder holding rect alone.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PathFactory2 extends ElementRenderer {
    PathFactory2(DrawingCanvas canvas, float x, float y, ShapeElement shapeElement) throws Exception {
        super(canvas, x, y, shapeElement);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addRectangle(rect);
        return pathBuilder;
    }
}
