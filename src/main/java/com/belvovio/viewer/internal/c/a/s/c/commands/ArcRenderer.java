/*
 * Draws an arc, fills it with the current brush and outlines it with the current pen. The record
 * supplies a start point, an end point and a bounding rectangle. The angle of each point around
 * the rectangle's centre becomes a start angle and a sweep angle in degrees, and both drawing
 * calls receive them.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedStatusRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcRenderer extends PathRenderer {
    @Override
    public void draw(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        ExtendedStatusRecord arc = (ExtendedStatusRecord) record;
        FloatPoint start = new FloatPoint(arc.getOffset(), arc.getCount());
        FloatPoint end = new FloatPoint(arc.getLength(), arc.getType());
        IntRect arcRect = IntRect.fromLTRB(arc.getExtra(), arc.getChecksum(), arc.getStatus(), arc.getFlags()).copy();
        FloatPoint arcCenter = new FloatPoint(arcRect.getX() + arcRect.getWidth() / 2, arcRect.getY() + arcRect.getHeight() / 2);

        // radians to degrees
        float startAngle = (float) (MathUtils.atan2(start.getX() - arcCenter.getX(), start.getY() - arcCenter.getY()) * 57.29577951308232);
        // Both angles are measured from the same centre, so the sweep depends only on where the
        // two points lie around the bounding rectangle, not on their distance from it.
        float endAngle = (float) (MathUtils.atan2(end.getX() - arcCenter.getX(), end.getY() - arcCenter.getY()) * 57.29577951308232);

        // Negative results are folded into 0..360, so that -30 becomes 330 before the sweep is
        // computed.
        if (startAngle < 0)
            startAngle = 360 + startAngle;
        if (endAngle < 0)
            endAngle = 360 + endAngle;
        // The sweep wraps to a positive value: start 330 and end 60 give 60 - 330 = -270, which
        // becomes 90.
        float sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0)
            sweepAngle = 360 + sweepAngle;

        // Only the start angle is turned back a quarter turn; the sweep computed above keeps its
        // value.
        startAngle -= 90;

        // Fill runs before stroke, so the outline is painted over the filled area; either step is
        // skipped when its brush or pen is null, and each call gets its own copy of the rectangle.
        if (deviceContext.getCurrentBrush() != null)
            g.fillArc(deviceContext.getCurrentBrush(), arcRect.copy(), startAngle, sweepAngle);
        if (deviceContext.getCurrentPen() != null)
            g.drawArc(deviceContext.getCurrentPen(), arcRect.copy(), startAngle, sweepAngle);
    }
}
