/*
 * Frame element that clips its content to a plain rectangle: newClip returns a path holding only
 * the given rectangle, and everything else is inherited.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PlotShape extends FrameElement {
    PlotShape(DrawingCanvas graphics, float offsetX, float offsetY, Style style) {
        super(graphics, offsetX, offsetY, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 rect) {
        PathBuilder clip = new PathBuilder();
        clip.addRectangle(rect);
        return clip;
    }
}
