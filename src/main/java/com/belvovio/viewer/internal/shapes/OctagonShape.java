/*
 * Builds the clip outline for a frame whose four corners are cut by inward quarter arcs. The
 * corner radius comes from the first adjust value of the text item's holder, or otherwise from a
 * fraction of the height, and a non-positive radius gives a plain rectangle. Otherwise the outline
 * alternates straight sides and 90-degree arcs, each arc drawn in a square of side 2r centred on a
 * frame corner.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.system.base.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Frame outline with arcs at the corners.
 */
class OctagonShape extends FrameElement
{
    OctagonShape(DrawingCanvas canvas, float currentX, float currentY,
                   ShapeStyle8 style)
    {
        super(canvas, currentX, currentY, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 Rectangle)
    {
        PathBuilder path = new PathBuilder();

        float _topAdjust = 0, radius = 0;
        PointF2[] points = new PointF2[8];

        // the adjust value is given in 1/21600 of the shorter side;
        // without one the corner size is 13% of the height
        if (this.textItem.holder.items.size() > 0)
        {
            // E.g. width 200, height 100 and an adjust value converting to 10800 give 100 * 10800
            // / 21600 = 50; with no adjust value a height of 100 gives 13.
            radius = Math.min(Rectangle.getWidth(), Rectangle.getHeight()) * UnitConverter.convert(Integer.valueOf(((AdjustValue)this.textItem.holder.items.get(0)).getValue())) / 21600.0F;
        }
        else
            radius = Rectangle.getHeight() * .13f;

        if (radius <= 0)
        {
            path.addRectangle(Rectangle);
            path.closeIfOpen();
        }
        else
        {
            TextSize octagonRadius = new TextSize(radius * 2f, radius * 2f);
            // Shifts the passed rectangle by -radius so getRight and getBottom land where each
            // corner square must start; e.g. width 200, height 100, radius 13 and start (0,0) put
            // the squares at x -13 or 187 and y -13 or 87, centred on (0,0), (200,0), (200,100)
            // and (0,100).
            Rectangle.setX(-radius + startX);
            Rectangle.setY(-radius + startY);
            RectangleF2 Rectangle1 = new RectangleF2(Rectangle.getLocation(), octagonRadius);

            points[0] = new PointF2(radius + startX, 0f + startY);
            points[1] = new PointF2(Rectangle.getWidth() - radius + startX, 0f + startY);
            points[2] = new PointF2(Rectangle.getWidth() + startX, radius + startY);
            points[3] = new PointF2(Rectangle.getWidth() + startX, Rectangle.getHeight() - radius + startY);
            points[4] = new PointF2(Rectangle.getWidth() - radius + startX, Rectangle.getHeight() + startY);
            points[5] = new PointF2(radius + startX, Rectangle.getHeight() + startY);
            points[6] = new PointF2(0f + startX, Rectangle.getHeight() - radius + startY);
            points[7] = new PointF2(0f + startX, radius + startY);
            // first side
            path.addLine(points[6], points[7]);
            path.addArc(Rectangle1, 90, -90);
            // second side
            path.addLine(points[0], points[1]);
            Rectangle1.setX(Rectangle.getRight());
            path.addArc(Rectangle1, 180, -90);
            // third side
            path.addLine(points[2], points[3]);
            Rectangle1.setY(Rectangle.getBottom());
            path.addArc(Rectangle1, 270, -90);
            // fourth side
            path.addLine(points[4], points[5]);
            Rectangle1.setX(Rectangle.getLeft());
            path.addArc(Rectangle1, 360, -90);
            path.addLine(points[6], points[7]);
        }
        return path;
    }

}
