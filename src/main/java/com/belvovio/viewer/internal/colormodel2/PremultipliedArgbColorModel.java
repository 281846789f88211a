/*
 * A 64-bit ARGB color model created by passing true to Argb64ColorModel, whose coerceData returns
 * this model and leaves the raster untouched.
 */
package com.belvovio.viewer.internal.colormodel2;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class PremultipliedArgbColorModel extends Argb64ColorModel {
    public PremultipliedArgbColorModel() {
        super(true);
    }

    @Override
    public ColorModel coerceData(WritableRaster raster, boolean isAlphaPremultiplied) {
        return this;
    }
}
