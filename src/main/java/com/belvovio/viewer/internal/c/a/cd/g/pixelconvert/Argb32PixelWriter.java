/*
 * Turns 32-bit ARGB ints into four bytes per pixel: createWriter builds a visitor that reads one
 * element from the source and hands it to writePixel, and mapColor leaves colors unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

public class Argb32PixelWriter extends ConvertingDecoder {
  public Argb32PixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
    super(bitmap, lockInfo);
  }

  @Override
  protected DualRegionWalker.PixelVisitor createWriter() {
    return (src, dest) -> {
      final int color = src.readElem();
      writePixel(color, dest);
    };
  }

  @Override
  protected void writePixel(int color, ByteCursor stream) {
    byte a = (byte) (color >> 24 & 255);
    byte r = (byte) (color >> 16 & 255);
    byte g = (byte) (color >> 8 & 255);
    byte b = (byte) (color & 255);
    // Bytes go out low to high, so 0x80FF4020 becomes 0x20, 0x40, 0xFF, 0x80.
    stream.writeByte(b);
    stream.writeByte(g);
    stream.writeByte(r);
    stream.writeByte(a);
  }

  @Override
  protected int mapColor(int color) {
    return color;
  }
}
