/*
 * Collapses each three-byte pixel to one gray byte with the Rec. 709 luma weights, applying the
 * 0.2126 red weight to the third source byte and 0.0722 to the first.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToGray extends PixelConverter
{
  public RgbToGray(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
  }

  @Override
  protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] target, int targetOffset, int targetStride)
  {
    for (int row = 0; row < height; ++row) {
      int sourceRowStart = sourceOffset + row * this.srcLineSize;
      int targetIndex = row * targetStride + targetOffset;
      int sourceIndex = sourceRowStart;

      for (int column = 0; column < width; ++column) {
        byte channel0 = source[sourceIndex++];
        byte channel1 = source[sourceIndex++];
        byte channel2 = source[sourceIndex++];
        double weighted2 = 0.2126D * (double)(channel2 & 255);
        double weighted1 = 0.7152D * (double)(channel1 & 255);
        double weighted0 = 0.0722D * (double)(channel0 & 255);
        // The weighted sum is truncated, not rounded: a middle byte of 100 with the others 0 gives
        // 71.52, stored as 71.
        target[targetIndex++] = (byte)(int)(weighted2 + weighted1 + weighted0);
      }
    }
  }
}
