/*
 * Shares the placement of caps drawn from the pen's custom start or end path. drawStart and
 * drawEnd pick the path and take a direction vector from the margin, and subclasses map each path
 * point through transformX and transformY. The start end negates the box vector, which mirrors its
 * cap through the end point.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transformedcaps;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.core.api.graphics.internal.strokes2.LineEnd;

/**
 * Stroke based filling of arbitrary shapes is done by scaling
 * and translating the original shape to the correct location where
 * it is filled. This class provides basic functionality for this.
 */
public abstract class TransformedCapBase implements LineEnd
{
    /**
     * This is the line's pen. In drawStart and drawEnd the sink parameter has the same name, so
     * this.target means the pen and target means the sink.
     */
    protected final ScaledStyle target;

    protected TransformedCapBase(ScaledStyle target)
    {
        this.target = target;
    }

    @Override
    public void drawStart(PathSink target, MarginData margin, Geometry2.Side end)
    {
        FillStrokePath path = this.target.getGraphicsState().getStartPath();

        drawCap(
            target,
            path,
            margin.start.getX(), margin.start.getY(),
            -margin.box.x1, -margin.box.y1);
    }

    @Override
    public void drawEnd(PathSink target, MarginData margin, Geometry2.Side end)
    {
        FillStrokePath path = this.target.getGraphicsState().getEndPath();

        drawCap(
            target,
            path,
            margin.start.getX(), margin.start.getY(),
            margin.box.x1, margin.box.y1);
    }

    protected abstract void drawCap(PathSink target, FillStrokePath path, float centerx, float centery, float x, float y);

    /**
     * Together with transformY, this maps a local point (a,b) to center + a*(x,y) + b*(-y,x), a
     * rotation and scaling by (x,y). For example, with x=0 and y=2, the point (1,0) lands at (cx,
     * cy+2) and (0,1) lands at (cx-2, cy).
     */
    protected float transformX(float centerx, float x, float y, float a, float b)
    {
        return centerx + a * x - b * y;
    }

    protected float transformY(float centery, float x, float y, float a, float b)
    {
        return centery + a * y + b * x;
    }
}
