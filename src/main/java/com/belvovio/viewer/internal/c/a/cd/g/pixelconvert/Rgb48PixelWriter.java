/*
 * Writes pixels as three 16-bit channels, six bytes per pixel, in blue, green, red order. The
 * visitor from createWriter copies 16-bit samples directly, while writePixel widens the 8-bit
 * channels of an ARGB int through the inherited expandByte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

public class Rgb48PixelWriter extends ByteExpandDecoder {
  public Rgb48PixelWriter(RasterBitmap src, LockInfo lockInfo) {
    super(src, lockInfo);
  }

  @Override
  protected DualRegionWalker.PixelVisitor createWriter() {
    return (src, dest) -> {
      // Samples are read in red, green, blue order but written in reverse, each low byte first, so
      // a red of 0x1234 is written as 0x34 then 0x12.
      int intR = src.readElem();
      int intG = src.readElem();
      int intB = src.readElem();
      dest.writeByte((byte) (intB & 255));
      dest.writeByte((byte) (intB >> 8 & 255));
      dest.writeByte((byte) (intG & 255));
      dest.writeByte((byte) (intG >> 8 & 255));
      dest.writeByte((byte) (intR & 255));
      dest.writeByte((byte) (intR >> 8 & 255));
    };
  }

  @Override
  protected void writePixel(int color, ByteCursor stream) {
    byte r = (byte) (color >> 16 & 255);
    byte g = (byte) (color >> 8 & 255);
    byte b = (byte) (color & 255);
    for (byte byteB: this.expandByte(b)) {
      stream.writeByte(byteB);
    }

    for (byte byteG: this.expandByte(g)) {
      stream.writeByte(byteG);
    }

    for (byte byteR: this.expandByte(r)) {
      stream.writeByte(byteR);
    }
  }
}
