/*
 * Writes a region of 1-bit pixels, eight per byte with the leftmost pixel in the high bit, into
 * the target image's raster. When the region's left offset is a multiple of 8, rows are copied as
 * bytes and the partial last byte is merged. Otherwise each bit is read through a BitStream and
 * set with setSample. mapColor maps index 0 to opaque black and every other index to opaque white.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.BitStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Writes 1-bit-per-pixel data into the target image.
 */
public class Comment2 extends RasterConverter {
  
  /**
   * Both colors are computed once and shared by every instance.
   */
  private static final int BLACK = ArgbColor.fromArgb(0xFF, 0x00, 0x00, 0x00).getArgb();
  private static final int WHITE = ArgbColor.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).getArgb();
  
  public Comment2(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected void processTiles() {
    final byte[] bytes = getBytes();
    // Byte copying works only when imageWidth, the region's left offset, falls on a byte boundary.
    if (imageWidth % 8 == 0) {
      copyRows(bytes);
    } else {
      final WritableRaster raster = getRaster4();
      ByteStream stream = createBuffer(bytes);
      RowIterator iterator = new RowIterator(imageWidth, imageHeight, pixelFormat, bitDepth, stream);
      iterator.forEachPixel(new RowIterator.RowVisitor() {
        @Override
        public void visit(int x, int y, int sx, int sy, ByteStream stream) {
          byte sample = stream.read();
          raster.setSample(sx, sy, 0, sample);
        }
      });
    }
  }

  private void copyRows(byte[] bytes) {
    final byte[] data = ((DataBufferByte) getDataBuffer4()).getData();

    // Bytes per row, rounded up; a width of 10 takes 2 bytes.
    final int imageStride = (int) Math.ceil(getImage().getWidth() / 8.0f);
    final int tileStride = (int) Math.ceil(pixelFormat / 8.0f);
    final int tileRest = pixelFormat % 8;
    // With imageWidth 16 and imageHeight 3 on a width-20 image (imageStride 3), the start is 2 + 9
    // = 11.
    int target = imageWidth / 8 + imageHeight * imageStride;
    int source = 0;
    for (int ln = 0; ln < bitDepth; ln++) {
      // A region width that fills whole bytes copies each row in one call.
      if (tileRest == 0) {
        System.arraycopy(bytes, source, data, target, tileStride);
      } else {
        System.arraycopy(bytes, source, data, target, tileStride - 1);
        // Takes only the leading tileRest bits of the last partial byte and keeps the rest of
        // the target byte. With pixelFormat 10, tileRest is 2 and the mask is 0xC0.
        data[target + tileStride - 1] = (byte) (bytes[source + tileStride - 1] & (0xFF << 8 - tileRest) & 0xFF
            | data[target + tileStride - 1] & 0xFF >> tileRest);
      }

      target += imageStride;
      // The source skips the stride padding and then the row's tileStride bytes.
      source += stride;
      source += tileStride;
    }
  }
  
  @Override
  protected ByteStream createBuffer(byte[] bytes) {
    return new BitStream(pixelFormat, stride, bytes);
  }

  @Override
  protected int mapColor(int index) {
    // Any nonzero index, not only 1, maps to white.
    return index == 0 ? BLACK : WHITE;
  }
}
