/*
 * Packs each three-byte pixel into a two-byte value with 5 bits per channel, written low byte
 * first.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Rgb888ToRgb555 extends PixelConverter
{
  public Rgb888ToRgb555(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
  }

  @Override
  protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride)
  {
    for (int row = 0; row < height; ++row) {
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      int targetIndex = row * targetStride + targetOffset;

      for (int column = 0; column < width; ++column) {
        // Each pixel's start is recomputed from the column, three bytes apart within the row.
        int sourceIndex = column * 3 + sourceRowStart;
        // scale 8-bit channels down to 5 bits (255 / 31)
        int channel0 = (int)((double)(source[sourceIndex++] & 255) / 8.225806451612904D + 0.5D);
        int channel1 = (int)((double)(source[sourceIndex++] & 255) / 8.225806451612904D + 0.5D);
        int channel2 = (int)((double)(source[sourceIndex] & 255) / 8.225806451612904D + 0.5D);
        // The first source byte lands in bits 0-4, the second in 5-9, the third in 10-14, and bit
        // 15 stays 0; e.g. bytes 255, 255, 255 pack to 0x7FFF and are stored as FF then 7F.
        int packed = channel0 & 31 | (channel1 & 31) << 5 | (channel2 & 31) << 10;
        target[targetIndex++] = (byte)(packed & 255);
        target[targetIndex++] = (byte)((packed & '\uff00') >> 8);
      }
    }
  }
}
