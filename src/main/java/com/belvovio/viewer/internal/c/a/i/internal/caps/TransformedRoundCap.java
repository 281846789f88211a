package com.belvovio.viewer.internal.c.a.i.internal.caps;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ScaledRoundCap;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

import java.awt.geom.AffineTransform;

/**
 * This class represents a line capping that uses
 * a non-proportional transformation effectively
 * painting an ellipse instead of an circular arc.
 */
public class TransformedRoundCap implements Cap
{
    /**
     * Delegate that holds the base and the pen transform. This class adds no state of its own.
     */
    private final ScaledRoundCap cap;

    /**
     * The base and transform are handed unchanged to ScaledRoundCap, which applies them when the
     * cap is drawn.
     */
    public TransformedRoundCap(float base, AffineTransform transform)
    {
        this.cap = new ScaledRoundCap(base, transform);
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
