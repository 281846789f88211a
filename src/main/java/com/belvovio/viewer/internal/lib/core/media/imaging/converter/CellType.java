/*
 * Decodes 8-byte pixels of four 16-bit channels, each stored low byte first, into an ARGB int. The
 * first three channels are narrowed through ImageConverter.convert, and the last byte pair becomes
 * alpha through the inherited quantize.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.lib.core.media.imaging.conversion.ImageConverter;

public class CellType extends PackedConverter {
  
  public CellType(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  @Override
  protected int readPixel(ByteStream stream) {
    // read 16-bit channel bytes
    int s0 = stream.read() & 0xFF;
    int s1 = stream.read() & 0xFF;
    int s2 = stream.read() & 0xFF;
    int s3 = stream.read() & 0xFF;
    int s4 = stream.read() & 0xFF;
    int s5 = stream.read() & 0xFF;
    int s6 = stream.read() & 0xFF;           // alpha low byte
    int s7 = stream.read() & 0xFF;           // alpha high byte
    
    // compose pixel data
    int i0 = s1 << 8 | s0;
    int i1 = s3 << 8 | s2;
    int i2 = s5 << 8 | s4;
    
    // Only the low 8 bits of each converted value are kept.
    i0 = ImageConverter.convert(i0) & 0xFF;
    i1 = ImageConverter.convert(i1) & 0xFF;
    i2 = ImageConverter.convert(i2) & 0xFF;
    
    // return ARGB data
    return quantize(s6, s7) << 24 | i2 << 16 | i1 << 8 | i0;
  }
}
