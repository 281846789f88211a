/*
 * Shared read path for lock-time pixel readers. It validates the requested format and allocates
 * stride * height bytes. When source and target formats match, the bytes are filled straight from
 * the bitmap's raster; otherwise they come from ARGB ints obtained through getRGB. Subclasses
 * supply the two fill methods, and the result is wrapped in RasterData with offset 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelReader;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelConverter;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public abstract class RasterConverter extends PixelConverter implements PixelReader {

  protected RasterConverter(Bitmap2 source, PixelFormat2 options) {
    super(source, options);
  }

  @Override
  public RasterData read(boolean skipImageData) {
    checkFormat();
    // The buffer is allocated even when skipImageData is true, so the caller still gets a
    // full-size, zeroed buffer.
    final byte[] data = new byte[stride * height];
    if (!skipImageData) {
      int sourceFormat = getSourceFormat();
      int targetFormat = getTargetFormat();
      if (sourceFormat == targetFormat) {
        fillFromRaster(data);
      } else {
        // With scansize width, the array has width * height entries, and row r starts at r *
        // width.
        int[] pixels = getBitmap().getRGB(left, top, width, height, null, 0, width);
        fillFromPixels(pixels, data);
      }
    }
    return new RasterData(width, height, getTargetFormat(), stride, 0, data);
  }

  protected abstract void fillFromPixels(int[] pixels, byte[] data);

  protected abstract void fillFromRaster(byte[] data);

  /**
   * Runs before allocation, so a rejected format throws ArgumentException before anything is read.
   */
  protected void checkFormat() {
    int targetPixelFormat = getTargetFormat();
    if (targetPixelFormat == 1052676) {
      if (getSourceFormat() != 1052676) {
        // For this target format, a differing source is rejected only when the target type has its
        // alpha bit set.
        if (hasAlpha(getTargetType())) {
          throw new ArgumentException("Parameter 'format' is not valid");
        }
      }
    }
    // Target type 4 is rejected whatever the format.
    if (getTargetType() == 4) {
      throw new ArgumentException("Parameter 'format' is not valid");
    }
    // target formats that cannot be read into raster data
    if (targetPixelFormat == 131072
        || targetPixelFormat == 2097152
        || targetPixelFormat == 262144
        || targetPixelFormat == 0
        || targetPixelFormat == 1048576
        || targetPixelFormat == 65536
        || targetPixelFormat == 15
        || targetPixelFormat == 524288) {
      throw new ArgumentException("Parameter 'format' is not valid");
    }
  }
}
