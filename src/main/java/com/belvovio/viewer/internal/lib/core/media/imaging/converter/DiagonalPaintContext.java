/*
 * Supplies the direct-copy path of AdaptiveResampler. A TileIterator walks the region pixel by
 * pixel, pairing an ImageCursor over getImage() with a byte stream over the buffer, and hands each
 * pair to the visitor that the subclass returns from createWriter.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;

public abstract class DiagonalPaintContext extends AdaptiveResampler {
  
  protected DiagonalPaintContext(PixelBitmap src, LockRegion mask) {
    super(src, mask);
  }
  
  @Override
  protected void writeDirect(byte[] bytes) {
    ImageCursor cursor = new ImageCursor(imageWidth, imageHeight, pixelFormat, bitDepth, getImage());
    ByteStream stream = createBuffer(bytes);
    TileIterator iterator = new TileIterator(imageWidth, imageHeight, pixelFormat, bitDepth, cursor, stream);
    iterator.forEachPixel(createWriter());
  }
  
  /**
   * Called once per writeDirect. The visitor fixes the byte layout of each pixel.
   */
  protected abstract TileIterator.PixelVisitor createWriter();
}
