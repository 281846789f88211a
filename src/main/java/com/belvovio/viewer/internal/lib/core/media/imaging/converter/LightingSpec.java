/*
 * Copies a region of 3-byte pixels unchanged from a byte buffer into the target image's byte data.
 * The copy is one call when the region is the whole image with no padding, and row by row
 * otherwise. readPixel reads the same 3-byte layout into an opaque ARGB int, and createWriter is
 * refused.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.lib.core.media.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class LightingSpec extends TileConverter {
  
  public LightingSpec(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    
    // convert 'rgb'
    BufferedImage image = getImage();
    
    if (imageWidth == 0 && imageHeight == 0 && pixelFormat == image.getWidth() && bitDepth == image.getHeight() && stride == 0) {
      // Copies data.length bytes, so the source buffer must be at least that long.
      System.arraycopy(bytes, 0, data, 0, data.length);
    } else {
      final int imageStride = image.getWidth() * 3;
      final int tileStride = pixelFormat * 3;
      // With imageWidth 2 and imageHeight 1 on a width-10 image, the start is 6 + 30 = 36.
      int target = imageWidth * 3 + imageHeight * imageStride;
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
   * The first byte goes to blue and the third to red, and alpha is fixed at 0xFF.
   */
  @Override
  protected int readPixel(ByteStream stream) {
    // read RGB bytes
    int s0 = stream.read() & 0xFF;
    int s1 = stream.read() & 0xFF;
    int s2 = stream.read() & 0xFF;
       
    // return ARGB data
    return 0xFF << 24 | s2 << 16 | s1 << 8 | s0;
  }
}
