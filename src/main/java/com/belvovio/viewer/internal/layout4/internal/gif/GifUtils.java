package com.belvovio.viewer.internal.layout4.internal.gif;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

/**
 * Provides helper methods for GIF format reading and writing.
 */
public class GifUtils {

    /**
     * Reads the color palette from the specified stream container.
     *
     * @param container  The container.
     * @param colorCount Count of colors in the palette.
     * @return Palette that was read from the stream container.
     */
    public static ColorTable readPalette(SegmentStream container, int colorCount) {
        // Rejects a null container and a non-positive colour count before anything is allocated or
        // read.
        if (container == null) {
            throw new ArgumentNullException("stream");
        }
        if (colorCount <= 0) {
            throw new NotSupportedException("palSize");
        }

        // Each entry takes 3 bytes (R, G, B) with no alpha, so 256 colours need 768 bytes.
        int[] palette = ArrayUtils.newIntArray(colorCount);

        // uses only RGB, then need 3*count to keep align with real stream

        byte[] buffer = new byte[3 * colorCount];
        // The palette must come from a single read that fills the whole buffer. A short read
        // throws instead of returning a partly filled palette.
        if (buffer.length == container.read(buffer)) {
            for (int i = 0; i < colorCount; i++) {
                // The & 0xff turns signed Java bytes into 0..255. Without it, a byte of 0x80 or
                // more would be passed as a negative component.
                palette[i] = PixelBufferFactory.toArgb(PixelBufferFactory.makeColor(buffer[3 * i] & 0xff, buffer[3 * i + 1] & 0xff, buffer[3 * i + 2] & 0xff));
            }
        } else {
            throw new ImageTagException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        return new Palette(palette);
    }

    /**
     * Writes the color palette to the specified stream container.
     *
     * @param container  The container.
     * @param colorTable Palette that should be written to the stream container.
     */
    public static void writePalette(SegmentStream container, ColorTable colorTable) {
        if (container == null) {
            throw new ArgumentNullException("stream");
        }
        if (colorTable == null) {
            throw new ArgumentNullException("palette");
        }

        // Entries are written as packed ints. Only bits 16-23, 8-15 and 0-7 are kept, so alpha is
        // dropped: 0xFF102030 becomes 0x10, 0x20, 0x30.
        int[] palette = colorTable.toArray();

        // Writes exactly as many entries as the table holds, with no padding.
        byte[] buffer = new byte[palette.length * 3];
        for (int i = 0, byteIndex = 0; i < palette.length; i++) {
            int color = palette[i];
            byte r = (byte) ((color >> 16) & 0xff);
            byte g = (byte) ((color >> 8) & 0xff);
            byte b = (byte) (color & 0xff);

            buffer[byteIndex++] = r;
            buffer[byteIndex++] = g;
            buffer[byteIndex++] = b;
        }

        container.write(buffer);
    }

    /**
     * Reads a block of bytes from the stream and returns the data in a byte array.
     *
     * @param streamContainer        from which data will be read. Cannot be null.
     * @param numberOfBytesToRead Bytes count to read.
     * @return Buffer of bytes at a specified position and of a specified length.
     */
    public static byte[] readBytes(SegmentStream streamContainer, int numberOfBytesToRead) {
        byte[] buffer;
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        int readBytes;
        // A negative count fails here with NegativeArraySizeException before any read.
        buffer = new byte[numberOfBytesToRead];
        readBytes = streamContainer.read(buffer);
        // we cannot get to the just a "half-empty" buffer
        if (readBytes != numberOfBytesToRead) {
            throw new ImageTagException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return buffer;

    }

    /**
     * Writes data to the sub blocks.
     *
     * @param data   The data.
     * @param stream Outcoming stream.
     */
    public static void writeSubBlocks(byte[] data, ByteStream stream) {
        int dataIndex = 0;

        if (data != null) {
            int currentBlockLength;
            // A sub-block length is one byte, so data is split into chunks of at most 255. For
            // example, 600 bytes give blocks of 255, 255 and 90, then the 0 terminator.
            while (dataIndex < SystemArray.wrapVector(data).getLength()) {
                currentBlockLength = MathUtils.minInt(255, SystemArray.wrapVector(data).getLength() - dataIndex);

                stream.writeByte((byte) currentBlockLength);
                stream.write(data, dataIndex, currentBlockLength);

                dataIndex += currentBlockLength;
            }
        }

        // end of sub-blocks
        stream.writeByte((byte) 0);
    }

    /**
     * Reads the sub blocks of the data.
     *
     * @param streamContainer The source bytes stream container.
     * @return Data from the source stream.
     */
    public static byte[] readSubBlocks(SegmentStream streamContainer) {
        return readSubBlocksFrom(streamContainer.getBaseStream());
    }

    /**
     * Reads the sub blocks of the application data.
     *
     * @param stream The source bytes stream.
     * @return Application data.
     */
    public static byte[] readSubBlocksFrom(ByteStream stream) {
        byte[] appData;
        int appIndex;
        // This takes two passes. The first pass skips each block to total the sizes. The second
        // pass seeks back here and copies the data, so the stream must support seeking.
        long initialPos = stream.getPosition();
        // get application data size
        int currentBlockSize = stream.readByte();
        int size = 0;
        while (currentBlockSize != 0) {
            size += currentBlockSize;
            // skip data
            stream.seek(currentBlockSize, 1);
            currentBlockSize = stream.readByte();
            // If the stream ends before the 0 terminator, this returns a one-byte array holding 0
            // and does not restore the position.
            if (currentBlockSize == -1) {
                // malformed data - or if -1 means end of stream.
                return new byte[]{(byte) 0};
            }
        }
        appData = new byte[size];
        // go back to the first sub-block
        stream.seek(initialPos, 0);
        appIndex = 0;
        int bytesRead;
        while (appIndex < size) {
            // read block size
            currentBlockSize = stream.readByte();
            // read application data
            bytesRead = stream.read(appData, appIndex, currentBlockSize);
            appIndex += bytesRead;

            // A short read inside any sub-block throws and keeps no partial data.
            if (bytesRead != currentBlockSize) {
                throw new ImageTagException("Cannot load application data. There is not enough bytes to read from stream.");
            }
        }

        // trim ending of sub-block
        stream.readByte();
        return appData;
    }

}
