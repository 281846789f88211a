/*
 * Brush that fills with one solid color, mapped through the renderer's device color conversion
 * each time it is applied.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.awt.Color;

public final class SolidBrush2 extends Brush2 {

	static Color transparentColor = new Color(0, 0, 0, 0);
	
    Color color;

    public SolidBrush2(Color color) {
		// A null color becomes fully transparent, so deepClone can read its components.
		if (color == null)
			color = transparentColor;

		this.color = color;
	}

	@Override
	public void apply(GraphicsRenderer renderer) {
        renderer.getGraphics().setPaint(renderer.toDeviceColor(color));
    }

    public Color getColor() {
        return color;
    }

    @Override
    public Object deepClone() {
        return new SolidBrush2( new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()) );
    }
}
