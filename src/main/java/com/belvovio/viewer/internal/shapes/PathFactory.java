/*
 * Gives a frame element an elliptical clip: newClip returns a new path holding one ellipse placed
 * on the x, y, width and height of the given bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PathFactory extends FrameElement {
    PathFactory(DrawingCanvas canvas, float shapeId, float x, ShapeStyle8 comment) {
        super(canvas, shapeId, x, comment);
    }

    @Override // com.belvovio.viewer.internal.cells.model.shapes.FrameElement
    PathBuilder newClip(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();
        path.addEllipse(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        return path;
    }
}
