package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.HexColor;

/**
 * Over colored shape fill.
 */
public class ColorStyle extends Fill {
    private Color2 colorSource;

    /**
     * Initializes a new fill style with no initial color.
     */
    public ColorStyle() {
    }

    /**
     * Initializes a new fill style with the given color.
     *
     * @param colorSource Initial color source.
     */
    public ColorStyle(Color2 colorSource) {
        this.colorSource = colorSource;
    }

    @Override
    public Brush2 getBrush(FillContext context) {
        DrColor drColor = colorFor(context);
        // A new solid brush is built on each call from the color resolved for this context.
        return new SolidBrush2(drColor);
    }

    @Override
    public void applyStyle(Color2 color) {
        // Updates the shared color source in place. It creates a default source first if none is
        // set.
        getColorSource().apply(color);
    }

    /**
     * Create a copy of the fill style.
     *
     * @return fill style.
     */
    @Override
    public Fill copy() {
        ColorStyle copy = new ColorStyle();
        // Deep-copies the color source, so a later applyStyle on the copy leaves the original
        // unchanged.
        copy.setColorSource(getColorSource().copy());
        return copy;
    }

    @Override
    public DrColor colorFor(FillContext context) {
        // The color is resolved against the context's target and context, so the same source can
        // give different colors in different contexts.
        return getColorSource().toColor(context.getTarget(), context.getContext());
    }

    /**
     * Get the source color.
     *
     * @return Source color.
     */
    public Color2 getColorSource() {
        // Defaults lazily to a new HexColor, so the source is never null for callers.
        if (colorSource == null) colorSource = new HexColor();
        return colorSource;
    }

    /**
     * Set the source color.
     *
     * @param value Source color.
     */
    public void setColorSource(Color2 value) {
        colorSource = value;
    }
}
