/*
 * Holds an AffineMatrix and a ResourceRecord mask by reference; both start null, and the setters
 * accept any value, null included.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;

public final class ImageSource extends Element2 {
  private AffineMatrix bounds;

  public final AffineMatrix getBounds() {
    return bounds;
  }

  public final void setBounds(AffineMatrix value) {
    bounds = value;
  }

  private ResourceRecord mask;

  public final ResourceRecord getMask() {
    return mask;
  }

  public final void setMask(ResourceRecord value) {
    mask = value;
  }
}
