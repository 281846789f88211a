/*
 * Static helpers for reading and writing palettes and length-prefixed data sub-blocks. A palette
 * is stored as packed three-byte RGB triplets and held in memory as opaque ARGB ints. Data
 * sub-blocks are runs of at most 255 bytes, each preceded by its length, with a zero byte closing
 * the sequence. Short reads in the palette and exact-read helpers raise ImageLoadException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.vendor.imaging.core.Argb32Palette;
import com.belvovio.viewer.internal.vendor.imaging.core.ColorPalette;
import com.belvovio.viewer.internal.vendor.imaging.core.RandomAccessStream;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.loading.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.util.MathHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class GifStreamHelper
{
    public static ColorPalette readPalette(final RandomAccessStream stream, final int colorsCount)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        // A zero or negative count is rejected before any bytes are read.
        if (colorsCount <= 0)
        {
            throw new NotSupportedException("palSize");
        }
        final int bytesCount = 3 * colorsCount;
        final int[] entries = new int[colorsCount];
        final byte[] palette = new byte[bytesCount];
        final int loaded = stream.read(palette);
        if (bytesCount != loaded)
        {
            throw new ImageLoadException("Cannot load palette. Not enough bytes to read from the stream.");
        }
        // As an int this equals 0xFF000000, so only the top byte is set.
        int alpha = -16777216;
        for (int i = 0; i < colorsCount; ++i)
        {
            // Opaque alpha combined with the stored RGB triplet.
            entries[i] = alpha | (256 + palette[3 * i] & 0xFF) << 16 | (256 + palette[3 * i + 1] & 0xFF) << 8 | 256 + palette[3 * i + 2] & 0xFF;
        }
        return new Argb32Palette(entries);
    }

    public static void writePalette(final RandomAccessStream stream, final ColorPalette palette)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (palette == null)
        {
            throw new ArgumentNullException("palette");
        }
        // Alpha is dropped: only the low three bytes of each entry are written, three bytes per
        // color, in a single write call.
        final int[] entries = palette.getArgb32Entries();
        final byte[] bytes = new byte[entries.length * 3];
        int index = 0;
        for (int i = 0; i < entries.length; ++i)
        {
            final int argbPixel = entries[i];
            final byte r = (byte)(argbPixel >> 16 & 0xFF);
            final byte g = (byte)(argbPixel >> 8 & 0xFF);
            final byte b = (byte)(argbPixel & 0xFF);
            bytes[index++] = r;
            bytes[index++] = g;
            bytes[index++] = b;
        }
        stream.write(bytes);
    }

    public static byte[] readExactBytes(final RandomAccessStream streamContainer, final int count)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }
        final byte[] bytes = new byte[count];
        final int loaded = streamContainer.read(bytes);
        // Any short read throws, so a returned array is always completely filled.
        if (loaded != count)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return bytes;
    }

    /**
     * Splits the data into chunks of at most 255 bytes, each preceded by its length byte, then
     * writes the zero terminator. 600 bytes become chunks of 255, 255 and 90. Null or empty data
     * produces only the terminator.
     */
    public static void writeDataSubBlocks(final byte[] data, final OutputSink target)
    {
        if (data != null)
        {
            final int remained = data.length;
            int blockSize;
            for (int offset = 0; offset < remained; offset += blockSize)
            {
                blockSize = MathHelper.min(255, remained - offset);
                target.writeByte((byte)blockSize);
                target.write(data, offset, blockSize);
            }
        }
        target.writeByte((byte)0);
    }

    public static byte[] readApplicationData(final RandomAccessStream stream)
    {
        return readDataSubBlocks(stream.toOutputSink());
    }

    /**
     * Works in two passes. The first skips over the sub-blocks to add up their lengths, and the
     * second seeks back and copies the payloads into one array. Blocks of 3 and 2 bytes followed
     * by the terminator give a 5-byte result.
     */
    public static byte[] readDataSubBlocks(final OutputSink source)
    {
        final long startPos = source.getPosition();
        int blockSize = source.readByte();
        int totalLength = 0;
        while (blockSize != 0)
        {
            totalLength += blockSize;
            source.seek(blockSize, 1);
            blockSize = source.readByte();
            // If readByte yields -1 during the scan, a one-byte array holding zero is returned
            // instead of the data.
            if (blockSize == -1)
            {
                return new byte[] { 0 };
            }
        }
        final byte[] buffer = new byte[totalLength];
        // Rewinds to the first length byte so the copy pass reads the same sequence the scan
        // measured.
        source.seek(startPos, 0);
        final int expectedEofPosition = totalLength;
        int loaded = 0;
        int dataSubBlockLength;
        while (loaded < expectedEofPosition)
        {
            dataSubBlockLength = source.readByte();
            final int read = source.read(buffer, loaded, dataSubBlockLength);
            if (read != dataSubBlockLength)
            {
                throw new ImageLoadException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            loaded += read;
        }
        // The byte after the last sub-block must be the zero terminator.
        dataSubBlockLength = source.readByte();
        if (dataSubBlockLength != 0)
        {
            throw new ImageLoadException("Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
        }
        return buffer;
    }
}
