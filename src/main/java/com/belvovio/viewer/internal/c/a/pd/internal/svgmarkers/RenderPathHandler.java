/*
 * Replays SVG path callbacks on a RenderContext2 and keeps no state of its own: moveTo calls
 * drawImage, lineTo calls fillPath, curveTo calls drawTriangle with both control points and the
 * end point, and closePath calls beginPage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;

public class RenderPathHandler extends SvgPathSegHandler
{
    /**
     * Receives every call; it must be non-null for any callback to work.
     */
    private final RenderContext2 renderer;

    public RenderPathHandler(RenderContext2 renderer)
    {
        this.renderer = renderer;
    }

    @Override
    protected void moveTo(PointF2 point)
    {
        renderer.drawImage(point.toPointF());
    }

    @Override
    protected void lineTo(PointF2 point)
    {
        renderer.fillPath(point.toPointF());
    }

    @Override
    protected void curveTo(PointF2 control1, PointF2 control2, PointF2 endPoint)
    {
        renderer.drawTriangle(control1.toPointF(), control2.toPointF(), endPoint.toPointF());
    }

    @Override
    protected void closePath()
    {
        renderer.beginPage();
    }
}
