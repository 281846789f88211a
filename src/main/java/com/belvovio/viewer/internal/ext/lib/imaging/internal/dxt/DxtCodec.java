/*
 * Sends pixel data to the block codec for compression or decompression when the compression code
 * is the one supported value, and sizes the compressed buffer. getDataSize and the codec agree on
 * 8 bytes per block over the same block grid, so rawData should be sized with getDataSize for the
 * same dimensions. Any other code is rejected with a NotSupportedException that names the
 * compression through EnumUtils.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.bitmap.header.Compression;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks.DiagonalPaintContext;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks.DxtImageCodec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class DxtCodec
{
    public static boolean isSupported(long compression)
    {
        // FourCC "DXT1"
        return (compression == 827611204L);
    }

    public static int getDataSize(int width, int height)
    {
        // Block counts come from the same DiagonalPaintContext helper the codec loops over. For
        // example, if it yields 3 across and 2 down, the result is 3*2*8 = 48 bytes.
        int blockWidth = DiagonalPaintContext.getBlockCount(width);
        int blockHeight = DiagonalPaintContext.getBlockCount(height);
        // 8 bytes per 4x4 block
        return blockWidth * blockHeight * 8;
    }

    public static void compress(long compression, int[] pixels, byte[] rawData, Rectangle2 area)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }

        if (compression == 827611204L)
        {
            DxtImageCodec.encode(pixels, rawData, area);
            return;
        }

        // Reached for any code other than the one isSupported accepts.
        throw new NotSupportedException(StringHelper.format("Compression {0} is not supported", new Object[]{EnumUtils.toString(Compression.class, compression)}));
    }

    public static void decompress(long compression, int[] pixels, byte[] rawData, Rectangle2 area)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }

        if (compression == 827611204L)
        {
            DxtImageCodec.decode(pixels, rawData, area.copy());
            return;
        }

        throw new NotSupportedException(StringHelper.format("Compression {0} is not supported", new Object[]{EnumUtils.toString(Compression.class, compression)}));
    }

    private DxtCodec()
    {
    }
}
