/*
 * Copies a region of 4-byte CMYK pixels from a byte buffer into the target image's byte data
 * without changing the bytes. The copy is one call for the whole image with no padding, and row by
 * row otherwise. Color conversion happens only in readPixel, which turns one CMYK pixel into
 * opaque ARGB through the shared NaiveCmykColorSpace instance. createWriter is refused.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.lib.core.media.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.colorspace.NaiveCmykColorSpace;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class LongHash extends TileConverter {
  
  private ColorSpace colorSpace;
  
  public LongHash(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
    // The singleton is shared rather than created per converter.
    colorSpace = NaiveCmykColorSpace.getSingleton();
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    
    BufferedImage image = getImage();
    
    if (imageWidth == 0 && imageHeight == 0 && pixelFormat == image.getWidth() && bitDepth == image.getHeight() && stride == 0) {
      System.arraycopy(bytes, 0, data, 0, data.length);
    } else {
      final int imageStride = image.getWidth() * 4;
      final int tileStride = pixelFormat * 4;
      // With imageWidth 1 and imageHeight 2 on a width-5 image, the start is 4 + 40 = 44.
      int target = imageWidth * 4 + imageHeight * imageStride;
      int source = 0;
      for (int ln = 0; ln < bitDepth; ln++) {
        // copy from buffer
        System.arraycopy(bytes, source, data, target, tileStride);
        
        target += imageStride;
        source += stride;
        source += tileStride;
      }
    }
  }

  @Override
  protected TileIterator.PixelVisitor createWriter() {
    throw new InvalidOperationException2("This method must not be called!");
  }

  /**
   * Each byte is scaled to 0 to 1 (255 gives 1.0), and toRGB returns red, green and blue in 0 to
   * 1. Each is multiplied by 255 and truncated, so 0.999 becomes 254, not 255.
   */
  @Override
  protected int readPixel(ByteStream stream) {
    // read CMYK bytes
    float c = (stream.read() & 0xFF) / 255.0f;
    float m = (stream.read() & 0xFF) / 255.0f;
    float y = (stream.read() & 0xFF) / 255.0f;
    float k = (stream.read() & 0xFF) / 255.0f;
    
    // convert to RGB
    float[] rgb = colorSpace.toRGB(new float[] { c, m, y, k });
    
    // return ARGB data
    return 0xFF << 24 | (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
  }
}
