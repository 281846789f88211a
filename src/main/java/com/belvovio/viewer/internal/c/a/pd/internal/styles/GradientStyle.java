package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.HexColor;

/**
 * Fill style with a gradient.
 */
public class GradientStyle extends Fill {
    // the starting color.
    private Color2 startSource;
    // the angle.
	private int angle;
    // the ending color.
    private Color2 endSource;

    @Override
    public Brush2 getBrush(FillContext context) {
        DrColor start = startColor(context);
        DrColor end = endColor(context);
        // The brush is built from the angle and the two resolved colors.
        return new HatchBrush2(getAngle(), start, end);
    }

    private DrColor startColor(FillContext context) {
        return getEndSource().toColor(context.getTarget(), context.getContext());
    }

    private DrColor endColor(FillContext context) {
        return getStartSource().toColor(context.getTarget(), context.getContext());
    }

    @Override
    public void applyStyle(Color2 color) {
        // The same color is applied to both color sources.
        getEndSource().apply(color);
        getStartSource().apply(color);
    }

    /**
     * Create a copy of the fill style.
     *
     * @return fill style.
     */
    @Override
    public Fill copy() {
        // Copies the angle and deep-copies both color sources, so applyStyle on the copy does not
        // change the original.
        GradientStyle copy = new GradientStyle();
        copy.setAngle(getAngle());
        copy.setStartSource(getStartSource().copy());
        copy.setEndSource(getEndSource().copy());
        return copy;
    }

    @Override
    public DrColor colorFor(FillContext context) {
        // The single color for this fill is the one startColor returns.
        return startColor(context);
    }

    /**
     * Get or set the angle.
     *
     * @return Angle.
     */
    public int getAngle() {
		return angle;
	}

    /**
     * Get or set the angle.
     *
     * @param value Angle.
     */
    public void setAngle(int value) {
		// No range check is made; the value is passed unchanged to the brush.
		angle = value;
	}

    /**
     * Gets the starting color source.
     *
     * @return Start color source.
     */
    public Color2 getStartSource() {
        // Both color sources default lazily to a new HexColor, so they are never null.
        if (startSource == null) startSource = new HexColor();
        return startSource;
    }

    /**
     * Sets the starting color source.
     *
     * @param value Start color source.
     */
    public void setStartSource(Color2 value) {
        startSource = value;
    }

    /**
     * Gets the ending color source.
     *
     * @return End color source.
     */
    public Color2 getEndSource() {
        if (endSource == null) endSource = new HexColor();
        return endSource;
    }

    /**
     * Sets the ending color source.
     *
     * @param value End color source.
     */
    public void setEndSource(Color2 value) {
        endSource = value;
    }
}
