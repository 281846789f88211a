/*
 * Copies a rectangular region of a 4-byte-per-pixel raster into a caller's byte array while
 * rotating each pixel's bytes, so source bytes s0 s1 s2 s3 land as s1 s2 s3 s0. fillBytes drives
 * the copy, either in one pass or row by row, and swapChannels reorders the bytes of each pixel.
 * The per-pixel visitor path of the parent is disabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;

import java.awt.image.DataBufferByte;

public class AbgrToRgbaWriter extends Argb32PixelWriter {
  public AbgrToRgbaWriter(RasterBitmap bitmap, LockInfo lockInfo) {
    super(bitmap, lockInfo);
  }

  @Override
  protected void fillBytes(byte[] bytes) {
    byte[] dataRgba = ((DataBufferByte) getDataBuffer3()).getData();
    // Full-bitmap path without row padding converts every pixel in one call.
    if (left == 0 && top == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight()
        && byteCount == 0) {
      swapChannels(dataRgba, bytes, 0, 0, width * height);
    } else {
      int srcStride = getBitmap().getWidth() * 4;
      int dstStride = width * 4;
      // Start of the region in the source: for a bitmap 10 pixels wide and a region at left 2, top
      // 1, this is 2*4 + 1*40 = 48.
      int srcIndex = left * 4 + top * srcStride;
      int dstIndex = 0;
      for (int i = 0; i < height; ++i) {
        swapChannels(dataRgba, bytes, srcIndex, dstIndex, width);
        srcIndex += srcStride;
        // Each destination row is the packed pixel data followed by byteCount bytes that are
        // skipped and left untouched.
        dstIndex += byteCount + dstStride;
      }
    }
  }

  private void swapChannels(byte[] dataRgba, byte[] bytes, int srcIndex, int dstIndex, int length) {
    for (int i = 0; i < length; i++) {
      bytes[dstIndex] = dataRgba[srcIndex + 1];
      bytes[dstIndex + 1] = dataRgba[srcIndex + 2];
      bytes[dstIndex + 2] = dataRgba[srcIndex + 3];
      bytes[dstIndex + 3] = dataRgba[srcIndex];
      srcIndex += 4;
      dstIndex += 4;
    }
  }

  @Override
  protected DualRegionWalker.PixelVisitor createWriter() {
    throw new InvalidOperationException2("This method must not be called!");
  }
}
