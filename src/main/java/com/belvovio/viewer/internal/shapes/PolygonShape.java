/*
 * Renders a 24-point closed polygon that is mirrored left to right and top to bottom within the
 * given box, and places text in a band across its middle. Its three sizes come from up to three
 * adjustment values on the element. The constructor sets a first text rectangle from the element's
 * bounds. createPath builds the outline and replaces that rectangle with the middle band, and
 * drawContent passes the rectangle on to drawText. So the text only lands in the band once
 * createPath has run before drawContent.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.engine.spreadsheet.shapes.support.runtime.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Draws polygon shape.
 */
class PolygonShape extends ElementRenderer {

    /**
     * Text rectangle handed to drawText. Both the constructor and each createPath call overwrite
     * it.
     */
    private RectangleF2 outlinePath = new RectangleF2();

    /**
     * Creates the renderer for the given element.
     */
    PolygonShape(DrawingCanvas canvas, float scaleFactor, float scale, ShapeElement element) throws Exception {
        super(canvas, scaleFactor, scale, element);

        float parentWidth = element.getBounds().getWidth();
        float parentHeight = element.getBounds().getHeight();

        outlinePath = new RectangleF2(scaleFactor, scale, parentWidth, parentHeight);
    }

    /**
     * Create path for polygon shape.
     */
    @Override
    PathBuilder createPath(RectangleF2 rect) {

        final float tx = rect.getX();
        final float ty = rect.getY();
        final float tw = rect.getWidth();
        final float th = rect.getHeight();

        PathBuilder path = new PathBuilder();

        float adj1 = 0;
        float adj2 = 0;
        float adj3 = 0;

        float a = 0f;
        float x = 0f;
        float y = 0f;

        // The shorter side scales all three adjustments, so the outline keeps its proportions in
        // wide or tall boxes.
        a = Math.min(tw, th);

        // Adjustment values are read as parts of 100000 of the shorter side, and a missing second
        // or third value falls back to 0.225 of it. Example for a 200 by 100 box: a is 100, a
        // first value of 50000 gives adj1 = 50, and with no other values adj2 = adj3 = 22.5.
        if (element.getDataLinks() != null && element.getDataLinks().els.size() > 0) {
            adj1 = a * (UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000f);
            adj2 = element.getDataLinks().els.size() > 1
                    ? a * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000f : a * 0.225f;
            adj3 = element.getDataLinks().els.size() > 2
                    ? a * UnitConverter.toFloat(element.getDataLinks().els.get(2)) / 100000f : a * 0.225f;
        } else {
            adj1 = a * 0.225f;
            adj2 = a * 0.225f;
            adj3 = a * 0.225f;
        }

        // x is the horizontal inset of the points beside the top and bottom tips. y is reused as
        // the inset from all four edges for the points next to the middle band. In the example, x
        // = 100 - 22.5 = 77.5 and y = 22.5.
        x = tw / 2f - adj2;
        y = adj3;


        // ddx2 always equals x + dx2, namely half the box width minus half the band height, so
        // points 3 and 23 sit adj1/2 either side of the vertical center. In the example, dx2 =
        // 22.5 - 25 = -2.5 and ddx2 = 75.
        float dx2 = adj2 - (adj1) / 2f;
        float ddx2 = (tw / 2f - adj1 / 2f);

        //points
        PointF2[] pts = new PointF2[24];
        // Points run top, right, bottom, left. Points 1, 7, 13 and 19 are the midpoints of the
        // top, right, bottom and left edges, and the points between them step in to the band of
        // height adj1 around the center lines.
        pts[0] = new PointF2(tx + x, ty + y);
        pts[1] = new PointF2(tx + tw / 2f, ty);
        pts[2] = new PointF2(tx + tw - x, ty + y);
        pts[3] = new PointF2(tx + tw - ddx2, ty + y);
        pts[4] = new PointF2(tx + tw - ddx2, ty + th / 2f - adj1 / 2f);
        pts[5] = new PointF2(tx + tw - y, ty + th / 2f - adj1 / 2f);
        pts[6] = new PointF2(tx + tw - y, ty + th / 2f - adj1 / 2f - dx2);
        pts[7] = new PointF2(tx + tw, ty + th / 2f);
        pts[8] = new PointF2(tx + tw - y, ty + th / 2f + adj1 / 2f + dx2);
        pts[9] = new PointF2(tx + tw - y, ty + th / 2f + adj1 / 2f);
        pts[10] = new PointF2(tx + tw - ddx2, ty + th / 2f + adj1 / 2f);
        pts[11] = new PointF2(tx + tw - ddx2, ty + th - y);
        pts[12] = new PointF2(tx + tw - x, ty + th - y);
        pts[13] = new PointF2(tx + tw / 2f, ty + th);
        pts[14] = new PointF2(tx + x, ty + th - y);
        pts[15] = new PointF2(tx + x + dx2, ty + th - y);
        pts[16] = new PointF2(tx + x + dx2, ty + th / 2f + adj1 / 2f);
        pts[17] = new PointF2(tx + y, ty + th / 2f + adj1 / 2f);
        pts[18] = new PointF2(tx + y, ty + th / 2f + adj1 / 2f + dx2);
        pts[19] = new PointF2(tx, ty + th / 2f);
        pts[20] = new PointF2(tx + y, ty + th / 2f - adj1 / 2f - dx2);
        pts[21] = new PointF2(tx + y, ty + th / 2f - adj1 / 2f);
        pts[22] = new PointF2(tx + x + dx2, ty + th / 2f - adj1 / 2f);
        pts[23] = new PointF2(tx + x + dx2, ty + y);

        // This fits the line through points 19 and 20 as a slope and an intercept, then finds its
        // x where it meets the band's upper edge at point 21's y. If y is 0, points 19 and 20
        // share an x, and the float divisions give infinite or NaN values instead of throwing.
        float dy2c2c0 = ((pts[19].getY() - pts[20].getY()) / (pts[19].getX() - pts[20].getX()));
        float dy2c2 = (pts[19].getX() * pts[20].getY() - pts[20].getX() * pts[19].getY()) / (pts[19].getX() - pts[20].getX());
        float dy420 = pts[21].getY();
        float dx420 = (dy420 - dy2c2) / dy2c2c0;
        float dh420 = (pts[21].getX() - dx420);
        // The new text rectangle starts at that crossing, at the band's upper y. Its width runs
        // from point 21 to point 5 plus dh420 at each end, so it stays centered, and its height is
        // adj1.
        outlinePath = new RectangleF2(dx420, dy420, pts[5].getX() - pts[21].getX() + 2 * dh420, adj1);

        // The outline follows the array order, so reordering the points changes the shape.
        path.addPolygon(pts);
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // The rectangle used here is the one left by the last createPath call, or the
        // constructor's if no path has been built yet.
        super.drawText(outlinePath);
    }
}
