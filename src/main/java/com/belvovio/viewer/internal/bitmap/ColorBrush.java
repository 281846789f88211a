/*
 * Holds a single colour as a brush and installs it, after the painter's colour mapping, as the
 * graphics paint.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;

import java.awt.Color;

public final class ColorBrush extends Brush2
{
    Color color;
    static Color TRANSPARENT;
    
    static {
        ColorBrush.TRANSPARENT = new Color(0, 0, 0, 0);
    }
    
    /**
     * A null colour becomes fully transparent black, so color is never null afterwards and apply
     * and deepClone can dereference it.
     */
    public ColorBrush(Color color) {
        if (color == null) {
            color = ColorBrush.TRANSPARENT;
        }
        this.color = color;
    }
    
    @Override
    public void apply(final VectorGraphicsPainter painter) {
        painter.getGraphics().setPaint(painter.mapColor(this.color));
    }
    
    public Color getColor() {
        return this.color;
    }
    
    public Object deepClone() {
        return new ColorBrush(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
