package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Blend;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Encapsulates a brush with a linear gradient.
 */
@Internal
public final class LinearGradientBrush2 extends AbstractLinearGradientBrush {
    /**
     * Setters copy into these instances; getters hand out the live objects.
     */
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    private Blend blend;

    /**
     * Initializes a new instance of the {@link LinearGradientBrush2} class.
     */
    public LinearGradientBrush2() {
        // The base no-argument constructor runs first, so the rectangle is the unit square at 45
        // degrees before the colors and blend are set.
        Color2.defaultStart().copyTo(startColor);
        Color2.defaultEnd().copyTo(endColor);
        blend = BrushHelper.defaultBlend();
    }

    /**
     * Gets the {@link Color2} object at the start point of this {@link LinearGradientBrush2}.
     *
     * @return The {@link Color2} object at the start point of this {@link LinearGradientBrush2}.
     */
    public Color2 getStartColor() {
        return startColor;
    }

    /**
     * Sets the {@link Color2} object at the start point of this {@link LinearGradientBrush2}.
     *
     * @param value The start color to set.
     */
    public void setStartColor(Color2 value) {
        value.copyTo(startColor);
    }

    /**
     * Gets the {@link Color2} object at the end point of this {@link LinearGradientBrush2}.
     *
     * @return The {@link Color2} object at the end point of this {@link LinearGradientBrush2}.
     */
    public Color2 getEndColor() {
        return endColor;
    }

    /**
     * Sets the {@link Color2} object at the end point of this {@link LinearGradientBrush2}.
     *
     * @param value The end color to set.
     */
    public void setEndColor(Color2 value) {
        value.copyTo(endColor);
    }

    /**
     * Gets the {@link Blend} object that specifies
     * positions and factors that define a custom falloff for the gradient.
     *
     * @return The {@link Blend} object that specifies
     * positions and factors that define a custom falloff for the gradient.
     */
    public Blend getBlend() {
        return blend;
    }

    /**
     * Sets the {@link Blend} object
     * that specifies positions and factors that define a custom falloff for the gradient.
     *
     * @param value The blend to set;
     */
    public void setBlend(Blend value) {
        // Validation runs before assignment, so a rejected blend leaves the previous one in place.
        BrushHelper.validateBlend(value, "value");
        this.blend = value;
    }
}
