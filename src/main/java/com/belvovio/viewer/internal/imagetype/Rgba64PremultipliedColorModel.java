/*
 * Marks the 16-bit RGBA model as premultiplied, and makes coerceData return this model without
 * altering the raster.
 */
package com.belvovio.viewer.internal.imagetype;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class Rgba64PremultipliedColorModel extends Rgba64ColorModel {
    public Rgba64PremultipliedColorModel() {
        super(true);
    }

    @Override
    public ColorModel coerceData(WritableRaster raster, boolean isAlphaPremultiplied) {
        return this;
    }
}
