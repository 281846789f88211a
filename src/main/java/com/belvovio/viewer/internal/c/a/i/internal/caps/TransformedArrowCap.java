/*
 * Adapts ScaledArrowCap to the Cap interface. Both ends are drawn by one ScaledArrowCap built from
 * the base size and transform given at construction, with the margin and side passed through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.caps;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ScaledArrowCap;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

import java.awt.geom.AffineTransform;

/**
 * This class represents an arrow line capping drawn
 * under a non-proportional transformation.
 */
public class TransformedArrowCap implements Cap
{
    private final ScaledArrowCap cap;

    /**
     * LineEndFactory builds ScaledArrowCap directly from half the pen width and the pen matrix,
     * which suggests suitable values for base and transform.
     */
    public TransformedArrowCap(float base, AffineTransform transform)
    {
        this.cap = new ScaledArrowCap(base, transform);
    }

    @Override
    public void drawStart(PathSink target, MarginData margin, Geometry2.Side end)
    {
        cap.drawStart(target, margin, end);
    }

    @Override
    public void drawEnd(PathSink target, MarginData margin, Geometry2.Side end)
    {
        cap.drawEnd(target, margin, end);
    }
}
