/*
 * Base for colour transforms that turn an int pixel array into bytes for a ScanlineFilter. process
 * calls the subclass's convertPixels, then forwards the bytes, the source bounds and input.copy()
 * and result.copy() to the writer given at construction, so the writer never receives the caller's
 * own operand objects.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.codepages.support.imaging.PairOperands;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public abstract class PixelConverter implements ColorTransform {
  private final ScanlineFilter writer;

  public PixelConverter(ScanlineFilter writer) {
    this.writer = writer;
  }

  @Override
  public void process(
    ColorModelSource source, int[] pixels, PairOperands input, PairOperands result) {
    this.writer.process(source.getBounds(), convertPixels(pixels), input.copy(), result.copy());
  }

  protected abstract byte[] convertPixels(int[] pixels);
}
