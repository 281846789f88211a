/*
 * Blend context whose compose ignores both rasters, so drawing through it changes nothing in the
 * output.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context that leaves the destination unchanged.
 */
public final class EmptyBlendContext extends AbstractBlendContext {
    public EmptyBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Writes nothing, so dstOut keeps whatever it held before the call.
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {

    }
}
