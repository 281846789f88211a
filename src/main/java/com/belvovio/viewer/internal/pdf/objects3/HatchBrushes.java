/*
 * Turns a shading's hatch style and two colours into an encoded 8x8 bitmap. It uses per-style bit
 * masks that are read once from a bundled resource. The encoded bytes are cached for each
 * combination of style and colours, and every caller gets the same cached array.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.thirdparty.documents.visio.rendering.platform.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.thirdparty.documents.visio.rendering.platform.Platform;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.MessageFormatter;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.ByteBuffer2;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.ByteSource;

import java.util.HashMap;

class HatchBrushes
{
  private static final byte[] hatchMaskData;
  private static final HashMap patternCache = new HashMap();
  private static final Object cacheLock = new Object();

  static {
    // The whole mask resource is read into memory when the class loads. Any failure is rethrown
    // unchecked, so the class then fails to initialise.
    try {
      ByteSource source = Platform.getResourceStream("Aspose.Diagram.HatchMasks.dat");
      try {
        hatchMaskData = new byte[(int)source.getLength()];
        source.read(hatchMaskData, 0, hatchMaskData.length);
      } finally {
        if (source != null)
          source.close();
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static byte[] getPattern(GradientShading shading) throws Exception {
    String key = patternKey(shading);
    byte[] pattern;
    synchronized (cacheLock) {
      pattern = (byte[])patternCache.get(key);
    }
    // On a miss the lookup is repeated and the pattern is rendered while holding the lock, so each
    // key is rendered only once even under concurrent calls.
    if (pattern == null) {
      synchronized (cacheLock) {
        pattern = (byte[])patternCache.get(key);
        if (pattern == null) {
          pattern = renderPattern(shading);
          patternCache.put(key, pattern);
        }
      }
    }
    return pattern;
  }

  private static byte[] renderPattern(GradientShading shading) throws Exception {
    // each hatch style is an 8x8 bit mask, one byte per row
    byte[] mask = new byte[8];
    // Style n takes bytes n*8 through n*8+7 of the mask data.
    System.arraycopy(hatchMaskData, shading.getHatchStyle() * 8, mask, 0, 8);

    AntiDiagonalPaintContext bitmap = new AntiDiagonalPaintContext(8, 8);
    try {
      // Column j tests bit 7-j of the row byte (128 >> j), and row i is drawn at y = 7 - i, so the
      // first mask byte becomes the bottom row. A row byte of 0x81 paints x=0 and x=7 in the
      // foreground colour.
      for (int i = 0; i < 8; i++)
        for (int j = 0; j < 8; j++)
          bitmap.setPixel(j, 7 - i, (mask[i] & 0xFF & 128 >> j) > 0 ? shading.getForegroundColor() : shading.getBackgroundColor());
      ByteBuffer2 stream = new ByteBuffer2();
      bitmap.save(stream, 5);
      byte[] encoded = PdfHelper.streamToByteArray(stream);
      return encoded;
    }
    finally
    {
      if (bitmap != null)
        bitmap.dispose();
    }
  }

  private static String patternKey(GradientShading shading) {
    // The key combines the style number with both ARGB values, so changing any one of them leads
    // to a separate render.
    return MessageFormatter.format("{0}{1}{2}", new Object[] { Integer.valueOf(shading.getHatchStyle()), Integer.valueOf(shading.getBackgroundColor().toArgb()), Integer.valueOf(shading.getForegroundColor().toArgb()) });
  }
}
