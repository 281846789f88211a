/*
 * Converts packed RGB pixels to three bytes each of Y, Cb and Cr, using 16.16 fixed-point lookup
 * tables built once in the constructor. convert requires a buffer of exactly three bytes per pixel
 * and throws IllegalArgumentException otherwise.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class YCbCrConverter extends ScanWriter
{
  private final int[] ycbcrTable;

  public YCbCrConverter(RowWriter writer)
  {
    output = writer;
    pixelFormat = PixelFormat2.yCbCr();
    ycbcrTable = new int[256 * 8];
    for (int i = 0; i <= 255; i++)
    {
      ycbcrTable[256 * 0 + i] = toFixed16(0.29900) * i; // red -> Y
      ycbcrTable[256 * 1 + i] = toFixed16(0.58700) * i; // green -> Y
      ycbcrTable[256 * 2 + i] = toFixed16(0.11400) * i + 128*256; // blue -> Y
      ycbcrTable[256 * 3 + i] = -toFixed16(0.16874) * i; // red -> Cb
      ycbcrTable[256 * 4 + i] = -toFixed16(0.33126) * i; // green -> Cb
      // 8388608 is 128 << 16, which centres Cb and Cr at 128. The 32767 rounds while keeping the
      // maximum below 256: pure blue gives 32768*255 + 8421375 = 16777215, which shifts to 255,
      // where one more would wrap to byte 0. Blue's Cb weight equals red's Cr weight, so this one
      // row serves both.
      ycbcrTable[256 * 5 + i] = toFixed16(0.50000) * i + 8388608 + 128*256 - 1; // blue -> Cb, red -> Cr
      ycbcrTable[256 * 6 + i] = -toFixed16(0.41869) * i; // green -> Cr
      ycbcrTable[256 * 7 + i] = -toFixed16(0.08131) * i; // blue -> Cr
    }
  }


  @Override
  protected void convert(int[] pixels, byte[] buffer)
  {
    if (pixels.length*3 != buffer.length)
    {
      throw new IllegalArgumentException("Cannot convert colors.");
    }
    int bufferIndex = 0;
    for (int i = 0; i < pixels.length; i++)
    {
      int pixel = pixels[i];
      byte r = (byte) ((pixel >> 16) & 0xFF);
      byte g = (byte) ((pixel >> 8) & 0xFF);
      byte b = (byte) (pixel & 0xFF);

      buffer[bufferIndex++] = (byte) ((ycbcrTable[256 * 0 + (r & 0xff)] +
              ycbcrTable[256 * 1 + (g & 0xff)] +
              ycbcrTable[256 * 2 + (b & 0xff)]) >> 16);
      // The 128 << 16 offset keeps every sum non-negative, so >> 16 acts as a floor. Example: pure
      // green gives -21709*255 + 8421375 = 2885580, which is Cb 44.
      buffer[bufferIndex++] = (byte) ((ycbcrTable[256 * 3 + (r & 0xff)] +
              ycbcrTable[256 * 4 + (g & 0xff)] +
              ycbcrTable[256 * 5 + (b & 0xff)]) >> 16);
      buffer[bufferIndex++] = (byte) ((ycbcrTable[256 * 5 + (r & 0xff)] +
              ycbcrTable[256 * 6 + (g & 0xff)] +
              ycbcrTable[256 * 7 + (b & 0xff)]) >> 16);
    }
  }

  private static int toFixed16(double component) {
    return (int)(component*65536.0+.5);
  }
}
