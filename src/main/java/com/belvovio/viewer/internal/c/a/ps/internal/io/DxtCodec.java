/*
 * Checks the compression code and forwards to the block codec, and also sizes the raw buffer. Only
 * the DXT1 code is accepted; any other value raises NotSupportedException, naming the code through
 * CompressionType. rawData must hold at least getDataSize(width, height) bytes, because the
 * decoder reads eight bytes for every block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.io;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.formats.compression.CompressionType;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dxt.BlockGeometry;
import com.belvovio.viewer.internal.c.a.ps.internal.dxt.DxtBlockCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.dxt.DxtConstants;

public final class DxtCodec
{
    // 827611204 is the little-endian FourCC "DXT1"
    public static boolean isSupportedCompression(long compression)
    {
        // The code is compared as a long against the exact 32-bit value, so a sign-extended
        // negative form never matches.
        return compression == 827611204L;
    }

    public static int getDataSize(int width, int height)
    {
        // Example: a 10x6 image needs 3 * 2 blocks of 8 bytes, 48 bytes in total.
        return BlockGeometry.getBlockCount(width) * BlockGeometry.getBlockCount(height) * DxtConstants.BYTES_PER_BLOCK;
    }

    public static void compress(long compression, int[] pixels, byte[] rawData, Rectangle2 rectangle)
    {
        // Null arrays are rejected before the code is checked, so a null argument is reported
        // ahead of an unsupported code.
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
            DxtBlockCodec.compress(pixels, rawData, rectangle);
        }
        else
        {
            throw new NotSupportedException(StringFormatter.format("Compression {0} is not supported", new Object[] { EnumNames.toString(CompressionType.class, compression) }));
        }
    }

    public static void decompress(long compression, int[] pixels, byte[] rawData, Rectangle2 rectangle)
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
            // The rectangle is copied here and copied again inside DxtBlockCodec.decompress.
            DxtBlockCodec.decompress(pixels, rawData, rectangle.copy());
        }
        else
        {
            throw new NotSupportedException(StringFormatter.format("Compression {0} is not supported", new Object[] { EnumNames.toString(CompressionType.class, compression) }));
        }
    }

    private DxtCodec()
    {
    }
}
