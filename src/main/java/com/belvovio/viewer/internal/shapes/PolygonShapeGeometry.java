/*
 * Builds the clip path of a horizontal shape with a point at each end from the element's box and
 * its shape adjustments. newClip first derives num, the x distance from the left edge to the base
 * of the right head, and num2, the height of the shaft. It then either returns one of two
 * degenerate outlines or joins ten points into a closed outline. Points are placed from the
 * inherited startX and startY, while sizes come from the rectangle passed in.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PolygonShapeGeometry
        extends FrameElement
{
    PolygonShapeGeometry(DrawingCanvas frame, float f, float f2, ShapeStyle8 style)
    {
        super(frame, f, f2, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 rectangle)
    {
        // Adjust values are divided by 21600 to give a fraction of width or height, e.g. if a
        // value converts to 5400 on a box 200 wide, num = 200 - 0.25 * 200 = 150.
        float num = 1.0F;

        float num2;

        float num3;

        RectangleF2 rectangle2 = rectangle;

        PointF2[] points = new PointF2[10];

        PathBuilder path = new PathBuilder();

        // One adjustment with index 327 sets num and leaves num2 at its default; one with any
        // other index sets num2 with num at its default; two adjustments set num then num2; none
        // or more than two use both defaults.
        switch (textItem.geometry.adjustments.size())
        {
            case 1:
                if (((AdjustValue) textItem.geometry.adjustments.get(0)).getIndex() == 327)
                {
                    num = rectangle2.getWidth() - UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustments.get(0)).getValue())) / 21600.0F * rectangle2.getWidth();
                    num2 = rectangle2.getHeight() - 2.0F * (rectangle2.getHeight() * 0.2336574F);
                    break;
                }
                num = rectangle2.getWidth() * 0.74703705F;
                // num2 is the height minus twice the adjust fraction of it, so a fraction of 0.25
                // on height 40 gives 40 - 20 = 20.
                num2 = rectangle2.getHeight() - 2.0F * (UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustments.get(0)).getValue())) / 21600.0F * rectangle2.getHeight());
                break;
            case 2:
                num = rectangle2.getWidth() - UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustments.get(0)).getValue())) / 21600.0F * rectangle2.getWidth();
                num2 = rectangle2.getHeight() - 2.0F * (UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustments.get(1)).getValue())) / 21600.0F * rectangle2.getHeight());
                break;
            default:
                // Defaults on a 100 by 50 box: num is about 74.70 and num2 is 50 - 2 * 11.68,
                // about 26.63.
                num2 = rectangle2.getHeight() - 2.0F * (rectangle2.getHeight() * 0.2336574F);
                num = rectangle2.getWidth() * 0.74703705F;
                break;
        }

        // A shaft of zero or negative height with the head base at the right edge collapses to
        // three open lines: a horizontal line from the left middle to the right middle and a
        // vertical line down the right edge through its midpoint. This path is not closed.
        if ((num2 <= 0.0F) && (num == rectangle2.getWidth()))
        {
            points[0] = new PointF2(startX, startY + rectangle2.getHeight() / 2.0F);
            points[1] = new PointF2(startX + rectangle2.getWidth(), startY);
            points[2] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
            points[3] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight());
            path.addLine(points[0], points[2]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            return path;
        }
        // With no shaft and no room for heads, the outline is a triangle from the top left to the
        // right middle to the bottom left, closed by its third line.
        if ((num2 <= 0.0F) && (num <= 0.0F))
        {
            points[0] = new PointF2(startX, startY);
            points[1] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
            points[2] = new PointF2(startX, startY + rectangle2.getHeight());
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
        }
        // Variants 1 to 4 place the same ten points: left tip, then the top and shaft-top corners
        // at x = width - num, the shaft-top and top corners at x = num, the right tip, and the
        // matching bottom corners back to the left. The shaft spans (height - num2) / 2 to (height
        // + num2) / 2, so with defaults on 100 by 50 the bases sit near x 25.30 and 74.70 and the
        // shaft runs from y 11.68 to 38.32.
        switch (textItem.variant)
        {
            case 1:
                points[0] = new PointF2(startX, startY + rectangle2.getHeight() / 2.0F);
                points[1] = new PointF2(rectangle2.getWidth() - num + startX, startY);
                points[2] = new PointF2(rectangle2.getWidth() - num + startX, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[3] = new PointF2(startX + num, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[4] = new PointF2(startX + num, startY);
                points[5] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
                points[6] = new PointF2(startX + num, startY + rectangle2.getHeight());
                points[7] = new PointF2(startX + num, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[8] = new PointF2(rectangle2.getWidth() - num + startX, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[9] = new PointF2(rectangle2.getWidth() - num + startX, startY + rectangle2.getHeight());
                break;
            case 2:
                points[0] = new PointF2(startX, startY + rectangle2.getHeight() / 2.0F);
                points[1] = new PointF2(rectangle2.getWidth() - num + startX, startY);
                points[2] = new PointF2(rectangle2.getWidth() - num + startX, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[3] = new PointF2(startX + num, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[4] = new PointF2(startX + num, startY);
                points[5] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
                points[6] = new PointF2(startX + num, startY + rectangle2.getHeight());
                points[7] = new PointF2(startX + num, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[8] = new PointF2(rectangle2.getWidth() - num + startX, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[9] = new PointF2(rectangle2.getWidth() - num + startX, startY + rectangle2.getHeight());
                break;
            case 3:
                points[0] = new PointF2(startX, startY + rectangle2.getHeight() / 2.0F);
                points[1] = new PointF2(rectangle2.getWidth() - num + startX, startY);
                points[2] = new PointF2(rectangle2.getWidth() - num + startX, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[3] = new PointF2(startX + num, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[4] = new PointF2(startX + num, startY);
                points[5] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
                points[6] = new PointF2(startX + num, startY + rectangle2.getHeight());
                points[7] = new PointF2(startX + num, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[8] = new PointF2(rectangle2.getWidth() - num + startX, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[9] = new PointF2(rectangle2.getWidth() - num + startX, startY + rectangle2.getHeight());
                break;
            case 4:
                points[0] = new PointF2(startX, startY + rectangle2.getHeight() / 2.0F);
                points[1] = new PointF2(rectangle2.getWidth() - num + startX, startY);
                points[2] = new PointF2(rectangle2.getWidth() - num + startX, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[3] = new PointF2(startX + num, startY + (rectangle2.getHeight() - num2) / 2.0F);
                points[4] = new PointF2(startX + num, startY);
                points[5] = new PointF2(startX + rectangle2.getWidth(), startY + rectangle2.getHeight() / 2.0F);
                points[6] = new PointF2(startX + num, startY + rectangle2.getHeight());
                points[7] = new PointF2(startX + num, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[8] = new PointF2(rectangle2.getWidth() - num + startX, (rectangle2.getHeight() - num2) / 2.0F + num2 + startY);
                points[9] = new PointF2(rectangle2.getWidth() - num + startX, startY + rectangle2.getHeight());
        }

        // Ten segments link the points in order, the last one returning to the first before the
        // path is closed.
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);
        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[7]);
        path.addLine(points[7], points[8]);
        path.addLine(points[8], points[9]);
        path.addLine(points[9], points[0]);
        path.closeIfOpen();
        return path;
    }
}
