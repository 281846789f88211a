/*
 * Draws a diamond whose corners sit at the midpoints of the frame's edges, adds a horizontal line
 * across its middle, and lays text out in a centered box half the frame's size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class DiamondShape extends FrameElement {
    DiamondShape(DrawingCanvas visualGroup, float x, float y, ShapeStyle8 style) {
        super(visualGroup, x, y, style);
    }

    @Override
    PathBuilder createPath(RectangleF2 frame) {
        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();

        // Vertices run clockwise from the top: top, right, bottom and left midpoints. For example,
        // frame (0,0,100,40) gives (50,0), (100,20), (50,40) and (0,20).
        PointF2[] array = new PointF2[4];
        array[0] = new PointF2(x + (width / 2.0f), y);
        array[1] = new PointF2(x + width, y + (height / 2.0f));
        array[2] = new PointF2(x + (width / 2.0f), y + height);
        array[3] = new PointF2(x, y + (height / 2.0f));

        PathBuilder path = new PathBuilder();
        path.addPolygon(array);

        // This separate line runs from the left vertex to the right vertex and splits the diamond
        // along its horizontal middle.
        path.addLineCoords(x, y + (height / 2.0f), x + width, y + (height / 2.0f));
        return path;
    }

    @Override
    void layoutText(RectangleF2 frame) throws Exception {
        super.layoutText(insetBounds(frame));
    }

    /**
     * A quarter inset on each side leaves a box half as wide and half as high. For example, frame
     * (0,0,100,40) yields (25,10,50,20).
     */
    private RectangleF2 insetBounds(RectangleF2 frame) {
        // set the layout to center
        float x = frame.getX() + (frame.getWidth() / 4);
        float y = frame.getY() + (frame.getHeight() / 4);

        return new RectangleF2(x, y, frame.getWidth() / 2, frame.getHeight() / 2);
    }
}
