/*
 * Copies a region of 4-byte pixels from a byte buffer into the target image's byte data, rotating
 * each pixel's bytes so that the fourth source byte comes first. When the region is the whole
 * image with no padding, it is done in one pass; otherwise it is done row by row. createWriter is
 * refused with InvalidOperationException2.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.lib.core.media.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.DataBufferByte;

public class EvaluationException extends RenderState {
  
  public EvaluationException(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    // The whole image with no stride padding is converted as one run of pixelFormat * bitDepth
    // pixels.
    if (imageWidth == 0 && imageHeight == 0 && pixelFormat == getImage().getWidth() && bitDepth == getImage().getHeight()
        && stride == 0) {
      copyArgb(bytes, data, 0, 0, pixelFormat * bitDepth);
    } else {
      // convert by rows
      final int imageStride = getImage().getWidth() * 4;
      final int tileStride = pixelFormat * 4;
      // With imageWidth 3 and imageHeight 1 on a width-8 image, the start is 12 + 32 = 44.
      int target = imageWidth * 4 + imageHeight * imageStride;
      int source = 0;
      for (int ln = 0; ln < bitDepth; ln++) {
        // copyArgb counts pixels, so it gets pixelFormat rather than tileStride.
        copyArgb(bytes, data, source, target, pixelFormat);
        
        target += imageStride;
        source += stride;
        source += tileStride;
      }
    }
  }

  /**
   * Source bytes a, b, c, d become d, a, b, c; for example 11 22 33 44 becomes 44 11 22 33. count
   * is a number of pixels, and each pixel advances both offsets by 4.
   */
  private void copyArgb(byte[] src, byte[] dst, int srcOffset, int dstOffset, int count) {
    for (int i = 0;  i < count; i++) {
      // move the fourth byte of each pixel to the front
      dst[dstOffset] = src[srcOffset + 3];
      dst[dstOffset + 1] = src[srcOffset];
      dst[dstOffset + 2] = src[srcOffset + 1];
      dst[dstOffset + 3] = src[srcOffset + 2];
      srcOffset += 4;
      dstOffset += 4;
    }
  }

  @Override
  protected TileIterator.PixelVisitor createWriter() {
    throw new InvalidOperationException2("This method must not be called!");
  }
}
