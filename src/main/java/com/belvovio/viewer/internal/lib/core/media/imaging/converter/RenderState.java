/*
 * Turns 4-byte pixels into ARGB ints, with the first byte lowest, so bytes 0x10, 0x20, 0x30, 0x40
 * give 0x40302010. The writer sends that int to the image cursor. readPixel builds the same int
 * but forces alpha to 0xFF when getHeight13() is 139273.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

public class RenderState extends TileConverter {
  
  public RenderState(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }

  @Override
  protected TileIterator.PixelVisitor createWriter() {
    return new TileIterator.PixelVisitor() {
      @Override
      public void visit(ImageCursor cursor, ByteStream stream) {
        // read ARGB bytes
        int s0 = stream.read() & 0xFF;
        int s1 = stream.read() & 0xFF;
        int s2 = stream.read() & 0xFF;
        int s3 = stream.read() & 0xFF;
        
        // compose pixel data
        int pixel = s3 << 24 | s2 << 16 | s1 << 8 | s0;
        
        // write to target
        cursor.write(pixel);
      }
    };
  }

  @Override
  protected int readPixel(ByteStream stream) {
    // read RGB bytes
    int s0 = stream.read() & 0xFF;
    int s1 = stream.read() & 0xFF;
    int s2 = stream.read() & 0xFF;
    
    // read alpha
    int s3 = stream.read() & 0xFF;
    // The fourth byte is still read for this format code, which keeps the stream aligned, but it
    // is replaced with opaque alpha.
    if (getHeight13() == 139273) {
      // alpha is not available
      s3 = 0xFF;
    }
    
    // return ARGB data
    return s3 << 24 | s2 << 16 | s1 << 8 | s0;
  }
}
