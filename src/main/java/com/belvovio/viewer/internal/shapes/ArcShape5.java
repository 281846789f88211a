/*
 * Builds the clip outline of an arrow-like shape inside the given bounds, offset by the element's
 * startX and startY. newClip first derives adjX, the length of the shaft along the width, and
 * adjY, the shaft's height, from up to two shape adjustments. Each adjustment is converted and
 * divided by 21600 to give a fraction of the bounds; where no adjustment applies, fixed defaults
 * are used. The two values then pick one of three outlines: three unjoined lines, a closed
 * triangle, or a closed seven-point polygon whose tip side depends on the text item's orientation.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders through FrameElement; the only override in this class is the clip outline.
 */
class ArcShape5 extends FrameElement {
    ArcShape5(DrawingCanvas page, float x, float y, Style style) {
        super(page, x, y, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float adjX = 1f;
        float adjY = 1f;
        PointF2[] ctlPtCoord;
        PathBuilder path = new PathBuilder();
        // The adjustment count decides which values come from data. With one adjustment, its id
        // chooses whether it sets adjX or adjY. With two, the first sets adjX and the second sets
        // adjY. With none, or more than two, both values use the defaults.
        switch (this.textItem.geometry.adjustments.size()) {
            case 1:
                // Id 327 makes the single value set adjX; any other id makes it set adjY, and the
                // other axis keeps its default.
                if (((ShapeAdjustment) this.textItem.geometry.adjustments.get(0)).getId() == 327) {
                    // adjX is the width left after removing the fraction of the width; if the
                    // converted value were 5400 on a width of 100, adjX would be 100 - 25 = 75.
                    adjX = bounds.getWidth() - UnitConverter.toFloat(Integer.valueOf(((ShapeAdjustment) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600f * bounds.getWidth();
                    adjY = bounds.getHeight() - 2 * (bounds.getHeight() * 0.2336574f);
                } else {
                    adjX = bounds.getWidth() * 0.74703705f;
                    // The fraction is trimmed from both the top and the bottom, so 0.25 on a
                    // height of 100 gives 100 - 50 = 50. A fraction of 0.5 or more drives adjY to
                    // zero or below.
                    adjY = bounds.getHeight() -
                            2 * (UnitConverter.toFloat(Integer.valueOf(((ShapeAdjustment) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600f * bounds.getHeight());
                }
                break;
            case 2:
                adjX = bounds.getWidth() - UnitConverter.toFloat(Integer.valueOf(((ShapeAdjustment) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600f * bounds.getWidth();
                adjY = bounds.getHeight() -
                        2 * (UnitConverter.toFloat(Integer.valueOf(((ShapeAdjustment) this.textItem.geometry.adjustments.get(1)).getValue())) / 21600f * bounds.getHeight());
                break;
            default:
                // Defaults for both values: on a 100 by 100 box, adjY is 100 - 2 × 23.36574 ≈
                // 53.27 and adjX is ≈ 74.70.
                adjY = bounds.getHeight() - 2 * (bounds.getHeight() * 0.2336574f);
                adjX = bounds.getWidth() * 0.74703705f;
                break;
        }
        // Exact float comparison, met when the adjX fraction is zero and the height is used up.
        // Three unjoined lines are added: a horizontal line through the middle, and the right edge
        // split at its midpoint. This path is not closed.
        if (adjY <= 0f && adjX == bounds.getWidth()) {
            ctlPtCoord = new PointF2[4];
            ctlPtCoord[0] = new PointF2(this.startX, bounds.getHeight() / 2f + this.startY);
            ctlPtCoord[1] = new PointF2(bounds.getWidth() + this.startX, this.startY);
            ctlPtCoord[2] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / 2f + this.startY);
            ctlPtCoord[3] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() + this.startY);
            path.addLine(ctlPtCoord[0], ctlPtCoord[2]);
            path.addLine(ctlPtCoord[1], ctlPtCoord[2]);
            path.addLine(ctlPtCoord[2], ctlPtCoord[3]);
        } else if (adjY <= 0f && adjX <= 0f) {
            ctlPtCoord = new PointF2[3];
            ctlPtCoord[0] = new PointF2(this.startX, this.startY);
            ctlPtCoord[1] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / 2f + this.startY);
            ctlPtCoord[2] = new PointF2(this.startX, bounds.getHeight() + this.startY);
            path.addLine(ctlPtCoord[0], ctlPtCoord[1]);
            path.addLine(ctlPtCoord[1], ctlPtCoord[2]);
            path.addLine(ctlPtCoord[2], ctlPtCoord[0]);
        } else {
            // General case: seven points trace the head and the shaft. Orientations 1 and 2 put
            // the tip at the left edge's midpoint with the shaft reaching the right edge.
            // Orientations 3 and 4 put the tip at the right edge's midpoint with the shaft
            // starting at the left edge.
            ctlPtCoord = new PointF2[7];
            switch (this.textItem.orientation) {
                // On a 100 by 100 box with adjX ≈ 74.70 and adjY ≈ 53.27, the head spans x 0 to
                // about 25.30. The shaft runs from there to x 100, between y ≈ 23.37 and y ≈
                // 76.63.
                case 1:
                    ctlPtCoord[0] = new PointF2(this.startX, bounds.getHeight() / 2f + this.startY);
                    ctlPtCoord[1] = new PointF2(bounds.getWidth() - adjX + this.startX, this.startY);
                    ctlPtCoord[2] = new PointF2(bounds.getWidth() - adjX + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[3] = new PointF2(bounds.getWidth() + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[4] = new PointF2(bounds.getWidth() + this.startX, (bounds.getHeight() - adjY) / 2f + adjY + this.startY);
                    ctlPtCoord[5] = new PointF2(bounds.getWidth() - adjX + this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[6] = new PointF2(bounds.getWidth() - adjX + this.startX, bounds.getHeight() + this.startY);
                    break;
                case 2:
                    ctlPtCoord[0] = new PointF2(this.startX, bounds.getHeight() / 2f + this.startY);
                    ctlPtCoord[1] = new PointF2(bounds.getWidth() - adjX + this.startX, this.startY);
                    ctlPtCoord[2] = new PointF2(bounds.getWidth() - adjX + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[3] = new PointF2(bounds.getWidth() + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[4] = new PointF2(bounds.getWidth() + this.startX, (bounds.getHeight() - adjY) / 2f + adjY + this.startY);
                    ctlPtCoord[5] = new PointF2(bounds.getWidth() - adjX + this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[6] = new PointF2(bounds.getWidth() - adjX + this.startX, bounds.getHeight() + this.startY);
                    break;
                // Mirror of the cases above: the shaft spans x 0 to adjX, and the head spans adjX
                // to the right edge, where point 3 is the tip.
                case 3:
                    ctlPtCoord[0] = new PointF2(this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[1] = new PointF2(adjX + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[2] = new PointF2(adjX + this.startX, this.startY);
                    ctlPtCoord[3] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / 2f + this.startY);
                    ctlPtCoord[4] = new PointF2(adjX + this.startX, bounds.getHeight() + this.startY);
                    ctlPtCoord[5] = new PointF2(adjX + this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[6] = new PointF2(this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    break;
                case 4:
                    ctlPtCoord[0] = new PointF2(this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[1] = new PointF2(adjX + this.startX, (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[2] = new PointF2(adjX + this.startX, this.startY);
                    ctlPtCoord[3] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / 2f + this.startY);
                    ctlPtCoord[4] = new PointF2(adjX + this.startX, bounds.getHeight() + this.startY);
                    ctlPtCoord[5] = new PointF2(adjX + this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    ctlPtCoord[6] = new PointF2(this.startX, bounds.getHeight() - (bounds.getHeight() - adjY) / 2f + this.startY);
                    break;
            }
            // The edges visit the points in array order and the last edge returns to point 0, so
            // the outline stays one loop; closeIfOpen then closes the figure.
            path.addLine(ctlPtCoord[0], ctlPtCoord[1]);
            path.addLine(ctlPtCoord[1], ctlPtCoord[2]);
            path.addLine(ctlPtCoord[2], ctlPtCoord[3]);
            path.addLine(ctlPtCoord[3], ctlPtCoord[4]);
            path.addLine(ctlPtCoord[4], ctlPtCoord[5]);
            path.addLine(ctlPtCoord[5], ctlPtCoord[6]);
            path.addLine(ctlPtCoord[6], ctlPtCoord[0]);
            path.closeIfOpen();
        }

        // Callers receive the path even when it is the open three-line form.
        return path;
    }
}
