/*
 * Reads and writes two GIF building blocks on a stream: color tables, stored as packed 3-byte RGB
 * triples, and data sub-block chains, where each chunk starts with a length byte of at most 255
 * and a zero length byte ends the chain. The palette and byte readers throw StreamReadException
 * when one read returns fewer bytes than asked. The BinaryStream overloads of the sub-block
 * helpers pass the Stream2 from getBlockStream to the Stream2 versions. Sub-block reading scans
 * the chain once, then seeks back and reads it again, so the stream must support seeking.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.coreexceptions.StreamReadException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class GifBlocks {
    private static final int RGB_COMPONENTS = 3;

    public static ColorPalette2 readPalette(BinaryStream streamContainer, int palSize) {
        if (streamContainer == null) {
            throw new ArgumentNullException("stream");
        }
        if (palSize <= 0) {
            throw new NotSupportedException("palSize");
        }

        // Byte count of the table on disk, three per entry; for example palSize 256 needs 768
        // bytes.
        int count = RGB_COMPONENTS * palSize;
        
        int[] entries = ArrayAllocator.allocate(palSize);
        byte[] buffer = new byte[count];
        // A single read call must deliver every byte; a short read throws and is not retried.
        if (count != streamContainer.read(buffer)) {
            throw new StreamReadException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            // Masking with 0xFF turns the signed byte into 0-255, so byte -1 becomes 255 and not
            // -1.
            int r = buffer[3 * i] & 0xFF;
            int g = buffer[3 * i + 1] & 0xFF;
            int b = buffer[3 * i + 2] & 0xFF;
            
            entries[i] = ColorUtils.toArgb(ColorUtils.fromRgb(r, g, b));
        }

        return new ArrayColorPalette(entries);
    }

    public static void writePalette(BinaryStream streamContainer, ColorPalette2 palette) {
        if (streamContainer == null) {
            throw new ArgumentNullException("stream");
        }
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // Only the low 24 bits of each color are written and alpha is dropped; for example
        // 0xFF336699 becomes 0x33, 0x66, 0x99.
        int[] entries = palette.getColors();
        byte[] buffer = new byte[RGB_COMPONENTS * entries.length];
        int dest = 0;
        for (int color : entries) {
            byte r = (byte)((color >> 16) & 0xFF);
            byte g = (byte)((color >> 8) & 0xFF);
            byte b = (byte)(color & 0xFF);

            buffer[dest++] = r;
            buffer[dest++] = g;
            buffer[dest++] = b;
        }

        streamContainer.write(buffer);
    }

    public static byte[] readBytes(BinaryStream streamContainer, int size) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] result = new byte[size];
        if (streamContainer.read(result) != size) {
            throw new StreamReadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return result;
    }

    public static void writeSubBlocks(byte[] data, BinaryStream stream) {
        writeSubBlocks(data, stream.getBlockStream());
    }

    public static void writeSubBlocks(byte[] data, Stream2 streamContainer) {
        if (data != null) {
            for (int i = 0; i < data.length; ) {
                // Chunks are capped at 255 bytes, because the length must fit in one byte; for
                // example 600 bytes go out as 255, 255 and 90.
                int size = MathHelper.min(0xFF, data.length - i);
                streamContainer.writeByte((byte) size);
                streamContainer.write(data, i, size);

                i += size;
            }
        }

        // The zero terminator is written in every case, so null or empty data produces a chain of
        // just one zero byte.
        streamContainer.writeByte((byte) 0);
    }

    public static byte[] readSubBlocks(BinaryStream stream) {
        return readSubBlocks(stream.getBlockStream());
    }

    public static byte[] readSubBlocks(Stream2 streamContainer) {
        // The start is saved so the second pass can reread the chain after the first pass has
        // summed its length.
        long position = streamContainer.getPosition();

        int size = streamContainer.readByte();
        if (size == -1) {
            // End of stream
            return new byte[] {0};
        }
        int blockSize = 0;
        // The first pass skips each payload and adds up the lengths; for example lengths 3 and 2
        // followed by 0 give blockSize 5.
        while (size != 0) {
            blockSize += size;
            // origin 1: relative to the current position
            streamContainer.seek(size, 1);
            size = streamContainer.readByte();
            if (size == -1) {
                // End of stream
                return new byte[] {0};
            }
        }

        byte[] result = new byte[blockSize];
        // origin 0: from the beginning of the stream
        streamContainer.seek(position, 0);

        // The second pass reads each length byte again and places its payload right after the
        // previous one in result.
        for (int i = 0; i < blockSize; ) {
            size = streamContainer.readByte();
            int read = streamContainer.read(result, i, size);
            if (read != size) {
                throw new StreamReadException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            i += size;
        }

        // Consumes the zero terminator, so the stream is left just past the chain.
        streamContainer.readByte();
        return result;
    }
}
