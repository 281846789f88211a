package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.imaging.arrays.IntArrays;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.ColorUtil;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.PixelArray;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.lib.core.imaging.runtime.util.Bounds;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.lib.core.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.core.imaging.system.FontFormatException2;

/**
 * Helper class with some useful methods to read/write GIF file.
 */
public class GifIo {
    /**
     * Load color palette from stream.
     *
     * @param stream  Stream.
     * @param palSize Size of the palette.
     * @return Color table loaded from stream.
     */
    public static PixelSource readPalette(OffsetStream stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (palSize <= 0) {
            throw new FontFormatException2("palSize");
        }

        // Three bytes per entry, so 256 entries need 768 bytes.
        int streamContainer = 3 * palSize;
        int[] result = IntArrays.newIntArray(palSize);
        byte[] buffer = new byte[streamContainer];
        int byteCount = stream.read(buffer);
        // A single read must return every byte; a short read is treated as a truncated palette.
        if (streamContainer != byteCount) {
            throw new ImageFormatException("Cannot load palette. Not enough bytes to read from " + "the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            result[i] = ColorUtil.toArgb(ColorUtil.fromRgb(buffer[3 * i] & 0xFF, buffer[3 * i + 1] & 0xFF,
                    buffer[3 * i + 2] & 0xFF));
        }

        return new PixelArray(result);
    }

    /**
     * Write color palette to specified stream.
     *
     * @param stream  Stream.
     * @param palette Palette.
     */
    public static void writePalette(OffsetStream stream, PixelSource palette) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException3("palette");
        }

        int[] colors = palette.getValues();
        byte[] buffer = new byte[colors.length * 3];

        for (int i = 0, j = 0; i < colors.length; i++) {
            int rgb = colors[i];
            // Only the low 24 bits are written, so alpha is dropped and the colors are written as
            // RGB triplets.
            byte r = (byte) ((rgb >> 16) & 0x000000FF),
                    g = (byte) ((rgb >> 8) & 0x000000FF),
                    b = (byte) (rgb & 0x000000FF);

            buffer[j++] = r;
            buffer[j++] = g;
            buffer[j++] = b;
        }

        stream.write(buffer);
    }

    /**
     * Loads description fields from the streamContainer.
     *
     * @param streamContainer the stream from which to read the data.
     * @param count           the number of bytes to read.
     * @return a byte array containing the data read from the streamContainer.
     * @throws ImageFormatException if fewer bytes than requested could be read.
     */
    public static byte[] readBytes(OffsetStream streamContainer, int count) {
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }

        // A count of 0 returns an empty array; any shortfall in the read throws.
        byte[] unknownData = new byte[count];
        int actuallyBytes = streamContainer.read(unknownData);
        if (actuallyBytes != count) {
            throw new ImageFormatException("Cannot load data. There is not enough bytes to read from "
                    + "stream.");
        }

        return unknownData;
    }

    /**
     * Writes GIF data to the stream as size-prefixed sub-blocks followed by a zero terminator.
     */
    public static void writeDataBlocks(byte[] data, AsyncStream stream) {
        // Splits the data into sub-blocks of at most 255 bytes: 600 bytes become 255, 255 and 90,
        // then the zero terminator. Null or empty data writes only the terminator.
        int pos = 0;
        if (data != null) {
            int bytesCount;
            while (pos < SystemArray.wrap(data).getLength()) {
                bytesCount = Bounds.minInt(255,
                        SystemArray.wrap(data).getLength() - pos);
                stream.writeByte((byte) bytesCount);
                stream.write(data, pos, bytesCount);

                pos += bytesCount;
            }
        }

        stream.writeByte((byte) 0);
    }

    public static byte[] readDataBlocks(OffsetStream gifDataStream) {
        return GifIo.readBlockData(gifDataStream.getBaseStream());
    }

    /**
     * Uses two passes: the first sums the sub-block sizes so the buffer can be sized, then the
     * method rewinds and copies the data.
     */
    public static byte[] readBlockData(AsyncStream gifDataStream) {
        long startPosition = gifDataStream.getPosition();
        int blockSize = gifDataStream.readByte();
        int size = 0;
        // Read only size of each block to seek frame end.
        while (blockSize != 0) {
            size += blockSize;
            // Origin 1 seeks relative to the current position, skipping the sub-block's data.
            gifDataStream.seek(blockSize, 1);

            blockSize = gifDataStream.readByte();
            if (blockSize == -1) {
                // If the stream ends inside the chain, the result is a one-element array holding
                // 0.
                return new byte[]{0};
            }
        }

        byte[] data = new byte[size];
        int pos = 0;

        // Rewinds to the first size byte for the copy pass.
        gifDataStream.seek(startPosition, 0);

        while (pos < size) {
            blockSize = gifDataStream.readByte();
            // Read the data of the next sub-block.
            int read = gifDataStream.read(data, pos, blockSize);
            if (read != blockSize) {
                throw new ImageFormatException("Cannot load application data. There is not enough bytes to "
                        + "read from stream.");
            }

            pos += blockSize;
        }

        // skip the block end byte.
        gifDataStream.readByte();
        return data;
    }
}
