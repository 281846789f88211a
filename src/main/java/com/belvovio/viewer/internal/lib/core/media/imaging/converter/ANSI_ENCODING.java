package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.lib.core.media.imaging.conversion.ImageConverter;

/**
 * Converts pixels of four 16-bit channels with alpha to ARGB.
 */
public class ANSI_ENCODING extends PackedConverter {
  
  public ANSI_ENCODING(PixelBitmap src, LockRegion mask, RasterImage2 target) {
    super(src, mask, target);
  }
  
  /**
   * Channels arrive as blue, green, red, then alpha, each 16-bit little-endian.
   */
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
    
    // the last two bytes hold the transparency
    int transparency = quantize(s6, s7);
    int alpha;
    int red;
    int packed = 0;
    int green = 0;
    int blue = 0;
    
    // Each channel first tries a conversion combined with the alpha bytes. If that throws
    // IllegalStateException, the channel is converted alone and divided by the quantized alpha, so
    // 64 with transparency 128 gives 64 * 255 / 128 = 127. A transparency of 0 skips the division.
    try {
      // compose pixel data (ARGB)
      packed = ImageConverter.convert((long) (s7 << 24 | s6 << 16 | s5 << 8 | s4));
      // alpha comes from bits 8..15 of this result, but any later fallback replaces it with
      // transparency.
      alpha = packed >> 8 & 0xFF;
      red = packed & 0xFF;
    } catch (IllegalStateException e) {
      // compose pixel data
      alpha = transparency;
      red = ImageConverter.convert((s5 << 8) | s4) & 0xFF;
      if (transparency != 0)
        red = red * 255 / transparency;
    }
    
    try {
      // compose pixel data (ARGB)
      green = ImageConverter.convert((long) (s7 << 24 | s6 << 16 | s3 << 8 | s2)) & 0xFF;
    } catch (IllegalStateException e) {
      // compose pixel data
      alpha = transparency;
      green = ImageConverter.convert((s3 << 8) | s2) & 0xFF;
      if (transparency != 0)
        green = green * 255 / transparency;
    }
    
    try {
      // compose pixel data (ARGB)
      blue = ImageConverter.convert((long) (s7 << 24 | s6 << 16 | s1 << 8 | s0)) & 0xFF;
    } catch (IllegalStateException e) {
      // compose pixel data
      alpha = transparency;
      blue = ImageConverter.convert((s1 << 8) | s0) & 0xFF;
      if (transparency != 0)
        blue = blue * 255 / transparency;
    }
    
    return alpha << 24 | red << 16 | green << 8 | blue;
  }
}
