/*
 * Describes a locked area of a RasterBitmap. The constructor copies the lock rectangle and the
 * format into fields, may switch to the bitmap's own depth, and then derives the row size and
 * offset. createFrame and createPixelBuffer use these to wrap a byte array as a PixelRegion over a
 * SampleStream, and the getters reach the backing BufferedImage.
 */
package com.belvovio.viewer.internal.png.bitmap;

import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelRegion;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class AbstractRasterDecoder
{
  protected RasterBitmap source;
  protected BitmapLockInfo lockInfo;
  protected int stride;
  protected int pixelSize;
  protected int width;
  protected int height;
  protected int bitDepth;
  protected int colorType;

  protected AbstractRasterDecoder(RasterBitmap bitmap, BitmapLockInfo info)
  {
    source = bitmap;
    lockInfo = info;

    // The four fields take the rectangle's X, Y, width and height in that order, so bitDepth holds
    // the rectangle's width and colorType its height.
    width = lockInfo.getBitmap().getX();
    height = lockInfo.getBitmap().getY();
    bitDepth = lockInfo.getBitmap().getWidth();
    colorType = lockInfo.getBitmap().getHeight();

    // When the test holds, width is zeroed and the depth comes from the source bitmap instead of
    // the rectangle; this has to run before pixelSize and stride, which both use bitDepth.
    if (isPassthrough(getSourceType(), getLockHeight(), width))
    {
      width = 0;
      bitDepth = source.getBitsPerPixel();
    }

    pixelSize = RasterFrame.computeRowSize(bitDepth, getFormatCode());
    // stride is computed from pixelSize, so these two lines must stay in this order.
    stride = RasterFrame.computeOffset(bitDepth, getFormatCode(), pixelSize);
  }

  /**
   * True only when the source format equals the lock value and width is 0 or, for the two codes
   * below, a multiple of 8 or 2 respectively; e.g. 196865 with width 16 gives true, with 12 false.
   */
  private boolean isPassthrough(int pixelFormat, int formatCode, int width)
  {
    if (pixelFormat == formatCode)
    {
      if (width == 0)
      {
        return true;
      }
      // 1 bit per pixel, indexed
      else if (formatCode == 196865 && (width % 8 == 0))
      {
        return true;
      }
      // 4 bits per pixel, indexed
      else if (formatCode == 197634 && (width % 2 == 0))
      {
        return true;
      }
    }
    return false;
  }

  protected int getSourceType()
  {
    return source.getPixelFormat();
  }

  protected BufferedImage getBitmap()
  {
    return source.getBufferedImage();
  }

  protected WritableRaster getRaster9()
  {
    return getBitmap().getRaster();
  }

  protected DataBuffer getDataBuffer9()
  {
    return getBitmap().getRaster().getDataBuffer();
  }

  protected int getLockWidth()
  {
    return lockInfo.getWidth();
  }

  protected int getLockHeight()
  {
    return lockInfo.getHeight();
  }

  protected int getFormatCode()
  {
    // The lock height value is passed through ImageWriter2 here, while isPassthrough compares the
    // raw value.
    return ImageWriter2.getBitsPerPixel(getLockHeight());
  }

  protected boolean usesPalette(int flags)
  {
    // Bit 0 selects palette use and bit 1 colour; flags 3 sets both, 2 only colour.
    return (flags & 0x1) != 0;
  }

  protected boolean usesColor(int flags)
  {
    return (flags & 0x2) != 0;
  }

  protected PixelRegion createFrame(byte[] pixels)
  {
    return new PixelRegion(width, height, bitDepth, colorType, createPixelBuffer(pixels));
  }

  protected SampleStream createPixelBuffer(byte[] pixels)
  {
    return new SampleStream(bitDepth, stride, pixels);
  }

  /**
   * Returns one element per band, typed by the DataBuffer type constant: 0 byte, 1 unsigned short
   * held as short, 3 int, 4 float, 5 double; any other type, such as 2 for signed short, throws.
   */
  protected Object createSampleArray(Raster raster)
  {
    int numBands = raster.getNumBands();
    int dataType = raster.getDataBuffer().getDataType();
    switch (dataType)
    {
      case 0:
        return new byte[numBands];
      case 1:
        return new short[numBands];
      case 3:
        return new int[numBands];
      case 4:
        return new float[numBands];
      case 5:
        return new double[numBands];
    }
    throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
  }
}
