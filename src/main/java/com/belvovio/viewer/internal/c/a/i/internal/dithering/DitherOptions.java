package com.belvovio.viewer.internal.c.a.i.internal.dithering;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ColorPalette2;

/**
 * This class describes the options of dithering.
 */
public class DitherOptions {
    private int width;
    /**
     * Defaults to 1, a value the setter accepts.
     */
    private int bitsPerPixel = 1;
    private ColorPalette2 palette;

    /**
     * Gets or sets the width.
     *
     * @return The width.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets or sets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        // Only 1, 4 and 8 are accepted, the same depths for which Dither has a default palette;
        // the stored value stays unchanged when this throws.
        if ((value != 1) && (value != 4) && (value != 8)) {
            throw new NotSupportedException();
        }

        bitsPerPixel = value;
    }

    /**
     * Gets or sets the palette.
     *
     * @return The palette.
     */
    public ColorPalette2 getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette2 value) {
        palette = value;
    }
}
