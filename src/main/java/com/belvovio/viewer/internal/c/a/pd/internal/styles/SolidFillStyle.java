/*
 * Holds no color of its own: both the brush and the color come from the fill that the context's
 * source returns for that context. Applying a color therefore changes nothing, and a copy carries
 * no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

/**
 * Over colored shape fill style.
 */
public class SolidFillStyle extends Fill {
    @Override
    public Brush2 getBrush(FillContext context) {
        return context.getSource().getFill(context).getBrush(context);
    }

    @Override
    public void applyStyle(Color2 color) {
    }

    /**
     * Create a copy of the fill style.
     *
     * @return fill style.
     */
    @Override
    public Fill copy() {
        return new SolidFillStyle();
    }

    @Override
    public DrColor colorFor(FillContext context) {
        return context.getSource().getFill(context).colorFor(context);
    }
}
