/*
 * A composite whose compose step leaves the output raster untouched.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * No-operation composite that does not modify the destination.
 */
public final class NoOpComposite extends AutoShape2 {

    public NoOpComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * dstOut is not written, so it keeps whatever it held before the call.
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    }
}
