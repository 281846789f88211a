/*
 * Computes the outline of a horizontal double-headed arrow crossed by a full-height vertical bar,
 * scaled into the given bounds. newClip reads up to four adjust values from the inherited
 * textItem's geometry and matches them by id to four shape parameters. Any parameter without a
 * matching value takes a fixed default on a 21600-unit grid, and every parameter is then scaled to
 * the bounds. The resulting lengths place eighteen corners, running from the left tip along the
 * top edge to the right tip and back along the bottom, which are handed to a PathBuilder as one
 * polygon.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.drawing.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Preset shape geometry driven by up to four adjust values.
 */
class PresetShapeGeometry2 extends FrameElement {
    /**
     * Create new instance
     * 
     * @param canvas render context
     * @param value first size value
     * @param decoration second size value
     * @param format shape style
     */
    PresetShapeGeometry2(RenderContext6 canvas, float value, float decoration, Style format) {
        super(canvas, value, decoration, format);
    }

    /**
     * Build the 18-point outline of the shape within the given bounds.
     *
     * @param bounds bounding rectangle of the shape
     * @return outline path
     */
    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        PathBuilder result = new PathBuilder();

        // x1 is the inset of the vertical bar from the left and right edges, y1 the inset of the
        // head tips from the top and bottom, x2 the length of each arrow head from its outer edge,
        // and y2 the inset of the horizontal shaft from the top and bottom.
        float x1, y1, x2, y2;
        // These zeros remain only when a two- or three-value list matches none of the id
        // combinations tested below, because those cases have no final else.
        x1 = y1 = x2 = y2 = 0;
        PointF2[] points = new PointF2[18];
        
        // Adjust value ids 327-330 override the four shape parameters; the others keep their defaults.
        switch (textItem.geometry.adjustValues.size()) {
            // A single value replaces only the parameter its id selects: 327 sets x1, 328 sets y1,
            // 329 sets x2, and any other id falls through to the last branch and sets y2.
            case 1:
                if ((textItem.geometry.adjustValues.get(0).getId()) == 327) {
                    // Adjust values are in 21600ths of the side they scale, so a value of 10800 on
                    // bounds 200 wide gives x1 = 200 * 10800 / 21600 = 100.
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId()) == 328) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId()) == 329) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                }
                break;

            // The first id is tested only at index 0 and the second only at index 1, so pairs
            // match only in ascending id order; a list holding 328 before 327 matches no branch.
            case 2:
                if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 328))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 329))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 330))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 328 && (textItem.geometry.adjustValues.get(1).getId() == 329))) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 328 && (textItem.geometry.adjustValues.get(1).getId() == 330))) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 329 && (textItem.geometry.adjustValues.get(1).getId() == 330))) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                }
                break;
            // The four branches cover every three-id combination, again only in ascending order;
            // the single id left out keeps its default.
            case 3:
                if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 328) &&
                        (textItem.geometry.adjustValues.get(2).getId() == 329))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(2).getValue()) / 21600;
                    y2 = bounds.getHeight() * 8193f / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 329) &&
                        (textItem.geometry.adjustValues.get(2).getId() == 330))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * 5200f / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(2).getValue()) / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 328 && (textItem.geometry.adjustValues.get(1).getId() == 329) &&
                        (textItem.geometry.adjustValues.get(2).getId() == 330))) {
                    x1 = bounds.getWidth() * (5500f / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600;
                    x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(2).getValue()) / 21600;
                } else if ((textItem.geometry.adjustValues.get(0).getId() == 327 && (textItem.geometry.adjustValues.get(1).getId() == 328) &&
                        (textItem.geometry.adjustValues.get(2).getId() == 330))) {
                    x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                    y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                    x2 = bounds.getWidth() * 2630f / 21600;
                    y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(2).getValue()) / 21600;
                }
                break;
            // With four values the ids are not checked at all: positions 0 to 3 are read as x1,
            // y1, x2 and y2 in that order.
            case 4:
                x1 = bounds.getWidth() * (UnitConverter.toFloat(textItem.geometry.adjustValues.get(0).getValue()) / 21600);
                y1 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(1).getValue()) / 21600;
                x2 = bounds.getWidth() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(2).getValue()) / 21600;
                y2 = bounds.getHeight() * UnitConverter.toFloat(textItem.geometry.adjustValues.get(3).getValue()) / 21600;
                break;

            // Reached for an empty adjust list or one with more than four entries, so every
            // parameter takes its default.
            default:
                x1 = bounds.getWidth() * (5500f / 21600);
                y1 = bounds.getHeight() * 5200f / 21600;
                x2 = bounds.getWidth() * 2630f / 21600;
                y2 = bounds.getHeight() * 8193f / 21600;
                break;
        }
        // For bounds of 216 by 216 with the defaults (x1 = 55, y1 = 52, x2 = 26.3, y2 = 81.93),
        // this gives shaftHeight = 216 - 163.86 = 52.14, headHalfHeight = 108 - 52 = 56 and
        // barWidth = 216 - 110 = 106. Values are not clamped, so an x1 above half the width makes
        // barWidth negative and swaps the bar's edges.
        float shaftHeight = bounds.getHeight() - (y2 * 2);
        float headHalfHeight = (bounds.getHeight() / 2) - y1;
        float barWidth = bounds.getWidth() - (x1 * 2);
        // Point 0 is the left tip at mid height. Points 1 and 2 lie on the inner edge of the left
        // head, at the head tip height and the shaft top.
        points[0] = new PointF2(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2));
        points[1] = new PointF2(bounds.getX() + x2, bounds.getY() + (bounds.getHeight() / 2) - headHalfHeight);
        points[2] = new PointF2(bounds.getX() + x2, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2));
        // (width - barWidth) / 2 works out to x1, so the bar's left edge sits at x1 and its right
        // edge, from point 5 on, at width - x1. Points 4 and 5 are the bar's top corners on the
        // bounds' top edge.
        points[3] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2), bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2));
        points[4] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2), bounds.getY());
        points[5] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2) + barWidth, bounds.getY());
        points[6] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2) + barWidth, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2));
        // Points 7 to 11 mirror the left head at width - x2, with point 9 as the right tip at mid
        // height.
        points[7] = new PointF2(bounds.getX() + bounds.getWidth() - x2, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2));
        points[8] = new PointF2(bounds.getX() + bounds.getWidth() - x2, bounds.getY() + (bounds.getHeight() / 2) - headHalfHeight);
        points[9] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() / 2));
        points[10] = new PointF2(bounds.getX() + bounds.getWidth() - x2, bounds.getY() + (bounds.getHeight() / 2) + headHalfHeight);
        // Adding shaftHeight to the shaft top places the shaft bottom at height - y2. Points 11 to
        // 17 mirror the upper corners below the centre line on the way back toward the left tip.
        points[11] = new PointF2(bounds.getX() + bounds.getWidth() - x2, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2) + shaftHeight);
        points[12] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2) + barWidth, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2) + shaftHeight);
        // Points 13 and 14 put the bar's bottom corners on the bounds' bottom edge, so the bar
        // always spans the full height whatever the adjust values.
        points[13] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2) + barWidth, bounds.getY() + bounds.getHeight());
        points[14] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2), bounds.getY() + bounds.getHeight());
        points[15] = new PointF2(bounds.getX() + ((bounds.getWidth() - barWidth) / 2), bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2) + shaftHeight);
        points[16] = new PointF2(bounds.getX() + x2, bounds.getY() + (bounds.getHeight() / 2) - (shaftHeight / 2) + shaftHeight);
        points[17] = new PointF2(bounds.getX() + x2, bounds.getY() + (bounds.getHeight() / 2) + headHalfHeight);
        // Every slot from 0 to 17 is assigned above, so the array passed here holds no nulls.
        result.addPolygon(points);

        return result;
    }
}
