/*
 * Draws an elliptical arc with the current pen. The arc's start and end points are turned into
 * angles around the centre of the bounding rectangle, normalised into 0 to 360 degrees, and the
 * sweep is taken as the forward distance from the start angle to the end angle. Without a pen
 * nothing is drawn.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordC;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcAngleRenderer extends PathRenderer {

    @Override
    public void draw(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordC r = (RecordC) data;
        FloatPoint start = new FloatPoint(r.getCount(), r.getOffset());
        FloatPoint end = new FloatPoint(r.getLength(), r.getType());
        RectangleF2 rect = RectangleF2.fromLTRB(r.getDepth(), r.getHeight(), r.getWidth(), r.getExtra()).copy();
        FloatPoint center = new FloatPoint(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
        float startAngle = (float) (MathUtils.atan2(start.getX() - center.getX(), start.getY() - center.getY()) * (180.0 / Math.PI));
        float endAngle = (float) (MathUtils.atan2(end.getX() - center.getX(), end.getY() - center.getY()) * (180.0 / Math.PI));
        // atan2 returns values down to -180 degrees, so negative angles are moved into 0 to 360;
        // for example -45 becomes 315.
        if (startAngle < 0) {
            startAngle += 360f;
        }
        if (endAngle < 0) {
            endAngle += 360f;
        }
        // The sweep wraps forward past 360. For a start of 300 and an end of 30 the raw difference
        // is -270, which becomes 90.
        float sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0) {
            sweepAngle += 360f;
        }
        // The start is shifted by -90 only after the sweep has been computed, so the sweep is
        // unaffected; a start of 300 is passed as 210.
        startAngle -= 90;
        if (context.getCurrentPen() != null) {
            g.drawArc(context.getCurrentPen(), rect.copy(), startAngle, sweepAngle);
        }
    }
}
