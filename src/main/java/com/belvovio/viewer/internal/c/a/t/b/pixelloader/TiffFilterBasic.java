package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * Overrides none of the tag steps of the base filter.
 */
public class TiffFilterBasic extends TiffFilterBase {
  /**
   * With every step doing nothing, collectEntries yields only the option tags unless entries are
   * added through getEntries().
   */
  public TiffFilterBasic(RasterImage3 simg, TiffOptions2 opts, IntRectangle rect) {
    super(simg, opts, rect.copy());
  }
}
