/*
 * Writes a region of packed 4-bit pixels, two per byte, from a byte buffer into the target image's
 * raster. When the region's left offset (imageWidth) is even, every region row starts on a byte
 * boundary, so whole rows are copied as bytes into the data buffer. Otherwise each pixel is read
 * as a nibble through a NibbleStream and set with setSample. mapColor looks up indices in the
 * 16-entry palette.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.NibbleStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;
import com.belvovio.viewer.internal.imaging.bitmap.Palettes;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Writes 4-bit-per-pixel data into the target image.
 */
public class AntiDiagonalPaintContext extends RasterConverter {
  
  public AntiDiagonalPaintContext(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    
    // An even left offset means the region starts on a high nibble, which makes plain byte copies
    // line up.
    if (imageWidth % 2 == 0) {
      copyRows(bytes);
    } else {
      final WritableRaster raster = getRaster4();
      ByteStream stream = createBuffer(bytes);
      RowIterator iterator = new RowIterator(imageWidth, imageHeight, pixelFormat, bitDepth, stream);
      iterator.forEachPixel(new RowIterator.RowVisitor() {
        @Override
        public void visit(int x, int y, int sx, int sy, ByteStream stream) {
          byte s = stream.read();
          raster.setSample(sx, sy, 0, s);
        }
      });
    }
  }
  
  private void copyRows(byte[] bytes) {
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();
    
    // Bytes per image row and per region row, rounded up for odd widths; a width of 5 takes 3
    // bytes.
    final int imageStride = (int) Math.ceil(getImage().getWidth() / 2.0f);
    final int tileStride = (int) Math.ceil(pixelFormat / 2.0f);
    boolean fraction = pixelFormat % 2 != 0;
    // border is true when the region reaches the image's right edge, where the last half-filled
    // byte has no pixel to its right to keep.
    boolean border = imageWidth + pixelFormat >= getImage().getWidth();
    // The left offset halves into bytes. With imageWidth 6 and imageHeight 2 on a width-9 image
    // (imageStride 5), the start is 3 + 10 = 13.
    int target = imageWidth / 2 + imageHeight * imageStride;
    int source = 0;
    for (int ln = 0; ln < bitDepth; ln++) {
      // An odd region width that ends inside the image shares its last byte with the neighbouring
      // pixel, so that byte is merged instead of copied.
      if (fraction && !border) {
        System.arraycopy(bytes, source, data, target, tileStride - 1);
        // Only the high nibble is replaced, so the low nibble, which holds the pixel right of the
        // region, is kept.
        data[target + tileStride - 1] = (byte) ((data[target + tileStride - 1] & 0x0F)
            | (bytes[source + tileStride - 1] & 0xF0));
      } else {
        System.arraycopy(bytes, source, data, target, tileStride);
      }
      
      target += imageStride;
      // The source moves past the row padding (stride) and then past the region row's own bytes.
      source += stride;
      source += tileStride;
    }
  }
  
  @Override
  protected ByteStream createBuffer(byte[] bytes) {
    return new NibbleStream(pixelFormat, stride, bytes);
  }

  @Override
  protected int mapColor(int index) {
    // index must be 0 to 15; any larger value runs past the palette and throws
    // ArrayIndexOutOfBoundsException.
    return Palettes.PALETTE_16[index];
  }
}
