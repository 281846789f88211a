/*
 * Outlines a seven-pointed star inside the clipping bounds as fourteen line segments. An
 * adjustment, taken from the element's first data link or 35591 by default, is divided by 100000
 * and multiplied by the height; it sets how far out the inner vertices sit. Outer vertices lie on
 * an ellipse sized to the bounds, and inner ones on a smaller ellipse with the same centre and
 * proportions.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.drawing.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PolygonPathBuilder extends ElementRenderer
{
    PolygonPathBuilder(DrawingCanvas parent, float preferredWidth, float preferredHeight, ShapeElement el) throws Exception
    {
        super(parent, preferredWidth, preferredHeight, el);
    }

    @Override
    PathBuilder createPath(RectangleF2 clippingBounds)
    {
        float aDenominator = 100000;
        // Handle the adjustments to this shape
        float a = 35591;
        float x = clippingBounds.getX();
        float y = clippingBounds.getY();
        float w = clippingBounds.getWidth();
        float h = clippingBounds.getHeight();
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().els.size() > 0)
            {
                // Every branch yields h: when w > h the minimum is h, and otherwise the maximum
                // is. With h 200 and the default, a is about 71.2.
                if (w > h)
                {
                    a = Math.min(w, h) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / aDenominator;
                }
                else
                {
                    a = Math.max(w, h) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / aDenominator;
                }
            }
            else if (w > h)
            {
                a = Math.min(w, h) * a / aDenominator;
            }
            else
            {
                a = Math.max(w, h) * a / aDenominator;
            }
        }
        else if (w > h)
        {
            a = Math.min(w, h) * a / aDenominator;
        }
        else
        {
            a = Math.max(w, h) * a / aDenominator;
        }
        // The top outer vertex sits at 90° and the lowest ones at about 64° below horizontal, so
        // this ellipse height makes their vertical span equal h.
        float temp = (float)(2 * h / (1 + Math.sin(AngleMath.toRadians(64 + (2 / (double)7)))));
        float outerLengthY = temp;
        float outerLengthX = (float)(w / Math.cos(AngleMath.toRadians(12 + (6 / (double)7))));
        // This equals temp - h + 2a, so a larger adjustment moves the inner vertices outward.
        float innerLengthY = temp - 2 * (clippingBounds.getHeight() / 2 - a);
        float innerLengthX = innerLengthY * outerLengthX / outerLengthY;
        // The widest vertices reach only cos(12.857°) of the half-width, so this shift puts the
        // leftmost one on the bounds' left edge.
        x = (float)(x - (outerLengthX * (1 - Math.cos(AngleMath.toRadians(12 + (6 / (double)7))))) / 2);
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[3];
        // Angles use integer division (i 2 gives 102°). Each pass joins outer vertex i, the inner
        // vertex 24° past it, and outer vertex i+1, with coordinates truncated to int.
        for (int i = 0; i < 7; i++)
        {
            // Handle the outer side of the polygon
            points[0] = new PointF2((int)(x + outerLengthX / 2 + Math.cos(AngleMath.toRadians((-12 + (i * 360 / 7)))) * outerLengthX / 2),
                (int)(y + outerLengthY / 2 - Math.sin(AngleMath.toRadians((-12 + (i * 360 / 7)))) * outerLengthY / 2));
            points[2] = new PointF2((int)(x + outerLengthX / 2 + Math.cos(AngleMath.toRadians((-12 + ((i + 1) * 360 / 7)))) * outerLengthX / 2),
                (int)(y + outerLengthY / 2 - Math.sin(AngleMath.toRadians((-12 + ((i + 1) * 360 / 7)))) * outerLengthY / 2));
            // Handle the inner side of the polygon
            points[1] = new PointF2((int)(x + outerLengthX / 2 + Math.cos(AngleMath.toRadians((12 + (i * 360 / 7)))) * innerLengthX / 2),
                (int)(y + outerLengthY / 2 - Math.sin(AngleMath.toRadians((12 + (i * 360 / 7)))) * innerLengthY / 2));
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        }

        return path;
    }
}
