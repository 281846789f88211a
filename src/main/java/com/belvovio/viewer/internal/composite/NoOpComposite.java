package com.belvovio.viewer.internal.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which does no composition, resulting in
 * no changes to either the source or destination input colors.
 */
public final class NoOpComposite extends BitwiseCompositeContext {

    public NoOpComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
        super(sourceModel, destinationModel, renderingHints);
    }

    /**
     * Writes nothing, so dstOut keeps its current contents. When dstOut is a separate raster,
     * dstIn is not copied into it.
     */
    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    }
}
