/*
 * Hatch brush holding a hatch style code and two non-null colors, registered with type code 1 so
 * that Brush2.toString formats it as a hatch brush. The constructor routes both colors through the
 * setters, so a null color is rejected with ArgumentNullException at construction as well as
 * later. The hatch style has no setter and keeps its constructed value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.core.shared.render.drawing.exceptions.ArgumentNullException;

/**
 * Defines a rectangular brush with a hatch style, a foreground color, and a background color.
 */
public class HatchBrush2 extends Brush2 {
    private int hatchStyle;
    private Color2 foregroundColor;
    private Color2 backgroundColor;

    public HatchBrush2(int hatchstyle, Color2 foreground, Color2 background) {
        super(1);
        hatchStyle = hatchstyle;
        setForegroundColor(foreground);
        setBackgroundColor(background);
    }

    public int getHatchStyle() {
        return this.hatchStyle;
    }

    public Color2 getForegroundColor() {
        return this.foregroundColor;
    }

    public void setForegroundColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException("value");

        this.foregroundColor = value;
    }

    public Color2 getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException("value");

        this.backgroundColor = value;
    }
}
