/*
 * Builds a rounded cap as a closed shape of two cubic Bezier quarter arcs around the margin's
 * start point. The start end negates the box vectors, which mirrors the cap through that point
 * relative to the end cap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.caps;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

/**
 * This class represents a line capping that uses a simple circular curve.
 */
public class RoundCap implements Cap
{
    /**
     * This is the usual factor for approximating a quarter circle with one cubic Bezier: each
     * control point lies this fraction of the radius along the tangent.
     */
    private static final float KAPPA = 0.5522848F;

    @Override
    public void drawStart(PathSink target, MarginData margin, Geometry2.Side end)
    {
        drawCurve(
            target,
            margin.start.getX(), margin.start.getY(),
            -margin.box.x1, -margin.box.y1, -margin.box.x2, -margin.box.y2);
    }

    @Override
    public void drawEnd(PathSink target, MarginData margin, Geometry2.Side end)
    {
        drawCurve(
            target,
            margin.start.getX(), margin.start.getY(),
            margin.box.x1, margin.box.y1, margin.box.x2, margin.box.y2);
    }

    /**
     * The first arc runs from center+(x1,y1) to center+(-y1,x1); with center (0,0) and (2,0), its
     * controls are (2,1.1046) and (1.1046,2) and it ends at (0,2). The second arc's first control
     * is built from center+(y2,-x2), which equals the current point when (x2,y2) is the negation
     * of (x1,y1).
     */
    private void drawCurve(PathSink target, float centerx, float centery, float x1, float y1, float x2, float y2)
    {
        target.moveTo(centerx + x1, centery + y1);
        target.curveTo(
            centerx + x1 - KAPPA * y1, centery + y1 + KAPPA * x1,
            centerx - y1 + KAPPA * x1, centery + x1 + KAPPA * y1,
            centerx - y1, centery + x1);

        target.curveTo(
            centerx + y2 + KAPPA * x2, centery - x2 + KAPPA * y2,
            centerx + x2 + KAPPA * y2, centery + y2 - KAPPA * x2,
            centerx + x2, centery + y2);

        target.close();
    }
}
