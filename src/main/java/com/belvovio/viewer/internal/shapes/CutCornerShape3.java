/*
 * Builds a five-point clipping polygon from the bounds with one corner cut off, and lays text out
 * in the lower four fifths of the bounds. newClip picks the cut corner from textItem.orientation
 * and returns a PathBuilder holding the polygon. layoutText narrows the bounds through inset
 * before passing them to FrameElement's layout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CutCornerShape3 extends FrameElement
{
    CutCornerShape3(final DrawingCanvas canvas, final float x, final float y, final ShapeStyle8 shapeStyle8) {
        super(canvas, x, y, shapeStyle8);
    }
    
    // The cut corner is chosen by the orientation (1-4).
    @Override
    PathBuilder newClip(final RectangleF2 rectangle2) {
        final float startX = rectangle2.getX();
        final float startY = rectangle2.getY();
        final float width = rectangle2.getWidth();
        final float height = rectangle2.getHeight();
        // Five vertices: four bounds corners minus the cut one, plus its two replacement points;
        // if orientation is not 1-4, no case runs and the slots stay null.
        final PointF2[] array = new PointF2[5];
        switch (this.textItem.orientation) {
            case 1: {
                // Orientation 1 cuts the top-left corner from 20% along the top edge to 20% down
                // the left edge; for bounds (0,0,100,50) the cut runs from (20,0) to (0,10).
                array[0] = new PointF2(startX + width * 0.2f, startY);
                array[1] = new PointF2(startX + width, startY);
                array[2] = new PointF2(startX + width, startY + height);
                array[3] = new PointF2(startX, startY + height);
                array[4] = new PointF2(startX, startY + height * 0.2f);
                break;
            }
            case 2: {
                array[0] = new PointF2(startX, startY);
                array[1] = new PointF2(startX + width, startY);
                array[2] = new PointF2(startX + width, startY + height);
                // Orientation 2 cuts the bottom-left corner, from 20% along the bottom edge up to
                // 80% down the left edge.
                array[3] = new PointF2(startX + width * 0.2f, startY + height);
                array[4] = new PointF2(startX, startY + height * 0.8f);
                break;
            }
            case 3: {
                array[0] = new PointF2(startX, startY);
                array[1] = new PointF2(startX + width, startY);
                // Orientation 3 cuts the bottom-right corner, from 80% down the right edge to 80%
                // along the bottom edge.
                array[2] = new PointF2(startX + width, startY + height * 0.8f);
                array[3] = new PointF2(startX + width * 0.8f, startY + height);
                array[4] = new PointF2(startX, startY + height);
                break;
            }
            case 4: {
                array[0] = new PointF2(startX, startY);
                // Orientation 4 cuts the top-right corner, from 80% along the top edge to 20% down
                // the right edge.
                array[1] = new PointF2(startX + width * 0.8f, startY);
                array[2] = new PointF2(startX + width, startY + height * 0.2f);
                array[3] = new PointF2(startX + width, startY + height);
                array[4] = new PointF2(startX, startY + height);
                break;
            }
        }
        final PathBuilder path = new PathBuilder();
        path.addPolygon(array);
        return path;
    }
    
    @Override
    void layoutText(final RectangleF2 rectangle2) throws Exception {
        // Text is always laid out below the top fifth, whichever corner was cut.
        super.layoutText(this.inset(rectangle2));
    }
    
    // Drops the top fifth of the bounds.
    private RectangleF2 inset(final RectangleF2 rectangle2) {
        final float x = rectangle2.getX();
        final float y = rectangle2.getY() + rectangle2.getHeight() * 0.2f;
        final float width = rectangle2.getWidth();
        final float height = rectangle2.getHeight();
        // The height shrinks to 80% so the bottom edge stays put: y=10, h=50 gives y=20, height
        // 40, bottom still 60.
        return new RectangleF2(x, y, width, height * 0.8f);
    }
}
