/*
 * Reads and writes GIF color tables and data sub-blocks over pixel streams. readPalette turns
 * palSize RGB byte triples into an ArrayColorPalette, and writePalette packs each palette color
 * back into three bytes. readBytes reads an exact number of bytes. writeSubBlocks splits data into
 * length-prefixed chunks of at most 255 bytes and ends them with a zero byte. readApplicationData
 * reverses that in two passes: it first skips over the blocks to total their sizes, then seeks
 * back and copies them into one array.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.engine.core.render.common.arrays.IntArrays;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.engine.core.common.graphics.raster.shared.core.buffers.data.model.primitives.ArrayColorPalette;
import com.belvovio.viewer.internal.imaging.engine.core.common.graphics.raster.shared.core.buffers.data.model.primitives.ColorHelper;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.ColorPalette;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;

/// <summary>
/// A helper class for reading and writing color tables.
/// </summary>
public class GifColorTableWriter
{
    public static ColorPalette readPalette(PixelStream stream, int palSize)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (palSize <= 0)
        {
            throw new NotSupportedException("palSize");
        }

        // Each palette entry takes three bytes in red, green, blue order, so a palSize of 4 needs
        // 12 bytes.
        final int palBytesSize = 3 * palSize;
        int[] colors = IntArrays.newIntArray(palSize);
        byte[] bytes = new byte[palBytesSize];
        // A single read call must fill the whole buffer, and a short read fails instead of being
        // retried.
        if (palBytesSize != stream.read(bytes))
        {
            throw new ValidationException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++)
        {
            // Masking with 0xff turns stored bytes 0x80 to 0xff into 128 to 255 instead of
            // negative values.
            colors[i] = ColorHelper.toRgb(ColorHelper.fromRgb(
                    bytes[3 * i] & 0xff,
                    bytes[3 * i + 1] & 0xff,
                    bytes[3 * i + 2] & 0xff));
        }

        return new ArrayColorPalette(colors);
    }

    public static void writePalette(PixelStream stream, ColorPalette palette)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (palette == null)
        {
            throw new ArgumentNullException("palette");
        }

        int[] colors = palette.toArray();
        byte[] bytes = new byte[colors.length * 3];
        int index = 0;
        for (int i = 0; i < colors.length; i++)
        {
            final int color = colors[i];

            // Bits 16 to 23 hold red, 8 to 15 green and 0 to 7 blue, and the top byte is dropped,
            // so 0xFF112233 is written as 0x11, 0x22, 0x33.
            byte r = (byte) (color >> 0x10 & 0xff);
            byte g = (byte) (color >> 8 & 0xff);
            byte b = (byte) (color & 0xff);
            bytes[index++] = r;
            bytes[index++] = g;
            bytes[index++] = b;
        }

        stream.write(bytes);
    }

    public static byte[] readBytes(PixelStream streamContainer, int length)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] bytes = new byte[length];
        // As with the palette, one short read fails the whole call.
        if (streamContainer.read(bytes) != length)
        {
            throw new ValidationException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return bytes;
    }

    public static void writeSubBlocks(byte[] data, Stream2 dest)
    {
        if (data != null)
        {
            for (int i = 0; i < SystemArray.wrapVector(data).getLength(); )
            {
                // For example, 600 bytes are written as blocks of 255, 255 and 90, each preceded
                // by its size byte.
                int blockSize = DoubleMath.min(255, SystemArray.wrapVector(data).getLength() - i);
                dest.writeByte((byte) blockSize);
                dest.write(data, i, blockSize);
                i += blockSize;
            }
        }

        // The zero-size terminator is written even when data is null, so null input produces only
        // this byte.
        dest.writeByte((byte) 0);
    }

    public static byte[] readApplicationData(PixelStream sourceStream)
    {
        return readApplicationData(sourceStream.getStream());
    }

    public static byte[] readApplicationData(Stream2 sourceStream)
    {
        // The starting position is saved so the second pass can come back to the first size byte.
        long pos = sourceStream.position();
        int terminatorOrSize = sourceStream.readByte();
        int size = 0;
        if (terminatorOrSize == -1)
        {
            // End of stream yields a one-byte array holding 0 rather than an exception.
            return new byte[]{0};
        }

        while (terminatorOrSize != 0)
        {
            size += terminatorOrSize;
            // The block payload is skipped, so the next readByte lands on the following size byte.
            sourceStream.seek(terminatorOrSize, 1);
            terminatorOrSize = sourceStream.readByte();
            if (terminatorOrSize == -1)
            {
                return new byte[]{0};
            }
        }

        byte[] data = new byte[size];
        sourceStream.seek(pos, 0);
        for (int totalRead = 0; totalRead < size; )
        {
            int blockSize = sourceStream.readByte();
            // Block sizes must agree with the first pass: a zero size or one larger than the space
            // left means the data does not fit.
            if (blockSize <= 0 || blockSize > size - totalRead)
            {
                throw new ValidationException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            // For blocks of 3 and 2 bytes, size is 5 and the payloads fill offsets 0 and 3.
            int num = sourceStream.read(data, totalRead, blockSize);

            if (num != blockSize)
            {
                throw new ValidationException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            totalRead += blockSize;
        }

        //Read terminator
        sourceStream.readByte();

        // The terminator has been consumed, so the stream now sits just past the sub-block chain.
        return data;
    }
}
