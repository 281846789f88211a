/*
 * Static helpers for the GIF byte layouts shared by the block parsers: reading and writing RGB
 * color tables, reading fixed byte runs, and reading and writing length-prefixed data sub-blocks.
 * Palettes convert between 3-byte RGB entries on the stream and opaque 32-bit ARGB values. Writing
 * splits data into sub-blocks of at most 255 bytes closed by a zero byte; reading walks the chain
 * twice, once to size the result and once to copy it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifcommon;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public final class GifStreamUtils
{
    private final static byte BLOCK_TERMINATOR = 0x00;
    private final static int RGB_BYTES_PER_ENTRY = 3;

    /**
     * Reads all palSize three-byte entries in one call; a short read throws ArchiveException and a
     * size of zero or less throws NotSupportedException.
     */
    public static ColorPalette2 readPalette(StreamContainer2 stream, int palSize)
    {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (palSize <= 0) {
            throw new NotSupportedException("palSize");
        }

        int argbPixels[] = new int[palSize];
        int buffSize = palSize * RGB_BYTES_PER_ENTRY;
        byte buffer[] = new byte[buffSize];
        if (buffSize != stream.read(buffer)) {
            throw new ArchiveException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        // Alpha is forced to 0xFF, so the entry bytes 0x12 0x34 0x56 become 0xFF123456.
        int color = 0xFF << 24;
        for (int i = 0; i < palSize; i++) {
            argbPixels[i] = color | ((buffer[RGB_BYTES_PER_ENTRY * i] & 0xFF) << 16)
                    | ((buffer[RGB_BYTES_PER_ENTRY * i + 1] & 0xFF) << 8) | (buffer[RGB_BYTES_PER_ENTRY * i + 2] & 0xFF);
        }

        return new ArgbPalette(argbPixels);
    }

    /**
     * Inverse of readPalette: the alpha byte of each ARGB entry is dropped, and red, green and
     * blue are written in that order with a single write call.
     */
    public static void writePalette(StreamContainer2 stream, ColorPalette2 palette)
    {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        int palColors[] = palette.getArgb32Entries();
        byte buffer[] = new byte[palColors.length * RGB_BYTES_PER_ENTRY];
        int ptr = 0;
        for (int i = 0; i < palColors.length; i++) {
            int color = palColors[i];
            byte red = (byte)((color >> 16) & 0xFF);
            byte green = (byte)((color >> 8) & 0xFF);
            byte blue = (byte)(color & 0xFF);
            buffer[ptr++] = red;
            buffer[ptr++] = green;
            buffer[ptr++] = blue;
        }
        stream.write(buffer);
    }

    /**
     * Exactly count bytes must come back from one read, otherwise ArchiveException is thrown.
     */
    public static byte[] readBytes(StreamContainer2 stream, int count)
    {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] data = new byte[count];
        if (stream.read(data) != count)
        {
            throw new ArchiveException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return data;
    }

    public static void writeDataBlocks(byte[] data, StreamContainer2 stream)
    {
        writeSubBlocks(data, stream.getInnerStream());
    }

    /**
     * Data of 600 bytes is written as sub-blocks of 255, 255 and 90 bytes, each after its length
     * byte, then the zero terminator; null data writes only the terminator.
     */
    public static void writeSubBlocks(byte[] data, ImageSource dataStream)
    {

        if (data != null) {
            for (int i = 0; i < data.length;) {
                int curBlock = MathUtils.min(255, data.length - i);
                dataStream.writeByte((byte)curBlock);
                dataStream.write(data, i, curBlock);
                i = i + curBlock;
            }
        }

        dataStream.writeByte(BLOCK_TERMINATOR);
    }

    public static byte[] readDataBlocks(StreamContainer2 stream)
    {
        return readSubBlocks(stream.getInnerStream());
    }

    /**
     * The first pass skips each sub-block by its size byte to total the data length; the second
     * seeks back to the saved position and copies the payloads.
     */
    public static byte[] readSubBlocks(ImageSource dataStream)
    {
        long position = dataStream.getPosition();

        int unpackedLength = 0;
        int blockLength = dataStream.readByte();
        while (blockLength != BLOCK_TERMINATOR)
        {
            unpackedLength += blockLength;
            // relative to the current position
            dataStream.seek(blockLength, 1);

            blockLength = dataStream.readByte();
            // Reaching end of stream before the terminator returns a one-byte array holding 0
            // instead of throwing.
            if (blockLength == -1)   // EOF
            {
                return new byte[] { 0 };
            }
        }

        byte[] data = new byte[unpackedLength];
        // back to the start of the sub-blocks
        dataStream.seek(position, 0);

        for (int i = 0; i < unpackedLength;)
        {
            blockLength = dataStream.readByte();
            // Each sub-block must be read in full; a short read throws ArchiveException.
            if (dataStream.read(data, i, blockLength) != blockLength)
            {
                throw new ArchiveException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            i += blockLength;
        }

        // The zero terminator must follow the last payload byte. Example: 3 a b c 2 d e 0 yields
        // the 5 bytes abcde.
        if (dataStream.readByte() != BLOCK_TERMINATOR)
        {
            throw new ArchiveException("Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
        }

        return data;
    }

    private GifStreamUtils()
    {
    }
}
