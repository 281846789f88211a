/*
 * Turns a hatch brush into the bytes of an 8 by 8 pattern image and caches them. A mask table
 * loaded from a resource at class load holds 8 bytes per hatch style. On a cache miss, getPattern
 * has renderPattern paint the image from the style's mask rows and the brush colours, then stores
 * the bytes under a key built from the style and both ARGB values. The cache and its lock are
 * static and shared by all callers.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.core.shared.platform.framework.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class HatchBrushes
{
    private static final Object cacheLock;
    private static final byte[] hatchMasks;
    private static final AttributeMap patternCache;

    static
    {
        patternCache = new AttributeMap();
        cacheLock = new Object();
        // The whole resource is read into hatchMasks, and the stream is disposed even if reading
        // fails.
        OutputSink res = FontDirectories.openResource("Aspose.Resources.HatchMasks.dat");
        try
        {
            hatchMasks = new byte[(int) res.getLength()];
            res.read(hatchMasks, 0, hatchMasks.length);
        }
        finally
        {
            res.dispose();
        }
    }

    public static byte[] getPattern(HatchBrush2 brush)
    {
        String key = patternKey(brush);
        byte[] pattern;
        // The first lookup is a quick check. On a miss, the second lookup under the lock finds a
        // pattern that another thread stored in between. Because rendering happens inside the
        // lock, a key is not rendered twice.
        synchronized (cacheLock)
        {
            pattern = TypeHelper.castTo(patternCache.get(key), byte[].class);
        }

        if (pattern == null)
        {
            synchronized (cacheLock)
            {
                pattern = TypeHelper.castTo(patternCache.get(key), byte[].class);
                if (pattern == null)
                {
                    pattern = renderPattern(brush);
                    patternCache.set(key, pattern);
                }
            }
        }

        return pattern;
    }

    private static byte[] renderPattern(HatchBrush2 brush)
    {
        byte[] row_data = new byte[8];
        // Style n takes mask bytes n*8 to n*8+7, one byte per row. A style past the end of the
        // table makes arraycopy throw.
        System.arraycopy(hatchMasks, brush.getHatchStyle() * 8, row_data, 0, 8);

        RasterImage2 image = new RasterImage2(8, 8);
        try
        {
            Color2 foreground = brush.getForegroundColor();
            Color2 background = brush.getBackgroundColor();

            for (int y = 0; y < 8; y++)
            {
                for (int x = 0; x < 8; x++)
                {
                    // >> binds tighter than &, so this tests bit (7 - x) of the row byte: x = 0 is
                    // the top bit, 128. Rows are written at 7 - y, so mask row 0 lands at the
                    // bottom of the image.
                    Color2 color = (row_data[y] & 0xFF & 128 >> x) > 0 ? foreground : background;
                    image.setPixel(x, 7 - y, color);
                }
            }

            ByteStream stream = new ByteStream();
            image.save(stream, 4);
            return StreamUtils.readStreamFully(stream);
        }
        finally
        {
            image.dispose();
        }
    }

    private static String patternKey(HatchBrush2 brush)
    {
        return Strings.format("{0}{1:X}{2:X}",
                new Object[]{Integer.valueOf(brush.getHatchStyle()), Integer.valueOf(brush.getBackgroundColor().toArgb()),
                        Integer.valueOf(brush.getForegroundColor().toArgb())});
    }
}
