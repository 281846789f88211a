/*
 * Writes each ARGB pixel as eight bytes. Blue, green and red each become a two-byte value, high
 * byte first, looked up in a shared table by channel and alpha. Alpha becomes two bytes derived
 * from a << 5.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;

public class Cmyk32LookupWriter extends Argb64Decoder {
  public Cmyk32LookupWriter(RasterBitmap bitmap, LockInfo lockInfo) {
    super(bitmap, lockInfo);
  }

  @Override
  protected void writePixel(int color, ByteCursor stream) {
    int a = color >> 24 & 255;
    int r = color >> 16 & 255;
    int g = color >> 8 & 255;
    int b = color & 255;
    this.writeTableEntry(stream, b, a);
    this.writeTableEntry(stream, g, a);
    this.writeTableEntry(stream, r, a);
    // For alpha 255, part is 8160, giving bytes 0 and 32; for alpha 100, part is 3200, giving 140
    // and 12.
    int part = (a & 255) << 5;
    stream.writeByte((byte) (part % 255));
    stream.writeByte((byte) (part / 255 & 255));
  }

  private void writeTableEntry(ByteCursor stream, int biR, int rwB) {
    int[] table = ImageIoUtils.getLookupTable();

    // table is indexed by the channel value in the high byte and alpha in the low byte
    int cmyk32 = table[(biR << 8 | rwB) & 0xffff];

    stream.writeByte((byte) (cmyk32 >> 8 & 255));
    stream.writeByte((byte) (cmyk32 & 255));
  }
}
