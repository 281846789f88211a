package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import java.awt.Color;

/**
 * Keeps background color information.
 */
public class BackgroundColor {
    /**
     * The alpha value.
     */
    private int alpha;
    /**
     * The background color, white by default.
     */
    private int color = ColorHelper2.toArgb(Color.WHITE);

    /**
     * Gets the alpha value.
     *
     * @return The alpha value.
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    public int getColor() {
        return color;
    }
}
