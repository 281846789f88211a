/*
 * Fill with no color of its own: getFill and getColor both look up the fill of the render
 * context's owner and forward to it with the same context. When the owner has no fill they return
 * an empty brush or DrColor.EMPTY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

/**
 * Fill that takes its brush and color from the owner of the render context.
 */
public class InheritedFill extends Fill
{
    @Override
    public Brush2 getFill(RenderContext2 context)
    {
        Fill fill = context.getOwner().getFill();
        if (fill == null)
        {
            return Brush2.empty();
        }
        return fill.getFill(context);
    }

    /**
     * Ignored on purpose, since the color always comes from the owner's fill.
     */
    @Override
    public void setColor(Color2 value)
    {
    }

    @Override
    public Fill copy()
    {
        // There is no state to carry over, so a new instance is a full copy.
        return new InheritedFill();
    }

    @Override
    public DrColor getColor(RenderContext2 context)
    {
        Fill fill = context.getOwner().getFill();
        if (fill == null)
        {
            return DrColor.EMPTY;
        }
        return fill.getColor(context);
    }
}
