/*
 * Maps each int pixel to a one-byte index through a BaseRecord built from the given PixelTable,
 * writing one byte per pixel.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.codepages.support.imaging.BaseRecord;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public class IndexedPixels extends PixelConverter {
  private final PixelTable palette;
  private final BaseRecord paletteMapper;

  public IndexedPixels(ScanlineFilter writer, PixelTable palette) {
    super(writer);
    this.palette = palette;
    this.paletteMapper = new BaseRecord(palette);
  }

  @Override
  protected byte[] convertPixels(int[] pixels) {
    byte[] out = new byte[pixels.length];
    // The cast keeps only the low 8 bits of the looked-up value, so a value of 256 would be stored
    // as 0.
    for (int i = 0; i < pixels.length; i++) out[i] = (byte) this.paletteMapper.lookup(pixels[i]);
    return out;
  }
}
