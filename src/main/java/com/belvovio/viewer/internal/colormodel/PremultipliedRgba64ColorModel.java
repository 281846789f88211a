/*
 * Marks the 16-bit RGBA model as premultiplied; coerceData returns this model without rewriting
 * raster samples.
 */
package com.belvovio.viewer.internal.colormodel;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class PremultipliedRgba64ColorModel extends Rgba64ColorModel
{
    public PremultipliedRgba64ColorModel() { super(true); }

    @Override
    public ColorModel coerceData(WritableRaster raster, boolean isAlphaPremultiplied) { return this; }
}
