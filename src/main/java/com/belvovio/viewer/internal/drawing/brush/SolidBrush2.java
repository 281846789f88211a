package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Brush;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Defines a brush of a single color. Brushes specify how fills are drawn.
 *
 * <remarks>
 * Defines a brush of a single color.
 * Brushes are used to fill graphics shapes, such as rectangles, ellipses, pies, polygons, and paths.
 * This class cannot be inherited.
 * </remarks>
 */
@Internal
public final class SolidBrush2 extends Brush {
    /**
     * The default constructor leaves a new Color2 here. There is no setter, so the color changes
     * only through the instance getColor returns.
     */
    private Color2 color = new Color2();

    /**
     * Initializes a new instance of the {@link SolidBrush2} class.
     */
    public SolidBrush2() {
    }

    /**
     * Initializes a new instance of the {@link SolidBrush2} class.
     *
     * @param color The {@link Color2} for this {@link SolidBrush2} object.
     */
    public SolidBrush2(Color2 color) {
        // Copies into the brush's own instance. A null color throws NullPointerException.
        color.copyTo(this.color);
    }

    /**
     * Gets the {@link Color2} of this {@link SolidBrush2} object.
     *
     * @return The {@link Color2} of this {@link SolidBrush2} object.
     */
    public Color2 getColor() {
        return color;
    }
}
