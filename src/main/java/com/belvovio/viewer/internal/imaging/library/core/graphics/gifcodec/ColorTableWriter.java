/*
 * Converts GIF color tables between packed colors and raw RGB triplets, reads fixed-size byte
 * runs, and writes or reads data as length-prefixed sub-blocks closed by a zero byte. Every method
 * is static and works on the caller's stream at its current position, so each call consumes or
 * produces its own bytes and leaves the stream after them.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.ColorHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.ColorPalette;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.StreamContainer;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;

public class ColorTableWriter {

    /**
     * Reads palSize three-byte entries. For example, palSize 4 needs 12 bytes, and entry i takes
     * bytes 3i, 3i+1 and 3i+2 as red, green and blue. A size of zero or less is rejected before
     * any byte is read.
     */
    public static PixelTable readPalette(StreamContainer stream, int palSize) {
        PixelTable palette;

        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (palSize <= 0) {
            throw new NotSupportedException2("palSize");
        }

        int paletteSize = 3 * palSize;
        int[] colorTable = ArrayOps.newIntArray(palSize);
        byte[] buffer = new byte[paletteSize];

        // A short read throws rather than building a palette from a partly filled buffer.
        if (paletteSize != stream.readBuffer(buffer)) {
            throw new LzwUnsupportedException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        // load RGB entries
        for (int i = 0; i < palSize; i++) {
            // Each byte is masked with 0xFF so values above 127 stay positive instead of
            // sign-extending, and every entry is made fully opaque.
            colorTable[i] = ColorHelper.packedColor(ColorHelper.opaqueColor(((int) buffer[3 * i] & 0xFF), ((int) buffer[3 * i + 1] & 0xFF), ((int) buffer[3 * i + 2] & 0xFF)));
        }

        palette = new ColorPalette(colorTable);
        return palette;
    }

    public static void writePalette(StreamContainer stream, PixelTable palette) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        int[] colorTable = palette.getPalette();

        byte[] buffer = new byte[colorTable.length * 3];

        int pos = 0;
        // Only the low 24 bits of each packed color are written: red from bits 16 to 23, green
        // from 8 to 15 and blue from 0 to 7, so any alpha is dropped and the output is three bytes
        // per entry.
        for (int i = 0; i < colorTable.length; i++) {
            int color = colorTable[i];
            byte R = (byte) ((color >> 16) & 255);
            byte G = (byte) ((color >> 8) & 255);
            byte B = (byte) ((color) & 255);

            buffer[pos++] = R;
            buffer[pos++] = G;
            buffer[pos++] = B;
        }

        stream.writeBuffer(buffer);
    }

    public static byte[] readBytes(StreamContainer streamContainer, int size) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        byte[] blockBuffer = new byte[size];
        if (streamContainer.readBuffer(blockBuffer) != size) {
            throw new LzwUnsupportedException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return blockBuffer;
    }

    /**
     * Splits data into chunks of at most 255 bytes, each preceded by its length byte. For example,
     * 600 bytes become chunks of 255, 255 and 90, then the zero terminator. A null or empty array
     * yields only the terminator.
     */
    public static void writeSubBlocks(byte[] data, OutputSink stream) {
        int subLength;
        if (data != null) {
            for (int position = 0; position < data.length; position += subLength) {
                subLength = MathOps.min(255, data.length - position);
                stream.writeByte((byte) subLength);
                stream.write(data, position, subLength);
            }
        }
        stream.writeByte((byte) 0); // finalize block
    }

    public static byte[] readSubBlocks(StreamContainer stream) {
        return ColorTableWriter.readSubBlocks(stream.getBaseStream());
    }

    public static byte[] readSubBlocks(OutputSink stream) {
        // First sum up the sub-block lengths by skipping over the data up to the final zero,
        // then jump back and read the data itself
        int subLength;
        long pos = stream.getPosition();
        int length = 0;
        // The first pass needs a seekable stream. Lengths are summed while their data is skipped,
        // so 255, then 10, then 0 gives 265, and the result array can be sized exactly before
        // anything is copied.
        int curSubLength = stream.readByte();
        while (curSubLength != 0) {
            length += curSubLength;
            stream.seek(curSubLength, 1); // relative to the current position
            curSubLength = stream.readByte();
            if (curSubLength == -1) {
                // unexpected end of data
                return new byte[]{(byte) 0};
            }
        }
        byte[] appBlocks = new byte[length];
        // back to start position offset and read data
        stream.seek(pos, 0); // from the beginning
        // The second pass reads each length byte again and copies that many bytes to the next free
        // position of the result. A short read throws.
        for (int position = 0; position < length; position += subLength) {
            subLength = stream.readByte();
            if (stream.read(appBlocks, position, subLength) != subLength) {
                throw new LzwUnsupportedException("Cannot load application data. There is not enough bytes to read from stream.");
            }
        }
        // read last zero byte
        stream.readByte();

        return appBlocks;
    }
}
