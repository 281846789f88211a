/*
 * Draws the text item with the fixed three-point geometry below, scaled to the item's width and
 * height. The points go into a ShapeGeometry7, which ShapeGeometry2 wraps together with the item's
 * fill color, fill opacity and line style before drawing onto the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;

class PresetShape extends ShapeRenderer4
{
    // Right triangle in the 21600 x 21600 shape coordinate space.
    static final Point2[] trianglePoints = {
        new Point2(0, 0),
        new Point2(21600, 0),
        new Point2(21600, 21600)
    };
    static final int[] pathFlags = { 2, 0x8000 };
    static final Point2[] noGuides = new Point2[0];

    PresetShape(DrawingCanvas canvas, float z, float z2, ShapeStyle8 style8)
    {
        super(canvas, z, z2, style8);
    }

    @Override
    void render() throws Exception
    {
        // The target box starts at the origin, and the item's width and height are truncated to
        // whole units.
        int left = (int)0.0f;
        int top = (int)0.0f;
        int right = (int)this.textItem.getWidth();
        int bottom = (int)this.textItem.getHeight();
        RectangleF2 target = new RectangleF2(left, top, right, bottom);

        ArrayList svgPoints = this.textItem.body.items;

        // The 21600 extent passed twice matches the coordinate space of trianglePoints.
        ShapeGeometry7 geometry = new ShapeGeometry7(
            trianglePoints, pathFlags, null, null, null, 21600,
            21600, Integer.MIN_VALUE, Integer.MIN_VALUE, noGuides);
        ShapeGeometry2 shape = new ShapeGeometry2(33, left, top, right, bottom,
            this.textItem.getFill().getColor(), this.textItem.getFill().getOpacity(),
            this.textItem.getLine().getStyle(), geometry);
        // Overall opacity and the filled and closed flags are copied from the item before drawing.
        shape.setOpacity(this.textItem.getOpacity());
        shape.setFilled(this.textItem.isFilled());
        shape.setClosed(this.textItem.isClosed());
        shape.draw(this.canvas, this.textItem, target);
    }
}
