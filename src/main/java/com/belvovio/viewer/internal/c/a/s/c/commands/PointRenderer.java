/*
 * Sets one pixel of the clip-start bitmap to the record's colour, after mapping the record's point
 * through the base transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.shared.platform.engine.binaryrecords.PixelRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class PointRenderer extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 outputGraphics, WmfDeviceContext deviceContext) {
        PixelRecord pointRenderer = (PixelRecord) record;
        // The base transform is used here, not the output graphics transform, so the point is
        // mapped the way the device context defines it.
        TransformMatrix tran = deviceContext.getBaseTransform();
        FloatPoint[] points = {new FloatPoint(pointRenderer.getX(), pointRenderer.getY())};
        tran.transformPoints(points);

        // The bounds are half-open: with a width of 100, x = 0 is accepted and x = 100 is
        // rejected, and a point outside the bitmap is silently skipped.
        if (points[0].getX() >= 0 && points[0].getX() < deviceContext.getClipStart().getWidth() && points[0].getY() < deviceContext.getClipStart().getHeight() && points[0].getY() >= 0) {
            deviceContext.getClipStart().setPixel(TypeUtil.toInt(points[0].getX(), 13), TypeUtil.toInt(points[0].getY(), 13), pointRenderer.getSource().getColor().toColor());
        }
    }
}
