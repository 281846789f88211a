/*
 * Writes a region of 4-byte pixels from a byte buffer into the target image's byte data,
 * converting each run through the YCCK color space's rgbToYcckRows. The color space is taken from
 * the source image's color model at construction. When the region is the whole image with no
 * padding, everything is converted in one call; otherwise the region is converted row by row. The
 * per-pixel paths throw InvalidOperationException2.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.lib.core.media.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class AutoShape extends TileConverter {
  
  private YcckColorSpace colorSpace;
  
  public AutoShape(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
    
    // The cast throws ClassCastException when the source image's color space is of another type.
    colorSpace = (YcckColorSpace) src.getBufferedImage().getColorModel().getColorSpace();
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    
    BufferedImage image = getImage();
    
    // This is the whole image with no row padding, so data.length / 4 pixels are converted in a
    // single call.
    if (imageWidth == 0 && imageHeight == 0 && pixelFormat == image.getWidth() && bitDepth == image.getHeight() && stride == 0) {
      colorSpace.rgbToYcckRows(bytes, 0, data, 0, data.length / 4);
    } else {
      final int imageStride = image.getWidth() * 4;
      final int tileStride = pixelFormat * 4;
      // Byte offset of the region's top-left corner: imageWidth 2 and imageHeight 1 on a width-10
      // image give 8 + 40 = 48.
      int target = imageWidth * 4 + imageHeight * imageStride;
      int source = 0;
      for (int ln = 0; ln < bitDepth; ln++) {
        // copy from buffer
        colorSpace.rgbToYcckRows(bytes, source, data, target, tileStride / 4);
        
        target += imageStride;
        // The source skips the stride padding and then the converted row's tileStride bytes.
        source += stride;
        source += tileStride;
      }
    }
  }

  /**
   * Only the row-based processTiles path is supported here.
   */
  @Override
  protected void convertPixels() {
    throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
  }

  @Override
  protected TileIterator.PixelVisitor createWriter() {
    throw new InvalidOperationException2("This method must not be called!");
  }

  @Override
  protected int readPixel(ByteStream stream) {
    throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
  }
}
