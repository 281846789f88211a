/*
 * Composite context whose compose writes nothing, so the destination keeps its pixels; it holds
 * only the state the base class sets up, and its alpha flag is never read.
 */
package com.belvovio.viewer.internal.blend.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite context that writes nothing to the destination.
 */
public final class NullBlendContext extends AbstractBlendContext {

  public NullBlendContext(ColorModel srcColorModel, ColorModel dstColorModel,
                          RenderingHints hints) {
    super(srcColorModel, dstColorModel, hints);
  }

  /**
   * Does nothing.
   *
   * @see com.belvovio.viewer.internal.blend.composite.AbstractBlendContext#compose(java.awt.image.Raster,
   * java.awt.image.Raster, java.awt.image.WritableRaster)
   */
  public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
  }
}
