/*
 * Widens each three-byte pixel to four bytes by copying the three channels in their order and
 * appending an alpha byte of 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToRgba extends PixelConverter
{
  public RgbToRgba(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
  }

  @Override
  protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride)
  {
    for (int row = 0; row < height; ++row) {
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      // The target advances four bytes per pixel against three in the source, so targetStride must
      // hold at least width times 4 bytes; a width of 100 writes 400 bytes per row.
      int targetIndex = row * targetStride + targetOffset;
      int sourceIndex = sourceRowStart;

      for (int column = 0; column < width; ++column) {
        byte channel0 = source[sourceIndex++];
        byte channel1 = source[sourceIndex++];
        byte channel2 = source[sourceIndex++];
        target[targetIndex++] = channel0;
        target[targetIndex++] = channel1;
        target[targetIndex++] = channel2;
        // fully opaque alpha
        target[targetIndex++] = -1;
      }
    }
  }
}
