/*
 * Builds the outline of a block arrow with a full-height body box, a narrower stem and a
 * triangular head, as one 11-point polygon. The head points left for zOrder 1 or 2 and right for 3
 * or 4. Stem thickness, head half-width, head length and body length come from four adjustment
 * values, or from fixed fractions when there are none. createPath also stores the body box in
 * guideRect, and drawContent lays text into it, so text follows the body only after createPath has
 * run.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.units.UnitConverter;

class ArrowShape6 extends ShapeBase {
    /**
     * Text box for drawContent; the constructor replaces this value and each createPath call
     * replaces it again.
     */
    private RectangleF2 guideRect = new RectangleF2();

    ArrowShape6(DrawingCanvas canvas, float startX, float startY, ShapeStyle element) throws Exception {
        super(canvas, startX, startY, element);
        // Until createPath runs, text is laid out over the whole element size at the start
        // position.
        guideRect = new RectangleF2(startX, startY, element.getBounds().getWidth(), element.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        // The origin is the shape's current position.
        float startX = this.currentX;
        float startY = this.currentY;

        float width = element.getBounds().getWidth();
        float height = element.getBounds().getHeight();

        float adjValue1 = 0f;
        float adjValue2 = 0f;
        float adjValue3 = 0f;
        float adjValue4 = 0f;
        float adjValue5 = 0f;
        float adjValue6 = 0f;
        float adjValue7 = 0f;
        float adjValue8 = 0f;

        // Three sizes scale by the shorter side, so a tall narrow arrow keeps its proportions; the
        // body length scales by width alone.
        float maxAdjValueLen = Math.min(width, height);

        float stemThickness;
        float headHalfWidth;
        float headLength;
        float headArrLength;

        // adjustment values are stored in 1/100000 units
        if (element.getDataLinks() != null) {
            // A non-empty list must hold at least four values, since indices 0 to 3 are read;
            // fewer throws IndexOutOfBoundsException.
            if (element.getDataLinks().els.size() > 0) {
                // Example: a stored 25000 with a shorter side of 80 gives 80 × 0.25 = 20.
                stemThickness =
                        maxAdjValueLen * (UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000f);
                headHalfWidth =
                        maxAdjValueLen * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000f;
                headLength =
                        maxAdjValueLen * UnitConverter.toFloat(element.getDataLinks().els.get(2)) / 100000f;
                headArrLength =
                        width * UnitConverter.toFloat(element.getDataLinks().els.get(3)) / 100000f;
            } else {
                // Example for 100×40: shorter side 40, so stem 10, head half-width 10, head length
                // 10 and body length 64.616.
                stemThickness = maxAdjValueLen * 0.25f;
                headHalfWidth = maxAdjValueLen * 0.25f;
                headLength = maxAdjValueLen * 0.25f;
                headArrLength = width * 0.64616f;
            }
        } else {
            stemThickness = maxAdjValueLen * 0.25f;
            headHalfWidth = maxAdjValueLen * 0.25f;
            headLength = maxAdjValueLen * 0.25f;
            headArrLength = width * 0.64616f;
        }

        float bodyLength = headArrLength;
        // In the right-pointing case, the x offset where the head starts.
        float headIndent = width - headLength;
        // Both are measured from the top. For height 40 with the defaults, p5y = 20 − 10 = 10
        // (outer head corner) and p2y = 20 − 5 = 15 (stem edge).
        float p5y = height / 2f - headHalfWidth;
        float p2y = height / 2f - stemThickness / 2f;

        PathBuilder path = new PathBuilder();

        PointF2[] points = new PointF2[11];

        // Only values 1 to 4 fill the array; any other value leaves the points null, and reading
        // points[0] below throws NullPointerException.
        switch (element.zOrder) {
            // arrow head on the left side
            case 1:
            case 2:
                // The body box sits at the right end; the outline runs around it, then along the
                // lower stem edge to the head corners and the tip at point 7, and back along the
                // upper stem edge.
                points[0] = new PointF2(startX + width - bodyLength, startY);
                points[1] = new PointF2(startX + width, startY);
                points[2] = new PointF2(startX + width, startY + height);
                points[3] = new PointF2(startX + width - bodyLength, startY + height);
                points[4] = new PointF2(startX + width - bodyLength, startY + height - p2y);

                points[5] = new PointF2(startX + headLength, startY + height - p2y);
                points[6] = new PointF2(startX + headLength, startY + height - p5y);
                points[7] = new PointF2(startX, startY + height / 2f);
                points[8] = new PointF2(startX + headLength, startY + p5y);
                points[9] = new PointF2(startX + headLength, startY + p2y);
                points[10] = new PointF2(startX + width - bodyLength, startY + p2y);
                break;

            // arrow head on the right side
            case 3:
            case 4:
                // The body box sits at the left end; the outline runs along the upper stem edge to
                // the head, reaches the tip at point 5 on the right, and returns along the lower
                // edges.
                points[0] = new PointF2(startX, startY);
                points[1] = new PointF2(startX + bodyLength, startY);
                points[2] = new PointF2(startX + bodyLength, startY + p2y);
                points[3] = new PointF2(startX + headIndent, startY + p2y);
                points[4] = new PointF2(startX + headIndent, startY + p5y);

                points[5] = new PointF2(startX + width, startY + height / 2f);
                points[6] = new PointF2(startX + headIndent, startY + height - p5y);
                points[7] = new PointF2(startX + headIndent, startY + height - p2y);
                points[8] = new PointF2(startX + bodyLength, startY + height - p2y);
                points[9] = new PointF2(startX + bodyLength, startY + height);
                points[10] = new PointF2(startX, startY + height);
                break;
        }

        // Taken from the first two points. On either side this is the body at full height.
        guideRect = new RectangleF2(points[0].getX(), points[0].getY(), points[1].getX() - points[0].getX(),
                height);

        path.addPolygon(points);

        return path;
    }

    @Override
    void drawContent() throws Exception {
        // Uses the box stored by the most recent createPath call.
        super.drawText(guideRect);
    }
}
