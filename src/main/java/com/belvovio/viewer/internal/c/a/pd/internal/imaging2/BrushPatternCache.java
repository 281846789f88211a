/*
 * Turns a hatch brush into encoded 8x8 image bytes and keeps them in a process-wide cache.
 * getPattern builds a text key from the brush style and both colors and looks it up in a static
 * map under a shared lock. On a miss it calls buildPattern, which copies the style's eight row
 * bytes out of the table, paints each bit as the back or fore color into an 8x8 raster, saves that
 * raster to a memory stream and returns the stream's bytes. The map and its lock are static, so
 * every caller shares one cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache class which contains functionality for caching brush patterns.
 */
public class BrushPatternCache {
    // Eight rows of eight bits per pattern, indexed by the brush style.
    private static final byte[] patternTable = new byte[] {
            0, 0, 0, 0, 0, 0, 0, (byte) 0xFF,
            (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80,
            0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80,
            (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01,
            (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0xFF,
            (byte) 0x81, 0x42, 0x24, 0x18, 0x18, 0x24, 0x42, (byte) 0x81,
            0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, (byte) 0x80,
            0x00, 0x08, 0x00, (byte) 0x80, 0x00, 0x08, 0x00, (byte) 0x80,
            0x00, 0x22, 0x00, (byte) 0x88, 0x00, 0x22, 0x00, (byte) 0x88,
            0x22, (byte) 0x88, 0x22, (byte) 0x88, 0x22, (byte) 0x88, 0x22, (byte) 0x88,
            0x11, (byte) 0xAA, 0x44, (byte) 0xAA, 0x11, (byte) 0xAA, 0x44, (byte) 0xAA,
            0x15, (byte) 0xAA, 0x55, (byte) 0xAA, 0x51, (byte) 0xAA, 0x55, (byte) 0xAA,
            0x55, (byte) 0xAA, 0x55, (byte) 0xAA, 0x55, (byte) 0xAA, 0x55, (byte) 0xAA,
            0x55, (byte) 0xBB, 0x55, (byte) 0xEE, 0x55, (byte) 0xBB, 0x55, (byte) 0xEE,
            (byte) 0xDD, 0x77, (byte) 0xDD, 0x77, (byte) 0xDD, 0x77, (byte) 0xDD, 0x77,
            (byte) 0xFF, (byte) 0xDD, (byte) 0xFF, 0x77, (byte) 0xFF, (byte) 0xDD, (byte) 0xFF, 0x77,
            (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xEF, (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xEF,
            0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xF7, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x11, 0x22, 0x44, (byte) 0x88, 0x11, 0x22, 0x44, (byte) 0x88,
            (byte) 0x88, 0x44, 0x22, 0x11, (byte) 0x88, 0x44, 0x22, 0x11,
            (byte) 0x99, 0x33, 0x66, (byte) 0xCC, (byte) 0x99, 0x33, 0x66, (byte) 0xCC,
            (byte) 0x99, (byte) 0xCC, 0x66, 0x33, (byte) 0x99, (byte) 0xCC, 0x66, 0x33,
            (byte) 0x83, 0x07, 0x0E, 0x1C, 0x38, 0x70, (byte) 0xE0, (byte) 0xC1,
            (byte) 0xC1, (byte) 0xE0, 0x70, 0x38, 0x1C, 0x0E, 0x07, (byte) 0x83,
            (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88,
            0x00, 0x00, 0x00, (byte) 0xFF, 0x00, 0x00, 0x00, (byte) 0xFF,
            0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
            0x00, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00, (byte) 0xFF,
            (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC,
            0x00, 0x00, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF,
            0x00, 0x00, 0x11, 0x22, 0x44, (byte) 0x88, 0x00, 0x00,
            0x00, 0x00, (byte) 0x88, 0x44, 0x22, 0x11, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00, (byte) 0xF0,
            0x08, 0x08, 0x08, 0x08, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80,
            0x04, 0x20, 0x01, 0x10, 0x02, 0x40, 0x08, (byte) 0x80,
            (byte) 0x8D, 0x0C, (byte) 0xC0, (byte) 0xD8, 0x1B, 0x03, 0x30, (byte) 0xB1,
            0x18, 0x24, 0x42, (byte) 0x81, 0x18, 0x24, 0x42, (byte) 0x81,
            (byte) 0xC0, 0x25, 0x18, 0x00, (byte) 0xC0, 0x25, 0x18, 0x00,
            (byte) 0x81, 0x42, 0x24, 0x18, 0x08, 0x04, 0x02, 0x01,
            0x08, 0x08, 0x08, (byte) 0xFF, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0xFF,
            0x51, 0x22, 0x14, (byte) 0x88, 0x45, 0x22, 0x54, (byte) 0x88,
            (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, 0x55, (byte) 0xAA, 0x55, (byte) 0xAA,
            (byte) 0x80, 0x01, (byte) 0x80, 0x00, 0x10, 0x08, 0x10, 0x00,
            0x00, (byte) 0x80, 0x00, (byte) 0x80, 0x00, (byte) 0x80, 0x00, (byte) 0xAA,
            0x00, 0x22, 0x00, 0x08, 0x00, 0x22, 0x00, (byte) 0x80,
            0x01, 0x01, 0x02, 0x0C, 0x30, 0x48, (byte) 0x84, 0x03,
            (byte) 0x99, (byte) 0xFF, 0x66, (byte) 0xFF, (byte) 0x99, (byte) 0xFF, 0x66, (byte) 0xFF,
            (byte) 0xF8, (byte) 0xF8, (byte) 0x98, 0x77, (byte) 0x8F, (byte) 0x8F, (byte) 0x89, 0x77,
            (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0xFF, (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0xFF,
            (byte) 0x99, 0x66, 0x66, (byte) 0x99, (byte) 0x99, 0x66, 0x66, (byte) 0x99,
            0x0F, 0x0F, 0x0F, 0x0F, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0,
            0x01, (byte) 0x82, 0x44, 0x28, 0x10, 0x28, 0x44, (byte) 0x82,
            0x00, 0x10, 0x38, 0x7C, (byte) 0xFE, 0x7C, 0x38, 0x10,
    };
    /**
     * Keyed by cacheKey's text; entries are added and never removed here, so one array per
     * distinct style and color pair stays for the life of the class.
     */
    private static final Map<String, byte[]> patternCache = new HashMap<String, byte[]>();
    /**
     * Guards every read and write of patternCache, because a plain HashMap is not safe for
     * concurrent use.
     */
    private static final Object cacheLock = new Object();

    /**
     * The pattern size.
     */
    public static final int patternSize = 8;

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private BrushPatternCache() {
    }

    /**
     * Retrieves pattern data associated with the specified brush from the cache.
     * If the pattern is not in the cache, generate and add it.
     *
     * @param brush The brush
     * @return The brush pattern
     */
    public static byte[] getPattern(HatchBrush2 brush) {
        byte[] pattern;
        // The key is built outside the lock because it depends only on the brush.
        String key = cacheKey(brush);
        synchronized (cacheLock) {
            // The first lookup holds the lock only for the get, so a cache hit never waits on a
            // pattern being built.
            pattern = patternCache.get(key);
        }
        if (pattern == null) {
            // Another thread may have stored the same key between the two locked blocks, so the
            // map is checked again before building.
            synchronized (cacheLock) {
                byte[] pattern2 = patternCache.get(key);
                if (pattern2 != null) {
                    pattern = pattern2;
                } else {
                    // The build runs while holding the lock, so a given key is built at most once,
                    // but other callers wait until it finishes.
                    byte[] pattern3 = buildPattern(brush);
                    patternCache.put(key, pattern3);
                    pattern = pattern3;
                }
            }
        }
        // The same array object goes to every caller with this key, so it must be treated as
        // read-only.
        return pattern;
    }

    private static byte[] buildPattern(HatchBrush2 brush) {
        // Row y of the pattern is the byte at table index style * 8 + y; the style must fall on a
        // full eight-byte row of the table.
        byte[] patternData = new byte[patternSize];
        ArrayUtil.copy(ArrayUtil.wrap(patternTable), brush.getStyle() * patternSize,
                ArrayUtil.wrap(patternData), 0, patternSize);
        RasterImage2 bm = new RasterImage2(patternSize, patternSize);
        try {
            for (int y = 0; y < patternSize; y++) {
                byte row = patternData[y];
                for (int x = 0; x < patternSize; x++) {
                    // Row y is drawn at bitmap row 7 - y, so the table rows are laid out bottom to
                    // top. Bit 0x80 >> x sets column x, leftmost first; a set bit takes the back
                    // color and a clear bit the fore color. For row byte 0x80, column 0 gets the
                    // back color and columns 1 to 7 get the fore color.
                    bm.setPixel(x, (patternSize - 1) - y, (row & 0xFF & (0x80 >> x)) > 0 ? brush.getBackColor() : brush.getForeColor());
                }
            }
            MemoryStream2 stream = new MemoryStream2();
            // The result is the encoded image that saveWithFormat writes, not the eight raw row
            // bytes.
            bm.saveWithFormat(stream, 5);
            return TextUtils.toByteArray(stream);
        } finally {
            // The raster is disposed even when painting or saving throws, and the bytes have
            // already been copied out of the stream.
            if (bm != null) {
                bm.dispose();
            }
        }
    }

    private static String cacheKey(HatchBrush2 brush) {
        // Joins the style in decimal and the two ARGB values in hex with no separator; for style 2
        // with ARGB values 0x1A and 0x2B the key is 21A2B.
        return StringHelper.format("{0}{1:X}{2:X}", new Object[] {Integer.valueOf(brush.getStyle()),
                Integer.valueOf(brush.getForeColor().toArgb()), Integer.valueOf(brush.getBackColor().toArgb())});
    }
}
