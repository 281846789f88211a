/*
 * Converts three-byte pixels, read as red, green, blue, to YCbCr with integer lookups. The
 * constructor fills eight 256-entry coefficient tables, and each output channel is the sum of
 * three of them shifted right by 16.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToYcc extends PixelConverter
{
  // 16.16 fixed-point lookup tables for the YCbCr conversion, 256 entries per coefficient
  private final int[] yuvTable = new int[2048];

  public RgbToYcc(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride)
  {
    super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);

    for (int value = 0; value <= 255; ++value) {
      // Table blocks in order: Y for red, green, blue; Cb for red and green; the 0.5 block, which
      // serves as Cb for blue and Cr for red; then Cr for green and blue. Adding 32768 rounds the
      // Y sum, and 8388608 + 32767 adds the 128 chroma offset plus rounding.
      this.yuvTable[value + 0] = scaleToFixed(0.299) * value;
      this.yuvTable[value + 256] = scaleToFixed(0.587) * value;
      this.yuvTable[value + 512] = scaleToFixed(0.114) * value + 32768;
      this.yuvTable[value + 768] = -scaleToFixed(0.16874) * value;
      this.yuvTable[value + 1024] = -scaleToFixed(0.33126) * value;
      this.yuvTable[value + 1280] = scaleToFixed(0.5) * value + 8388608 + 32768 - 1;
      this.yuvTable[value + 1536] = -scaleToFixed(0.41869) * value;
      this.yuvTable[value + 1792] = -scaleToFixed(0.08131) * value;
    }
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
        // Example for white 255, 255, 255: the Y terms total 255 times 65536 plus 32768, giving
        // 255; the Cb and Cr coefficients cancel, leaving 128 for each, so the output is 255, 128,
        // 128.
        target[targetIndex++] = (byte)(this.yuvTable[(channel0 & 255) + 0] + this.yuvTable[(channel1 & 255) + 256] + this.yuvTable[(channel2 & 255) + 512] >> 16);
        target[targetIndex++] = (byte)(this.yuvTable[(channel0 & 255) + 768] + this.yuvTable[(channel1 & 255) + 1024] + this.yuvTable[(channel2 & 255) + 1280] >> 16);
        target[targetIndex++] = (byte)(this.yuvTable[(channel0 & 255) + 1280] + this.yuvTable[(channel1 & 255) + 1536] + this.yuvTable[(channel2 & 255) + 1792] >> 16);
      }
    }
  }

  private static int scaleToFixed(double factor)
  {
    // Rounds to the nearest 1/65536, so 0.299 becomes 19595.
    return (int)(factor * 65536.0D + 0.5D);
  }
}
