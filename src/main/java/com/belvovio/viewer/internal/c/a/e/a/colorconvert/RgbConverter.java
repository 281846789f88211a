/*
 * Unpacks each pixel's red, green and blue from bits 16-23, 8-15 and 0-7 into three consecutive
 * buffer bytes and drops the top byte. The buffer must hold three bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class RgbConverter extends ScanWriter
{
  public RgbConverter(RowWriter writer)
  {
    output = writer;
    pixelFormat = PixelFormat2.rgb24BppRgb();
  }


  @Override
  protected void convert(int[] pixels, byte[] buffer)
  {

    int bufferIndex = 0;
    for (int i = 0; i < pixels.length; i++)
    {
      int pixel = pixels[i];
      byte r = (byte) ((pixel >> 16) & 0xFF);
      byte g = (byte) ((pixel >> 8) & 0xFF);
      byte b = (byte) (pixel & 0xFF);

      buffer[bufferIndex++] = r;
      buffer[bufferIndex++] = g;
      buffer[bufferIndex++] = b;
    }
  }
}
