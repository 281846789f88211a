package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;

/**
 * SolidBrush2 class is
 * used for filling closed form objects with solid color.<br>
 */
public final class SolidBrush2 extends Brush2 {
    /**
     * Default transparent color.
     */
    static Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * Fill color.
     */
    Color color;

    /**
     * Creates the <code>SolidBrush2</code> with specified color.
     *
     * @param color Brush color.
     */
    public SolidBrush2(Color color) {
        if (color == null) {
            color = TRANSPARENT_COLOR;
        }
        this.color = color;
    }

    /**
     * @see Brush2#apply
     */
    @Override
    public void apply(GraphicsRenderer renderer) {
        renderer.getGraphics().setPaint(renderer.mapColor(color));
    }

    /**
     * Returns <code>Color</code> instance of this <code>SolidBrush2</code>
     *
     * @return <code>Color</code> instance of this <code>SolidBrush2</code>
     */
    public Color getColor() {
        return color;
    }

    /**
     * @see Brush2#copy
     */
    @Override
    public Object copy() {
        return new SolidBrush2(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
