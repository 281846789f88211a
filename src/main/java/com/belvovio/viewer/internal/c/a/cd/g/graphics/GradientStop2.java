package com.belvovio.viewer.internal.c.a.cd.g.graphics;

/**
 * Stores a color and a position for a point in a blend.
 *
 */
public class GradientStop2
{
    private Color2 color;
    private float position;

    /**
     * No null check, unlike the brush colour setters. Colour and position are stored exactly as
     * given.
     */
    public GradientStop2(Color2 color, float position)
    {
        this.color = Color2.Empty;
        this.color = color;
        this.position = position;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 value) {
        color = value;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float value) {
        position = value;
    }
}
