/*
 * Builds the clipping outline for a jagged eleven-vertex figure that runs between two opposite
 * corners of the bounds. newClip picks one of four mirrored vertex sets from textItem.orientation.
 * It adds the chosen set as a polygon to a new PathBuilder and closes the figure.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class StarShape3 extends FrameElement
{
    StarShape3(DrawingCanvas canvas, float x, float y, final ShapeStyle8 shapeStyle8)
    {
        super(canvas, x, y, shapeStyle8);
    }
    
    // Builds the closed outline, mirrored according to the orientation (1-4).
    @Override
    PathBuilder newClip(final RectangleF2 rectangle2) {
        final PathBuilder path = new PathBuilder();
        final PointF2[] array = new PointF2[11];
        // The origin comes from the element's own startX and startY, not from the rectangle's x
        // and y; the rectangle supplies only the size.
        final float startX = this.startX;
        final float startY = this.startY;
        final float width = rectangle2.getWidth();
        final float height = rectangle2.getHeight();
        switch (this.textItem.orientation) {
            // Example for orientation 1 with start (10,20), width 200 and height 100: array[0] is
            // (10,38) and array[6], the far tip, is (210,120).
            case 1: {
                array[0] = new PointF2(startX, startY + height * 0.18f);
                array[1] = new PointF2(startX + width * 0.4f, startY);
                array[2] = new PointF2(startX + width * 0.6f, startY + height * 0.28f);
                array[3] = new PointF2(startX + width * 0.51f, startY + height * 0.32f);
                array[4] = new PointF2(startX + width * 0.77f, startY + height * 0.56f);
                array[5] = new PointF2(startX + width * 0.7f, startY + height * 0.6f);
                array[6] = new PointF2(startX + width, startY + height);
                array[7] = new PointF2(startX + width * 0.47f, startY + height * 0.7f);
                array[8] = new PointF2(startX + width * 0.59f, startY + height * 0.65f);
                array[9] = new PointF2(startX + width * 0.24f, startY + height * 0.46f);
                array[10] = new PointF2(startX + width * 0.35f, startY + height * 0.4f);
                break;
            }
            case 2: {
                // Orientation 2 is orientation 1 flipped top to bottom (y becomes 1 - y), with the
                // list rotated so the tip comes first; orientation 1's (0.4,0) becomes (0.4,1) at
                // index 5 here.
                array[0] = new PointF2(startX + width, startY);
                array[1] = new PointF2(startX + width * 0.7f, startY + height * 0.4f);
                array[2] = new PointF2(startX + width * 0.77f, startY + height * 0.44f);
                array[3] = new PointF2(startX + width * 0.51f, startY + height * 0.68f);
                array[4] = new PointF2(startX + width * 0.6f, startY + height * 0.72f);
                array[5] = new PointF2(startX + width * 0.4f, startY + height);
                array[6] = new PointF2(startX, startY + height * 0.82f);
                array[7] = new PointF2(startX + width * 0.35f, startY + height * 0.6f);
                array[8] = new PointF2(startX + width * 0.24f, startY + height * 0.54f);
                array[9] = new PointF2(startX + width * 0.59f, startY + height * 0.35f);
                array[10] = new PointF2(startX + width * 0.47f, startY + height * 0.3f);
                break;
            }
            case 3: {
                // Orientation 3 is orientation 2 flipped left to right (x becomes 1 - x), in the
                // same order: (0.7,0.4) becomes (0.3,0.4).
                array[0] = new PointF2(startX, startY);
                array[1] = new PointF2(startX + width * 0.3f, startY + height * 0.4f);
                array[2] = new PointF2(startX + width * 0.23f, startY + height * 0.44f);
                array[3] = new PointF2(startX + width * 0.49f, startY + height * 0.68f);
                array[4] = new PointF2(startX + width * 0.4f, startY + height * 0.72f);
                array[5] = new PointF2(startX + width * 0.6f, startY + height);
                array[6] = new PointF2(startX + width, startY + height * 0.82f);
                array[7] = new PointF2(startX + width * 0.65f, startY + height * 0.6f);
                array[8] = new PointF2(startX + width * 0.76f, startY + height * 0.54f);
                array[9] = new PointF2(startX + width * 0.41f, startY + height * 0.35f);
                array[10] = new PointF2(startX + width * 0.53f, startY + height * 0.3f);
                break;
            }
            case 4: {
                // Orientation 4 is orientation 1 flipped left to right, in the same order:
                // (0.77,0.56) becomes (0.23,0.56).
                array[0] = new PointF2(startX + width, startY + height * 0.18f);
                array[1] = new PointF2(startX + width * 0.6f, startY);
                array[2] = new PointF2(startX + width * 0.4f, startY + height * 0.28f);
                array[3] = new PointF2(startX + width * 0.49f, startY + height * 0.32f);
                array[4] = new PointF2(startX + width * 0.23f, startY + height * 0.56f);
                array[5] = new PointF2(startX + width * 0.3f, startY + height * 0.6f);
                array[6] = new PointF2(startX, startY + height);
                array[7] = new PointF2(startX + width * 0.53f, startY + height * 0.7f);
                array[8] = new PointF2(startX + width * 0.41f, startY + height * 0.65f);
                array[9] = new PointF2(startX + width * 0.76f, startY + height * 0.46f);
                array[10] = new PointF2(startX + width * 0.65f, startY + height * 0.4f);
                break;
            }
        }
        path.addPolygon(array);
        // Closes the figure in case addPolygon left it open.
        path.closeIfOpen();
        return path;
    }
}
