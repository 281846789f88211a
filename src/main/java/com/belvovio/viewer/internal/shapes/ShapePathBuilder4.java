/*
 * Builds an 11-point outline: a box along one edge, plus a shaft and a triangular head reaching to
 * the middle of the opposite edge. newClip reads up to four adjustment values keyed by property
 * ids 327 to 330, and gives any value it does not read a default. It converts these into distances
 * within the layout size, derives the outline's offsets and returns them as one polygon. The kind
 * value decides whether the head points up or down.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.support.util.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShapePathBuilder4 extends FrameElement {
    ShapePathBuilder4(RenderContext6 rCtx, float startPointX, float startPointY, Style ts) {
        super(rCtx, startPointX, startPointY, ts);
    }

    /**
     * Position comes from the start point passed to the constructor and size from the text item's
     * layout bounds, so every point is absolute in the same coordinates as startX and startY.
     */
    @Override
    PathBuilder newClip(RectangleF2 box) {
        float start_x = startX;
        float start_y = startY;
        float e_w = textItem.getLayoutBounds().getWidth();
        float e_h = textItem.getLayoutBounds().getHeight();
        // a1, a2, a5 and a4 carry the values of adjustments 327, 328, 329 and 330 respectively.
        float a1 = 0, a2 = 0, a3 = 0, a4 = 0, a5 = 0, a6 = 0, a7 = 0, a8 = 0;
        float a = 0;
        // x3 is the full width; x1 and y1 are vertical distances and x2 and y2 horizontal ones,
        // all zero until a branch below sets them.
        float x1 = 0, x2 = 0, x3 = e_w, y1 = 0, y2 = 0;

        // adjustment values are given in units of 1/21600 of the shape size
        switch (textItem.geometry.adjustments.size()) {
            // A single adjustment overrides the value its id names and the other three take
            // defaults; an id outside 327–330 matches no branch and leaves x1, x2, y1 and y2 at
            // zero.
            case 1:
                if (textItem.geometry.adjustments.get(0).getPropertyId() == 327) {
                    // A supplied 327 value is measured from the far edge, x1 = e_h·(1 − v/21600),
                    // so v = 5400 on a shape 200 high gives a1 = 0.25 and x1 = 150.
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    // Defaults use the forward form, here x2 = e_w·5233/21600.
                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 328) {
                    // 328 scales straight against the width: v = 5400 on a shape 200 wide gives x2
                    // = 50, the same formula the default uses.
                    a2 = e_w * UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;

                    x2 = a2;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 329) {
                    // 329 is kept raw and measured from the far edge: y1 = e_h − e_h·v/21600.
                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue());

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 330) {
                    // 330 scales forward against the width, y2 = e_w·v/21600, the same form as its
                    // default.
                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue());

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;
                    y2 = e_w * a4 / 21600f;

                }
                break;
            case 2:
                // Two adjustments are matched only in ascending id order; all six ascending pairs
                // are handled, and any other order or combination leaves the distances at zero.
                if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 328) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    // Here a2 holds the raw value and the division happens in x2, which yields the
                    // same x2 as the single-value branch.
                    a2 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    x2 = e_w * a2 / 21600f;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 329) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 330) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 328 && textItem.geometry.adjustments.get(1).getPropertyId() == 329) {
                    a2 = e_w * UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;
                    x2 = a2;

                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 328 && textItem.geometry.adjustments.get(1).getPropertyId() == 330) {
                    a2 = e_w * UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;
                    x2 = a2;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 329 && textItem.geometry.adjustments.get(1).getPropertyId() == 330) {
                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue());

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y2 = e_w * a4 / 21600f;

                }
                break;
            case 3:
                // Three adjustments are matched only as ascending triples from 327–330; all four
                // such triples are covered, and anything else leaves the distances at zero.
                if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 328 && textItem.geometry.adjustments.get(2).getPropertyId() == 329) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    a2 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    x2 = e_w * a2 / 21600f;

                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(2).getValue());
                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = 7905f;
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 328 && textItem.geometry.adjustments.get(2).getPropertyId() == 330) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    a2 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    x2 = e_w * a2 / 21600f;

                    a5 = 18106f;
                    y1 = e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(2).getValue());
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 327 && textItem.geometry.adjustments.get(1).getPropertyId() == 329 && textItem.geometry.adjustments.get(2).getPropertyId() == 330) {
                    a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    x1 = e_h - e_h * a1;

                    a2 = 5233f;
                    x2 = e_w * a2 / 21600f;

                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(2).getValue());
                    y2 = e_w * a4 / 21600f;

                } else if (textItem.geometry.adjustments.get(0).getPropertyId() == 328 && textItem.geometry.adjustments.get(1).getPropertyId() == 329 && textItem.geometry.adjustments.get(2).getPropertyId() == 330) {
                    a2 = e_w * UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                    a1 = 14294f;
                    x1 = e_h * a1 / 21600f;
                    x2 = a2;

                    a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                    y1 = e_h - e_h * a5 / 21600f;

                    a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(2).getValue());
                    y2 = e_w * a4 / 21600f;
                }
                break;
            // With four values the ids are not checked; positions 0 to 3 are read as 327, 328, 329
            // and 330.
            case 4:
                a1 = UnitConverter.toFloat(textItem.geometry.adjustments.get(0).getValue()) / 21600f;

                x1 = e_h - e_h * a1;

                a2 = UnitConverter.toFloat(textItem.geometry.adjustments.get(1).getValue());
                x2 = e_w * a2 / 21600f;

                a5 = UnitConverter.toFloat(textItem.geometry.adjustments.get(2).getValue());
                y1 = e_h - e_h * a5 / 21600f;

                a4 = UnitConverter.toFloat(textItem.geometry.adjustments.get(3).getValue());
                y2 = e_w * a4 / 21600f;
                break;
            // No adjustments, or more than four, take all four defaults. On a 216 × 216 shape
            // these give x1 = 142.94, x2 = 52.33, y1 = 181.06 and y2 = 79.05, since 216/21600 =
            // 0.01.
            default:
                a1 = 14294f;
                x1 = e_h * a1 / 21600f;

                a2 = 5233f;
                x2 = e_w * a2 / 21600f;

                a5 = 18106f;
                y1 = e_h * a5 / 21600f;

                a4 = 7905f;
                y2 = e_w * a4 / 21600f;
                break;
        }

        // These reduce to x5 = x2, x7 = y2, y3 = x1, y5 = y1 and y4 = e_h − y1. x5 and e_w − x5
        // bound the head, x7 and e_w − x7 bound the shaft, y3 is the box height, and y4 is the
        // head's base measured from the tip edge.
        float x6 = x3 - 2 * y2;
        float x4 = x3 / 2 - x2;
        float y4 = e_h - y1;
        float y3 = x1;
        float y5 = e_h - y4;
        float x5 = x3 / 2 - x4;
        float x7 = x3 / 2 - x6 / 2;

        PointF2[] points = new PointF2[11];
        PathBuilder pathBuilder = new PathBuilder();
        // Kinds 1 and 4 put the box along the bottom and the tip at the top centre; kinds 2 and 3
        // mirror that vertically.
        switch (textItem.kind)
        {
            case 1:
            case 4:
                // With the 216 × 216 defaults, offset by the start point: the box runs from y
                // 73.06 to 216, and the shaft spans x 79.05 to 136.95 up to y 34.94. The head
                // widens there to x 52.33–163.67 and meets at the tip (108, 0).
                points[0] = new PointF2(start_x, start_y + e_h - y3);
                points[1] = new PointF2(start_x + x7, start_y + e_h - y3);
                points[2] = new PointF2(start_x + x7, start_y + y4);
                points[3] = new PointF2(start_x + x5, start_y + y4);
                points[4] = new PointF2(start_x + e_w / 2, start_y);
                points[5] = new PointF2(start_x + e_w - x5, start_y + y4);
                points[6] = new PointF2(start_x + e_w - x7, start_y + y4);
                points[7] = new PointF2(start_x + e_w - x7, start_y + e_h - y3);
                points[8] = new PointF2(start_x + e_w, start_y + e_h - y3);
                points[9] = new PointF2(start_x+ e_w, start_y + e_h);
                points[10] = new PointF2(start_x, start_y + e_h);


                break;
            case 2:
            case 3:
                // Mirrored outline: the box spans y 0 to y3 from the top, the head's base sits at
                // y5 = y1, and the tip is at the bottom centre.
                points[0] = new PointF2(start_x, start_y );
                points[1] = new PointF2(start_x, start_y + y3);
                points[2] = new PointF2(start_x + x7, start_y + y3);
                points[3] = new PointF2(start_x + x7, start_y + y5);
                points[4] = new PointF2(start_x + x5, start_y + y5);
                points[5] = new PointF2(start_x + e_w / 2, start_y + e_h);
                points[6] = new PointF2(start_x + e_w - x5, start_y + y5);
                points[7] = new PointF2(start_x + e_w - x7, start_y + y5);
                points[8] = new PointF2(start_x + e_w - x7, start_y + y3);
                points[9] = new PointF2(start_x + e_w, start_y + y3);
                points[10] = new PointF2(start_x + e_w, start_y );
                break;
            default:
                break;
        }

        // The points run in order around the boundary, so the polygon traces the outline without
        // crossing itself.
        pathBuilder.addPolygon(points);
        return pathBuilder;
    }
}
