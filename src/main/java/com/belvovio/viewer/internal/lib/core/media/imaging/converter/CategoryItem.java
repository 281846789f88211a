/*
 * Decodes pixels of six bytes, three 16-bit channels stored low byte first. createWriter passes
 * the raw 16-bit values to the cursor in reverse channel order. readPixel instead narrows each
 * channel to 8 bits through ImageConverter.convert and packs them into an opaque ARGB int.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.lib.core.media.imaging.conversion.ImageConverter;

/**
 * Handles pixels of three 16-bit channels.
 */
public class CategoryItem extends TileConverter {
  
  public CategoryItem(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected TileIterator.PixelVisitor createWriter() {
    return new TileIterator.PixelVisitor() {
      @Override
      public void visit(ImageCursor cursor, ByteStream stream) {
        // read 16-bit channel bytes
        int y0 = stream.read() & 0xFF;
        int y1 = stream.read() & 0xFF;
        int c0 = stream.read() & 0xFF;
        int c1 = stream.read() & 0xFF;
        int cc0 = stream.read() & 0xFF;
        int cc1 = stream.read() & 0xFF;
        
        // compose pixel data
        int cc = cc1 << 8 | cc0;
        // The low byte comes first in the stream, so bytes 0x34 then 0x12 give 0x1234.
        int ci = c1 << 8 | c0;
        int yi = y1 << 8 | y0;
        
        // write to target
        cursor.write(cc);
        cursor.write(ci);
        cursor.write(yi);
      }
    };
  }

  /**
   * Uses the same six-byte layout as the writer. The first channel lands in the blue byte and the
   * third in red, and alpha is always 0xFF.
   */
  @Override
  protected int readPixel(ByteStream stream) {
    // read 16-bit channel bytes
    int y0 = stream.read() & 0xFF;
    int y1 = stream.read() & 0xFF;
    int c0 = stream.read() & 0xFF;
    int c1 = stream.read() & 0xFF;
    int cc0 = stream.read() & 0xFF;
    int cc1 = stream.read() & 0xFF;
    
    // compose pixel data
    int yi = ImageConverter.convert(y1 << 8 | y0) & 0xFF;
    int ci = ImageConverter.convert(c1 << 8 | c0) & 0xFF;
    int cc = ImageConverter.convert(cc1 << 8 | cc0) & 0xFF;
    
    // return ARGB data
    return 0xFF << 24 | cc << 16 | ci << 8 | yi;
  }
}
