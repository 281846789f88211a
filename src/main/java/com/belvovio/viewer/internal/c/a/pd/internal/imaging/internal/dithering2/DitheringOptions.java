/*
 * Holds the settings for a dithering step: a method code, a destination bit depth that starts at 1
 * and may only be 1, 4 or 8, and an optional destination palette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ColorPalette2;

public class DitheringOptions {
    private int ditheringMethod;
    private int bitsPerPixel = 1;
    private ColorPalette2 palette;

    public int getDitheringMethod() {
        return ditheringMethod;
    }

    /**
     * Any int is stored as is; Dithering.create only takes 0 (cached palette) or 1 (error
     * diffusion).
     */
    public void setDitheringMethod(int ditheringMethod) {
        this.ditheringMethod = ditheringMethod;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        // An unsupported depth throws before assignment, so setBitsPerPixel(2) leaves the old
        // value in place.
        if (bitsPerPixel != 1 && bitsPerPixel != 4 && bitsPerPixel != 8) {
            throw new NotSupportedException();
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }
    }

    public ColorPalette2 getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette2 palette) {
        this.palette = palette;
    }
}
