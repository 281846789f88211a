/*
 * Fills with one solid color, passed through the render context's color adjustment on each apply.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.awt.Color;

public final class SolidColorStyle extends PaintStyle {
    static Color transparentColor = new Color(0, 0, 0, 0);

    Color color;

    /**
     * A null color becomes fully transparent, so color is never null and deepClone can read its
     * components.
     */
    public SolidColorStyle(Color color) {
        if (color == null) {
            color = transparentColor;
        }
        this.color = color;
    }

    @Override
    public void apply(RenderContext2 rc) {
        rc.getGraphics().setPaint(rc.adjustColor(color));
    }

    public Color getColor() {
        return color;
    }

    @Override
    public Object deepClone() {
        return new SolidColorStyle(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
