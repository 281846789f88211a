/*
 * Reverses the byte order of each three-byte pixel, so source bytes 10, 20, 30 become 30, 20, 10;
 * the middle byte stays put.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class BgrToRgb extends PixelConverter
{
  public BgrToRgb(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
  }

  @Override
  protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride)
  {
    for (int row = 0; row < height; ++row) {
      // Source rows advance by the inherited srcLineSize and target rows by targetStride, so
      // padding at row ends is skipped on both sides and left untouched in the target.
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      int targetIndex = row * targetStride + targetOffset;
      int sourceIndex = sourceRowStart;

      for (int column = 0; column < width; ++column) {
        byte channel0 = source[sourceIndex++];
        byte channel1 = source[sourceIndex++];
        byte channel2 = source[sourceIndex++];
        target[targetIndex++] = channel2;
        target[targetIndex++] = channel1;
        target[targetIndex++] = channel0;
      }
    }
  }
}
