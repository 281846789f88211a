package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.libs.imaging.engine.PathSegment;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.libs.imaging.engine.core.converters.ColorMatrixConverter;
import com.belvovio.viewer.internal.libs.imaging.engine.core.converters.SegmentConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Image drawing context class. Used to set image parameters.
 */
@MarkerAttribute
public final class ImageDrawingContext {
  /**
   * Image canvas.
   */
  public final ImageSettings canvas = new ImageSettings();

  /**
   * Draws image defined by colors matrix into canvas at specific point.
   *
   * @param cmSrc Colors matrix.
   * @param x     Image x coordinate.
   * @param y     Image y coordinate.
   */
  public void drawImageAt(ColorMatrix2 cmSrc, int x, int y) {
    // The color matrix is converted first, and the converted image is placed on the canvas at x,
    // y.
    canvas.setPen(ColorMatrixConverter.convert(cmSrc), x, y);
  }

  /**
   * Sets a color interval.
   *
   * @param clSrc  Source color.
   * @param clDest Destination color.
   */
  public void setColorRange(Color2 clSrc, Color2 clDest) {
    // Both colors go through packed ARGB ints into ArgbColor values, passed as source then
    // destination.
    canvas.setClipBounds(ArgbColor.fromPacked(clSrc.toArgb()), ArgbColor.fromPacked(clDest.toArgb()));
  }

  /**
   * Adds path segments.
   *
   * @param arrSeq Path segments array.
   */
  public void addSegments(PathSegment[] arrSeq) {
    // The whole segment array is converted in one call before being handed to the canvas.
    canvas.setItems(SegmentConverter.convert(arrSeq));
  }
}
