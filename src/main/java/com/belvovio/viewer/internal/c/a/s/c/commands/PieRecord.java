/*
 * Draws a pie wedge. The record gives a bounding rectangle in left-top-right-bottom form plus
 * start and end points, whose angles around the rectangle's center define an arc. The arc is
 * closed into a figure, filled with the current brush and then outlined with the current pen.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PieRecord extends com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer
{
    @Override
    public void render(final FormatRecord rec, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final ExtendedRecord wmfPlusPie = (ExtendedRecord) rec;
        final FloatPoint start = new FloatPoint(wmfPlusPie.getOffset(), wmfPlusPie.getCount());
        final FloatPoint end = new FloatPoint(wmfPlusPie.getLength(), wmfPlusPie.getType());
        final RectangleF2 rectangleF = RectangleF2.fromLTRB(wmfPlusPie.getExtra(), wmfPlusPie.getChecksum(), wmfPlusPie.getStatus(), wmfPlusPie.getFlags()).copy();
        final FloatPoint center = new FloatPoint(rectangleF.getX() + rectangleF.getWidth() / 2.0f, rectangleF.getY() + rectangleF.getHeight() / 2.0f);
        // angles in degrees, measured from the ellipse center
        float startAngle = (float) (MathUtils.atan2(start.getX() - center.getX(), start.getY() - center.getY()) * 57.29577951308232);
        float endAngle = (float) (MathUtils.atan2(end.getX() - center.getX(), end.getY() - center.getY()) * 57.29577951308232);
        // Negative angles are moved into the range 0 to 360 by adding 360, so -90 becomes 270.
        if (startAngle < 0.0f)
        {
            startAngle += 360.0f;
        }
        if (endAngle < 0.0f)
        {
            endAngle += 360.0f;
        }
        float sweepAngle = endAngle - startAngle;
        // The sweep is kept non-negative so the arc always runs one way from the start angle.
        // Start 270 and end 45 give -225, which is corrected to 135; equal angles give a sweep of
        // 0.
        if (sweepAngle < 0.0f)
        {
            sweepAngle = 360.0f + sweepAngle;
        }
        final GraphicsPath path = new GraphicsPath();
        path.addArc(rectangleF.copy(), startAngle, sweepAngle);
        path.closeFigureIfAny();
        // The brush is painted before the pen, so the outline lands over the fill; either step is
        // skipped when its object is null.
        if (ctx.getCurrentBrush() != null)
        {
            g.paint(ctx.getCurrentBrush(), path);
        }
        if (ctx.getCurrentPen() != null)
        {
            g.paint(ctx.getCurrentPen(), path);
        }
    }
}
