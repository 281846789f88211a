/*
 * Static helpers that move raw GIF structures between streams and memory: colour tables stored as
 * packed RGB triples, fixed-length byte runs, and data split into length-prefixed sub-blocks
 * closed by a zero byte. The read helpers throw FileStateException when the stream yields fewer
 * bytes than needed. The sub-block reader walks the chain once to size its buffer, then rewinds
 * and copies the bytes. The writers produce the same layouts the readers consume.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.ported.media.lib.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.media.lib.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FileStateException;
import com.belvovio.viewer.internal.ported.media.lib.system.io.SeekableStream;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public class GifBlockIo {
    /**
     * Builds a palette of palSize entries from 3 * palSize bytes. palSize must be positive, or
     * InvalidStateException is thrown before anything is read.
     */
    public static QuantTable readPalette(StreamSegment stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (palSize <= 0) {
            throw new InvalidStateException("palSize");
        }

        final int palBytesCount = 3 * palSize;
        final int[] colors = ArrayUtils.newIntArray(palSize);
        final byte[] palData = new byte[palBytesCount];

        if (palBytesCount != stream.readBytesInto(palData))
            throw new FileStateException("Cannot load palette. Not enough bytes to read from the stream.");

        // Entry i takes bytes 3i, 3i+1 and 3i+2 as red, green and blue, masked with 0xff so that
        // bytes above 127 stay in 128..255. With palSize 4, entry 2 uses bytes 6, 7 and 8.
        for (int i = 0; i < palSize; i++) {
            colors[i] =
                    ColorUtils.toArgb(
                            ColorUtils.fromRgb(
                                    palData[3 * i] & 0xff,
                                    palData[3 * i + 1] & 0xff,
                                    palData[3 * i + 2] & 0xff
                            )
                    );
        }

        return new IndexedPalette(colors);
    }

    public static void writePalette(StreamSegment stream, QuantTable palette) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        final int[] colors = palette.getValues();
        final byte[] palBuffer = new byte[colors.length * 3];
        int pos = 0;

        for (int i = 0; i < colors.length; i++) {
            final int col = colors[i];

            // Only bits 16-23, 8-15 and 0-7 are kept, so the alpha byte is dropped: 0xFF336699
            // becomes the triple 0x33, 0x66, 0x99.
            final byte r = (byte) ((col >> 16) & 0xff);
            final byte g = (byte) ((col >> 8) & 0xff);
            final byte b = (byte) (col & 0xff);

            palBuffer[pos++] = r;
            palBuffer[pos++] = g;
            palBuffer[pos++] = b;
        }

        stream.writeBytes(palBuffer);
    }

    public static byte[] readBytes(StreamSegment streamContainer, int bytesCount) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        final byte[] res = new byte[bytesCount];

        if (streamContainer.readBytesInto(res) != bytesCount)
            throw new FileStateException("Cannot load data. There is not enough bytes to read from stream.");

        return res;
    }

    /**
     * Splits the data into chunks of at most 255 bytes, each preceded by its length byte, then
     * writes a zero terminator. For example, 600 bytes give lengths 255, 255 and 90, then 0, and
     * null data gives only the terminator.
     */
    public static void writeSubBlocks(byte[] subBlockData, SeekableStream stream) {
        if (subBlockData != null) {
            int pos = 0;
            int bytesRemain;
            int bytesToWrite;

            while (pos < SystemArray.wrap(subBlockData).getLength()) {
                bytesRemain = SystemArray.wrap(subBlockData).getLength() - pos;
                bytesToWrite = MathUtils.min(255, bytesRemain);

                stream.writeByte((byte) bytesToWrite);
                stream.write(subBlockData, pos, bytesToWrite);

                pos += bytesToWrite;
            }
        }

        stream.writeByte((byte) 0);
    }

    public static byte[] readSubBlocks(StreamSegment stream) {
        return readSubBlockData(stream.getStream());
    }

    public static byte[] readSubBlockData(SeekableStream stream) {
        // The start is saved because the chain is read twice: once to sum the lengths, then again
        // from here to copy the bytes. For example, lengths 3, 2, 0 give a 5-byte buffer filled by
        // a 3-byte read and then a 2-byte read.
        final long pos = stream.getPosition();
        int subBlockLength = stream.readByte();
        int totalBytes = 0;

        while (subBlockLength != 0) {
            totalBytes += subBlockLength;
            stream.seek(subBlockLength, 1);

            subBlockLength = stream.readByte();

            // Reaching end of stream in the middle of the chain returns a one-byte array holding
            // zero instead of throwing.
            if (subBlockLength == -1) {
                return new byte[]{0};
            }
        }

        final byte[] data = new byte[totalBytes];
        stream.seek(pos, 0);

        int readed = 0;
        int bytesRead;

        while (readed < totalBytes) {
            subBlockLength = stream.readByte();

            bytesRead = stream.read(data, readed, subBlockLength);

            if (bytesRead != subBlockLength)
                throw new FileStateException("Cannot load application data. There is not enough bytes to read from stream.");

            readed += subBlockLength;
        }

        // skipping terminator block
        stream.readByte();
        return data;
    }
}
