/*
 * Groups drawing settings for a shape: a short flag value, fill and stroke attributes, shadow
 * settings and an outline record. Every setter keeps the reference it is given without copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.LayoutRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeSettings;

public class ShapeStyle extends DefaultBlock
{
    private short flags;

    public final short getFlags()
    {
        return flags;
    }

    public final void setFlags(short value)
    {
        flags = value;
    }

    private Attributes fill;

    public final Attributes getFill()
    {
        return fill;
    }

    public final void setFill(Attributes value)
    {
        fill = value;
    }

    private Attributes stroke;

    public final Attributes getStroke()
    {
        return stroke;
    }

    public final void setStroke(Attributes value)
    {
        stroke = value;
    }

    private ShapeSettings shadow;

    public final ShapeSettings getShadow()
    {
        return shadow;
    }

    public final void setShadow(ShapeSettings value)
    {
        shadow = value;
    }

    private LayoutRecord outline;

    public final LayoutRecord getOutline()
    {
        return outline;
    }

    public final void setOutline(LayoutRecord value)
    {
        outline = value;
    }

    /**
     * Clears only the shadow and outline references; flags, fill and stroke keep their values, so
     * getFill and getStroke still return the same objects after release.
     */
    @Override
    protected void releaseManagedResources()
    {
        shadow = null;
        outline = null;
    }
}
