/*
 * Static helpers that move GIF block data between byte arrays and streams. They handle palettes
 * stored as three bytes per entry, reads of an exact length, and data split into length-prefixed
 * sub-blocks that end with a zero byte. The SubStream overloads of the sub-block methods work on
 * the SubStream's base stream. readSubBlocks expects the stream to sit on the first length byte
 * and leaves it just past the terminator, which writeSubBlocks always emits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.bytes.RasterUtil;
import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.colors.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class GifBlockUtils
{
    /**
     * Each palette entry takes one red, one green and one blue byte, in that order, with no alpha.
     */
    private final static int bytesPerPaletteEntry = 3;

    public static ColorPalette2 readPalette(SubStream stream, int palSize)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (palSize <= 0)
        {
            throw new NotSupportedException("palSize");
        }

        // A 256-colour palette, for example, needs 768 bytes; a short read throws instead of
        // returning a partial palette.
        final int palBufferLength = bytesPerPaletteEntry * palSize;
        final int[] palColors = ArrayUtils.newIntArray(palSize);
        final byte[] palBuffer = new byte[palBufferLength];
        if (palBufferLength != stream.readInto(palBuffer))
        {
            throw new StreamReadException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++)
        {
            // Each byte is masked with 0xff so values above 127 stay positive (byte -1 becomes
            // 255) before the entry is built from its red, green and blue parts.
            palColors[i] = RasterUtil.toColor(RasterUtil.colorFromRgb(palBuffer[bytesPerPaletteEntry * i] & 0xff, palBuffer[bytesPerPaletteEntry * i + 1] & 0xff, palBuffer[bytesPerPaletteEntry * i + 2] & 0xff));
        }

        return new IndexedPalette(palColors);
    }

    public static void writePalette(SubStream stream, ColorPalette2 palette)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (palette == null)
        {
            throw new ArgumentNullException("palette");
        }

        final int[] palColors = palette.getEntries();
        byte r, g, b;

        final byte[] bytes = new byte[palColors.length * 3];
        int index = 0;
        // Each int entry is split into red (bits 16-23), green (bits 8-15) and blue (bits 0-7),
        // and any higher bits are dropped. The output is three bytes per entry and goes to the
        // stream in one call.
        for (int i = 0; i < palColors.length; i++)
        {
            r = (byte) (palColors[i] >> 16 & 0xFF);
            g = (byte) (palColors[i] >> 8 & 0xFF);
            b = (byte) (palColors[i] & 0xFF);

            bytes[index++] = r;
            bytes[index++] = g;
            bytes[index++] = b;
        }

        stream.writeBytes(bytes);
    }

    public static byte[] readBytes(SubStream streamContainer, int count)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] bytes = new byte[count];

        // A short read throws rather than returning a partly filled array.
        if (streamContainer.readInto(bytes) != count)
        {
            throw new StreamReadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return bytes;
    }

    public static void writeSubBlocks(byte[] data, SubStream streamContainer)
    {
        writeSubBlocks(data, streamContainer.getBaseStream());
    }

    public static void writeSubBlocks(byte[] data, Stream2 stream)
    {
        if (data != null)
        {
            int offset = 0;
            // Data is cut into chunks of at most 255 bytes because each chunk length must fit in
            // one prefix byte; 600 bytes, for example, give chunks of 255, 255 and 90.
            while (offset < data.length)
            {
                final int len = MathHelper.Min(255, data.length - offset);
                stream.writeByte((byte)len);
                stream.write(data, offset, len);
                offset += len;
            }
        }
        // The zero terminator is written even for null or empty data, so an absent payload still
        // yields a valid empty chain.
        stream.writeByte((byte)0);
    }

    public static byte[] readSubBlocks(SubStream streamContainer)
    {
        return readSubBlocks(streamContainer.getBaseStream());
    }

    public static byte[] readSubBlocks(Stream2 stream)
    {
        // first pass: sum the sub-block sizes up to the zero terminator
        final long offset = stream.getPosition();
        // The start position is saved so the second pass can seek back to it once the total size
        // is known.
        int count = stream.readByte();
        int total = 0;
        while (count != 0)
        {
            total += count;
            stream.seek(count, 1);
            count = stream.readByte();
            // End of stream inside the chain makes the method return a one-byte zero array instead
            // of throwing.
            if (count == -1)
            {
                return new byte[] {0x00};
            }
        }

        // second pass: go back and copy the sub-block contents
        final byte[] data = new byte[total];
        stream.seek(offset, 0);

        int offs = 0;
        int n = 0;
        // Blocks of 255 and 10 bytes, for example, give a total of 265, and this loop copies 255
        // and then 10 bytes into the array in order.
        while (offs < total)
        {
            count = stream.readByte();
            n = stream.read(data, offs, count);
            if (n != count)
            {
                throw new StreamReadException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            offs += n;
        }

        // Consumes the zero terminator so the stream is left on whatever follows the chain.
        stream.readByte();

        return data;
    }

}
