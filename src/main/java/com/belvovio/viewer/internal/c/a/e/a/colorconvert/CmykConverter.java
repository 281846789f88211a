/*
 * Converts packed RGB pixels into four bytes each of C, M, Y and K for a ScanWriter whose pixel
 * format is set to CMYK. The constructor stores the row writer and the format in inherited fields.
 * convert fills the caller's buffer, which must hold four bytes per pixel, and the top byte of
 * each pixel is ignored.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorconvert;

import com.belvovio.viewer.internal.vendor.raster.engine.lib.core.MathHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class CmykConverter extends ScanWriter
{
  public CmykConverter(RowWriter writer)
  {
    output = writer;
    pixelFormat = PixelFormat2.cmyk();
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

      // rgb to cmyk conversion
      double c = 1 - (r & 0xFF) / 255.0;
      double m = 1 - (g & 0xFF) / 255.0;
      double y = 1 - (b & 0xFF) / 255.0;

      double k = 1;
      k = MathHelper.min(k, c);
      k = MathHelper.min(k, m);
      k = MathHelper.min(k, y);

      double cyan = 0;
      double magenta = 0;
      double yellow = 0;
      // When K is within 0.001 of 1 the pixel is black, and this branch avoids dividing by a 1 - k
      // that is near zero. Each channel is written as 255 minus its ink amount. Example: r=255,
      // g=128, b=0 gives k=0, cyan 0, magenta 127/255 and yellow 1, so the bytes are 255, 128, 0,
      // 255.
      if (MathHelper.abs(k - 1) < 0.001)
      {
        cyan = magenta = yellow = 0;
      }
      else
      {
        cyan = (c - k) / (1 - k);
        magenta = (m - k) / (1 - k);
        yellow = (y - k) / (1 - k);
      }

      buffer[bufferIndex++] = (byte) MathHelper.max(0,
              MathHelper.min(0xFF, 0xFF * (1 - cyan)));
      buffer[bufferIndex++] = (byte) MathHelper.max(0,
              MathHelper.min(0xFF, 0xFF * (1 - magenta)));
      buffer[bufferIndex++] = (byte) MathHelper.max(0,
              MathHelper.min(0xFF, 0xFF * (1 - yellow)));
      buffer[bufferIndex++] = (byte) MathHelper.max(0,
              MathHelper.min(0xFF, 0xFF * (1 - k)));
    }
  }
}
