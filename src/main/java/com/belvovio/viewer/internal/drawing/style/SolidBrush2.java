/*
 * Brush of one Color, whose paint comes from color.toPaint().
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;

import java.awt.Paint;

public class SolidBrush2 extends Brush2
{
    private Color color;

    public SolidBrush2(Color color)
    {
        this.color = color;
    }

    @Override
    public Object clone()
    {
        // Rebuilds the color from its ARGB value through Color.fromArgb; a null color throws
        // NullPointerException here.
        return new SolidBrush2(Color.fromArgb(color.toArgb()));
    }

    public void release()
    {
    }

    @Override
    public Paint getPaint()
    {
        return color.toPaint();
    }

    public Color getColor()
    {
        return color;
    }
}
