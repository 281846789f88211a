// Stand-in for an absent class of the bundled engine: a colour, used as a java.awt colour by the Apache PDFBox drawing.
package com.belvovio.viewer.internal.pdf;

import java.awt.Color;

/**
 * A colour.
 */
public class RgbColor {
    private final Color color;

    RgbColor(final Color color) {
        this.color = color;
    }

    /**
     * Makes a colour from its components.
     *
     * @param red red 0..255
     * @param green green 0..255
     * @param blue blue 0..255
     * @return the colour
     */
    public static RgbColor fromRgb(final int red, final int green, final int blue) {
        return new RgbColor(new Color(red, green, blue));
    }

    /** @return the java.awt colour */
    public Color toColor() { return this.color; }
}
