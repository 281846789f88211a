/*
 * Builds an arrow cap as one closed triangle around the margin's start point. The start end
 * negates the box vectors, so its triangle is the end triangle mirrored through that point.
 */
package com.belvovio.viewer.internal.c.a.i.internal.caps;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

/**
 * This class represents a line capping that uses a simple arrow.
 */
public class ArrowCap implements Cap
{
    @Override
    public void drawStart(PathSink target, MarginData margin, Geometry2.Side end)
    {
        drawTriangle(
            target,
            margin.start.getX(), margin.start.getY(),
            -margin.box.x1, -margin.box.y1, -margin.box.x2, -margin.box.y2);
    }

    @Override
    public void drawEnd(PathSink target, MarginData margin, Geometry2.Side end)
    {
        drawTriangle(
            target,
            margin.start.getX(), margin.start.getY(),
            margin.box.x1, margin.box.y1, margin.box.x2, margin.box.y2);
    }

    /**
     * The corners are center+(x1,y1), then center+(-y1,x1), which is the first vector turned a
     * quarter turn, then center+(x2,y2). For example, center (10,10) with (x1,y1)=(2,0) and
     * (x2,y2)=(-2,0) gives (12,10), (10,12) and (8,10).
     */
    private void drawTriangle(PathSink target, float centerx, float centery, float x1, float y1, float x2, float y2)
    {
        target.moveTo(centerx + x1, centery + y1);
        target.lineTo(centerx - y1, centery + x1);
        target.lineTo(centerx + x2, centery + y2);
        target.close();
    }
}
