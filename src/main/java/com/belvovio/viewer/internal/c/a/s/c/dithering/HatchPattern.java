/*
 * Builds small 8×8 two-color mask images for hatch brushes and caches the encoded results. A
 * bundled resource of pattern bytes is read once at class load. buildHatchMask takes eight bytes
 * per style from it, paints each pixel with the brush's start or end color and encodes the image.
 * getHatchMask keys the cache by style name and both colors, and guards all cache access with one
 * lock.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.c.a.s.a.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.HatchStyle;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.render.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class HatchPattern {
    /**
     * Pattern rows from the resource, eight bytes per hatch style, indexed by brush.getAngle() *
     * 8.
     */
    private static final byte[] hatchMaskData;
    private final static Dictionary<String, byte[]> maskCache = new Dictionary<String, byte[]>();
    private final static Object cacheLock = new Object();

    static {
        AsyncStream strm = ResourceLoader.getResource("/Aspose/Foundation/Resources/HatchMasks.dat");
        try {
            // The whole stream is read with a single read call into an array of its full length.
            hatchMaskData = new byte[((int) strm.getLength())];
            strm.read(hatchMaskData, 0, hatchMaskData.length);
        } finally {
            if (strm != null) {
                strm.dispose();
            }
        }
    }

    public static byte[] getHatchMask(GradientBrush brush) {
        // Two brushes with the same style and the same two ARGB values share one cached mask.
        String key = buildCacheKey(brush);
        byte[] result = null;
        synchronized (cacheLock) {
            byte[][] dummy = {result};
            maskCache.tryGetValue(key, dummy);
            result = dummy[0];
        }

        // A miss is checked again inside a second locked block, so two threads that both missed do
        // not both build and store the mask; building happens while the lock is held.
        if (result == null) {
            synchronized (cacheLock) {
                byte[][] dummy = {result};
                boolean hasValue = maskCache.tryGetValue(key, dummy);
                result = dummy[0];
                if (!hasValue) {
                    result = buildHatchMask(brush);
                    maskCache.set_Item(key, result);
                }
            }
        }
        return result;
    }

    private static byte[] buildHatchMask(GradientBrush brush) {
        byte[] scanLine = new byte[8];
        // Copies the eight pattern bytes of the brush's style; each byte is one row of the 8×8
        // tile.
        SystemArray.copy(SystemArray.wrap(hatchMaskData), brush.getAngle() * 8, SystemArray.wrap(scanLine), 0, 8);
        RasterImage2 image = new RasterImage2(8, 8);
        try {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    // Bit j of row i, counted from the most significant bit, selects the start
                    // color when set and the end color otherwise; rows are written bottom-up
                    // through 7 - i. Example: a row byte of 0x81 at i = 0 gives pixels 0 and 7 of
                    // the bottom row the start color.
                    image.setPixel(j, 7 - i, ((scanLine[i] & 0xFF) & (0x80 >> j)) > 0
                            ? brush.getStartColor()
                            : brush.getEndColor());
                }
            }

            BufferStream maskStream = new BufferStream();
            image.saveAs(maskStream, 5);
            return PdfStrings.readAllBytes(maskStream);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    private static String buildCacheKey(GradientBrush brush) {
        // The key is the style name followed by the end and start ARGB values in hex, end color
        // first.
        return StringUtil.format("{0}{1:X}{2:X}",
                EnumConverter.nameOf(HatchStyle.class, brush.getAngle()),
                brush.getEndColor().getArgb(),
                brush.getStartColor().getArgb());
    }
}
