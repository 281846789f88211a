/*
 * Renders 8x8 two-color fill patterns to encoded image bytes and caches them by style and colors.
 * The style selects an eight-byte run in patternTable, and each bit picks the foreground or
 * background color for one pixel. The image is then saved through saveAs with format 5 into a byte
 * array. getCachedPattern builds each key's bytes once under a shared lock and returns that same
 * array to every later caller.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.thirdparty.rendering.dotnet.system.arrays.Strings;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.thirdparty.rendering.dotnet.system.paint.CellType;

import java.util.HashMap;
import java.util.Map;

public class PatternImageCache {
  // Eight bytes per pattern, one byte per pixel row.
  private static final byte[] patternTable = new byte[] {
      0, 0, 0, 0, 0, 0, 0, -1, -128, -128, -128, -128, -128, -128, -128, -128, 1, 2, 4,
      8, 16, 32, 64, -128, -128, 64, 32, 16, 8, 4, 2, 1, -128, -128, -128, -128, -128, -128, -128, -1, -127, 66,
      36, 24, 24, 36, 66, -127, 0, 0, 0, 8, 0, 0, 0, -128, 0, 8, 0, -128, 0, 8, 0, -128, 0, 34, 0, -120, 0, 34, 0,
      -120, 34, -120, 34, -120, 34, -120, 34, -120, 17, -86, 68, -86, 17, -86, 68, -86, 21, -86, 85, -86, 81, -86,
      85, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, -69, 85, -18, 85, -69, 85, -18, -35, 119, -35, 119, -35,
      119, -35, 119, -1, -35, -1, 119, -1, -35, -1, 119, -1, -2, -1, -17, -1, -2, -1, -17, 127, -1, -1, -1, -9,
      -1, -1, -1, 17, 34, 68, -120, 17, 34, 68, -120, -120, 68, 34, 17, -120, 68, 34, 17, -103, 51, 102, -52,
      -103, 51, 102, -52, -103, -52, 102, 51, -103, -52, 102, 51, -125, 7, 14, 28, 56, 112, -32, -63, -63, -32,
      112, 56, 28, 14, 7, -125, -120, -120, -120, -120, -120, -120, -120, -120, 0, 0, 0, -1, 0, 0, 0, -1, 85, 85,
      85, 85, 85, 85, 85, 85, 0, -1, 0, -1, 0, -1, 0, -1, -52, -52, -52, -52, -52, -52, -52, -52, 0, 0, -1, -1, 0,
      0, -1, -1, 0, 0, 17, 34, 68, -120, 0, 0, 0, 0, -120, 68, 34, 17, 0, 0, 0, 0, 0, 15, 0, 0, 0, -16, 8, 8, 8,
      8, -128, -128, -128, -128, 4, 32, 1, 16, 2, 64, 8, -128, -115, 12, -64, -40, 27, 3, 48, -79, 24, 36, 66,
      -127, 24, 36, 66, -127, -64, 37, 24, 0, -64, 37, 24, 0, -127, 66, 36, 24, 8, 4, 2, 1, 8, 8, 8, -1, -128,
      -128, -128, -1, 81, 34, 20, -120, 69, 34, 84, -120, -16, -16, -16, -16, 85, -86, 85, -86, -128, 1, -128, 0,
      16, 8, 16, 0, 0, -128, 0, -128, 0, -128, 0, -86, 0, 34, 0, 8, 0, 34, 0, -128, 1, 1, 2, 12, 48, 72, -124, 3,
      -103, -1, 102, -1, -103, -1, 102, -1, -8, -8, -104, 119, -113, -113, -119, 119, -120, -120, -120, -1, -120,
      -120, -120, -1, -103, 102, 102, -103, -103, 102, 102, -103, 15, 15, 15, 15, -16, -16, -16, -16, 1, -126, 68,
      40, 16, 40, 68, -126, 0, 16, 56, 124, -2, 124, 56, 16
  };

  private static final Map<String, byte[]> bitmapCache = new HashMap<>();
  private static final Object cacheLock = new Object();

  public static byte[] getCachedPattern(CellType colors) {
    String key = cacheKey(colors);
    byte[] cached;

    // The first lookup is locked as well, because HashMap is not safe for a read running alongside
    // a write.
    synchronized (cacheLock) {
      cached = bitmapCache.get(key);
    }

    if (cached == null) {
      // Checks again under the lock, since another thread may have stored the key between the two
      // blocks; building inside the lock means a key is never built twice.
      synchronized (cacheLock) {
        cached = bitmapCache.get(key);
        if (cached == null) {
          cached = buildPattern(colors);
          bitmapCache.put(key, cached);
        }
      }
    }

    return cached;
  }

  private static byte[] buildPattern(CellType colors) {
    byte[] rowData = new byte[8];
    // The style must index a whole eight-byte run inside the table; style 3 copies bytes 24 to 31.
    BaseArray.copyArrayRange(
        BaseArray.wrap(patternTable),
        colors.getStyle() * 8,
        BaseArray.wrap(rowData),
        0,
        8);

    RasterImage2 img = new RasterImage2(8, 8);
    try {
      for (int y = 0; y < 8; ++y) {
        for (int x = 0; x < 8; ++x) {
          // Shift binds tighter than &, so the mask is 128 >> x and the high bit is the leftmost
          // pixel; a row byte of 0x80 sets only x 0. Row y is drawn at 7 - y, so the first byte
          // becomes the bottom row.
          img.setPixel(
              x, 7 - y, (rowData[y] & 255 & 128 >> x) > 0 ? colors.getForeColor() : colors.getBackColor());
        }
      }
      MemoryStream2 ms = new MemoryStream2();
      img.saveAs(ms, 5);
      return ByteEncoder.toByteArray(ms);
    } finally {
      if (img != null) {
        img.dispose();
      }
    }
  }

  private static String cacheKey(CellType elem) {
    int style = elem.getStyle();
    // The key is the style in decimal, followed by the background and foreground ARGB values in
    // hex, with no separators.
    return Strings.format("{0}{1:X}{2:X}",
        new Object[] {style, elem.getBackColor().toArgb(), elem.getForeColor().toArgb()}
    );
  }
}
