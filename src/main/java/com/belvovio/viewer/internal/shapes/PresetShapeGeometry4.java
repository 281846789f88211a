/*
 * Builds an eight point closed polygon that forms a notched arrow. It points right for zOrder 1 or
 * 2 and left for 3 or 4. Two adjust values from the element's data links set the shaft thickness
 * and the head length, with defaults used when they are absent. A notch in the tail is sized from
 * those two values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PresetShapeGeometry4 extends ElementRenderer
{
    PresetShapeGeometry4(DrawingCanvas canvas, float width, float height, ShapeElement element) throws Exception
    {
        super(canvas, width, height, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect)
    {
        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        float adjX = 0f;
        float adjY = 0f;
        // adjY is scaled by the shorter side; with defaults the head length is half of that side.
        float minSide = Math.min(width, height);

        // shape adjust values, with defaults when none are given
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().values.size() > 0)
            {
                // In both branches adjX works out to height times the converted value over 100000,
                // because width divided by the width/height ratio is height. A value of 50000
                // gives a shaft half the rectangle's height.
                if (height > width)
                    adjX = minSide * (UnitConverter.convert(element.getDataLinks().values.get(0)) / (100000f * width / height));
                else
                    adjX = minSide * (UnitConverter.convert(element.getDataLinks().values.get(0)) / 100000f);

                // With one adjust value, the head length falls back to half the shorter side.
                if (element.getDataLinks().values.size() > 1)
                    adjY = minSide * UnitConverter.convert(element.getDataLinks().values.get(1)) / 100000f;
                else
                    adjY = minSide * 0.5f;
            }
            else
            {
                if (height > width)
                    adjX = minSide * (50000f / (100000f * width / height));
                else
                    adjX = minSide * 0.5f;

                adjY = minSide * 0.5f;
            }
        }
        else
        {
            if (height > width)
                adjX = minSide * (50000f / (100000f * width / height));
            else
                adjX = minSide * 0.5f;

            adjY = minSide * 0.5f;
        }

        PathBuilder path = new PathBuilder();

        // dy1 is the gap above and below the shaft, for example (100 - 50) / 2 = 25 for a height
        // of 100 and a shaft of 50.
        float dy1 = (height - adjX) / 2f;

        // dy1 + adjX / 2 equals half the height, so the notch depth is adjX / height * adjY. For
        // 200 by 100 with defaults that gives 50 / 100 * 50 = 25.
        float dx2 = adjX / 2f / (dy1 + adjX / 2f) * adjY;
        PointF2[] points = new PointF2[8];
        // For 200 by 100 at the origin with defaults, cases 1 and 2 give (0,25), (150,25),
        // (150,0), (200,50), (150,100), (150,75), (0,75), (25,50).
        switch (element.zOrder)
        {
            case 1:
            case 2:
                points[0] = new PointF2(left, top + dy1);
                points[1] = new PointF2(left + width - adjY, top + dy1);
                points[2] = new PointF2(left + width - adjY, top);
                points[3] = new PointF2(left + width, top + (height / 2f));
                points[4] = new PointF2(left + width - adjY, top + height);
                points[5] = new PointF2(left + width - adjY, top + height - dy1);
                points[6] = new PointF2(left, top + height - dy1);
                // The notch point sits at vertical middle, since dy1 + adjX / 2 is half the
                // height.
                points[7] = new PointF2(left + dx2, top + dy1 + (adjX) / 2f);
                break;
            case 3:
            case 4:
                // Cases 3 and 4 mirror the same points across the vertical centre, so the tip is
                // at the left edge and the notch at the right.
                points[0] = new PointF2(left + width, top + dy1);
                points[1] = new PointF2(left + adjY, top + dy1);
                points[2] = new PointF2(left + adjY, top);
                points[3] = new PointF2(left, top + (height / 2f));
                points[4] = new PointF2(left + adjY, top + height);
                points[5] = new PointF2(left + adjY, top + height - dy1);
                points[6] = new PointF2(left + width, top + height - dy1);
                points[7] = new PointF2(left + width - dx2, top + dy1 + (adjX) / 2f);
                break;
        }

        path.addPolygon(points);
        return path;
    }
}
