package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Brush;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Defines a rectangular brush with a hatch style, a foreground color, and a background color.
 */
@Internal

public final class HatchBrush2 extends Brush {
    /**
     * Setters write into these field instances with copyTo instead of replacing them, and getters
     * return the same instances. A null argument throws NullPointerException.
     */
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    /**
     * Stored as given, with no range check.
     */
    private int style;

    /**
     * Gets the color of hatch lines drawn by this {@link HatchBrush2}.
     *
     * @return The color of hatch lines drawn by this {@link HatchBrush2}.
     */
    public Color2 getStartColor() {
        return this.startColor;
    }

    /**
     * Sets the color of hatch lines drawn by this {@link HatchBrush2}.
     *
     * @param value The color to set.
     */
    public void setStartColor(Color2 value) {
        value.copyTo(this.startColor);
    }

    /**
     * Gets the color of spaces between the hatch lines drawn by this {@link HatchBrush2}.
     *
     * @return The color of spaces between the hatch lines drawn by this {@link HatchBrush2}.
     */
    public Color2 getEndColor() {
        return this.endColor;
    }

    /**
     * Sets the color of spaces between the hatch lines drawn by this {@link HatchBrush2}.
     *
     * @param value The color to set.
     */
    public void setEndColor(Color2 value) {
        value.copyTo(this.endColor);
    }

    /**
     * Gets the hatch style of this {@link HatchBrush2}.
     *
     * @return the hatch style of this {@link HatchBrush2}.
     */
    public int getStyle() {
        return this.style;
    }

    /**
     * Sets the hatch style of this {@link HatchBrush2}.
     *
     * @param value The style to set.
     */
    public void setStyle(int value) {
        this.style = value;
    }
}
