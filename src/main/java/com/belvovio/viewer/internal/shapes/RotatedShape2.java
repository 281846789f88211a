/*
 * Builds a shape's clip path from two ellipses the size of the text item: one at the start point,
 * and a second one shifted by a fraction of the width and height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedShape2 extends FrameElement {
    RotatedShape2(DrawingCanvas canvas, float x, float y, ShapeStyle8 shapeStyle) {
        super(canvas, x, y, shapeStyle);
    }

    @Override
    PathBuilder newClip(RectangleF2 charArea) {
        float x = startX;
        float y = startY;
        float width = textItem.getSize().getWidth();
        float height = textItem.getSize().getHeight();
        float angle = 0.25f;
        if (textItem.shape.items.size() > 0) {
            // first adjustment value, stored in units of 1/21600
            angle = UnitConverter.convert(Integer.valueOf(((LayoutItem) textItem.shape.items.get(0)).getValue())) / 21600.0f;
        }
        PathBuilder path = new PathBuilder();
        RectangleF2 rectangle = new RectangleF2(x, y, width, height);
        path.addEllipse(rectangle);
        // The second ellipse moves by minus the fraction times each side; with the default 0.25
        // and a 100 by 40 size it moves by -25 and -10.
        rectangle.offset(-(angle * width), -(angle * height));
        path.addEllipse(rectangle);
        return path;
    }
}
