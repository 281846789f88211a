/*
 * Builds the outline of an arrow standing on a rectangular block as one eleven-point polygon: the
 * block spans the full width with height dp, a stem of width h1 rises from its centre, and an
 * arrowhead with half-width b1 and height b4 ends at the middle of the far edge. The four sizes
 * come from the element's data links as fractions scaled by 100000, or from fixed defaults. The
 * element's zOrder picks which way the shape faces.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.support.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CubeFrameShape extends ElementRenderer {

    CubeFrameShape(DrawingCanvas graphics, float scaleX, float scaleY, ShapeElement element) throws Exception {
        super(graphics, scaleX, scaleY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        // The origin comes from currentX and currentY, and the size from the element's own bounds;
        // the bounds argument is not read.
        float x = currentX;
        float y = currentY;
        float cx = element.getBounds().getWidth();
        float cy = element.getBounds().getHeight();
        float h1 = 0;
        float b1 = 0;
        float b4 = 0;
        float poa5 = 0;
        float poa6 = 0;
        float poa9 = 0;
        float h2 = 0;
        float dp = 0;
        // At this point h2 is only the scale for the stem and head sizes: the smaller of width and
        // height, so a wide, flat element does not get an oversized head.
        h2 = Math.min(cx, cy);
        if (element.getDataLinks() != null && element.getDataLinks().els.size() > 0) {
            // Each data-link value is a fraction times 100000, so 25000 gives a quarter of h2. The
            // depth dp is scaled by the height, not by h2.
            h1 = h2 * (UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000f);
            b1 = h2 * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000f;
            b4 = h2 * UnitConverter.toFloat(element.getDataLinks().els.get(2)) / 100000f;
            dp = cy * UnitConverter.toFloat(element.getDataLinks().els.get(3)) / 100000f;
        } else {
            // Default example, cx=200 and cy=100: h2=100 gives h1=b1=b4=25, and dp is 66.019.
            h1 = h2 * 0.25f;
            b1 = h2 * 0.25f;
            b4 = h2 * 0.25f;
            dp = cy * 0.66019f;
        }

        poa5 = dp;
        poa6 = cy - b4;
        // poa9 is the x offset of the head's outer corner. With the example numbers it is
        // 100-25=75, so the head spans x+75 to x+125.
        poa9 = cx / 2 - b1;
        // h2 is reused here as the stem's left edge: 100-12.5=87.5, giving a stem from x+87.5 to
        // x+112.5.
        h2 = cx / 2 - h1 / 2;
        PointF2[] points = new PointF2[11];
        PathBuilder path = new PathBuilder();
        switch (element.zOrder) {
            case 1:
            case 4:
                // Points run clockwise from the top-left of the bottom block, up the stem to the
                // apex at (x+100, y) in the example, and then back down. The block's top edge is
                // at y+cy-dp, which is y+33.981 in the example.
                points[0] = new PointF2(x, y + cy - dp);
                points[1] = new PointF2(x + h2, y + cy - dp);
                points[2] = new PointF2(x + h2, y + b4);
                points[3] = new PointF2(x + poa9, y + b4);
                points[4] = new PointF2(x + (cx / 2), y);
                points[5] = new PointF2(x + cx - poa9, y + b4);
                points[6] = new PointF2(x + cx - h2, y + b4);
                points[7] = new PointF2(x + cx - h2, y + cy - dp);
                points[8] = new PointF2(x + cx, y + cy - dp);
                points[9] = new PointF2(x + cx, y + cy);
                points[10] = new PointF2(x, y + cy);
                break;

            case 2:
            case 3:
                // This is the same outline mirrored top to bottom: the block hangs from y to y+dp,
                // and the apex sits at the bottom centre.
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x, y + dp);
                points[2] = new PointF2(x + h2, y + dp);
                points[3] = new PointF2(x + h2, y + poa6);
                points[4] = new PointF2(x + poa9, y + poa6);
                points[5] = new PointF2(x + (cx / 2), y + cy);
                points[6] = new PointF2(x + cx - poa9, y + poa6);
                points[7] = new PointF2(x + cx - h2, y + poa6);
                points[8] = new PointF2(x + cx - h2, y + dp);
                points[9] = new PointF2(x + cx, y + dp);
                points[10] = new PointF2(x + cx, y);
                break;

            default:
                break;
        }
        path.addPolygon(points);
        return path;

    }
}
