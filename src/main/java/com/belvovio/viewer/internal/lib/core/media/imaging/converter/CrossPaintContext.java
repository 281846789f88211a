/*
 * Copies a region of 8-bit indexed pixels, one byte each, row by row from a byte buffer into the
 * target image's byte data. mapColor resolves indices through the extended palette.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.imaging.bitmap.Palettes;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CrossPaintContext extends RasterConverter {
  
  public CrossPaintContext(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    
    BufferedImage image = getImage();
    
    // convert by rows
    final int imageStride = image.getWidth();
    final int tileStride = pixelFormat;
    // Offset of the region's top-left byte: imageWidth 4 and imageHeight 2 on a width-100 image
    // give 204.
    int target = imageWidth + imageHeight * imageStride;
    int source = 0;
    for (int ln = 0; ln < bitDepth; ln++) {
      // copy from buffer
      System.arraycopy(bytes, source, data, target, tileStride);
      
      target += imageStride;
      source += stride;
      // Source rows are pixelFormat bytes long, with stride bytes of padding between them.
      source += tileStride;
    }
  }

  @Override
  protected int mapColor(int index) {
    // The & 0xFF turns a negative value such as -1 into 255, so lookups stay within 0 to 255.
    return Palettes.PALETTE_EXTENDED[index & 0xFF];
  }
}
