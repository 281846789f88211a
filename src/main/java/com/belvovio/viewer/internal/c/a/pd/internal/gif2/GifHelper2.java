/*
 * Reads and writes raw GIF byte structures: color tables of three bytes per entry, fixed-length
 * byte runs, and data split into length-prefixed sub-blocks closed by a zero byte. All methods are
 * static and share no state, and they work on a stream the caller owns. Short input raises
 * GifFormatException, and methods that check their arguments raise ArgumentNullException2 on null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class GifHelper2 {

    private static final int BYTES_PER_COLOR = 3;

    public static ColorTable readPalette(OffsetStream stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Zero or negative sizes are rejected before anything is allocated or read.
        if (palSize <= 0) {
            throw new NotSupportedException3("palSize");
        }

        int[] argbColors = ArrayUtils.newIntArray(palSize);
        byte[] palette = new byte[BYTES_PER_COLOR * palSize];
        int readCount = stream.readInto(palette);
        // A short read means the stream ended inside the table: palSize 256 needs 768 bytes, so
        // reading only 700 raises GifFormatException.
        if (BYTES_PER_COLOR * palSize != readCount) {
            throw new GifFormatException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            // Masking with 0xff turns Java's signed byte into a value from 0 to 255, so byte 0xC8
            // gives 200 rather than -56; entry i uses bytes 3i to 3i+2.
            int r = palette[i * BYTES_PER_COLOR] & 0xff;
            int g = palette[i * BYTES_PER_COLOR + 1] & 0xff;
            int b = palette[i * BYTES_PER_COLOR + 2] & 0xff;
            int color = ColorHelper2.fromRgb(r, g, b);
            color = ColorHelper2.toColor(color);
            argbColors[i] = color;
        }
        return new ColorPalette2(argbColors);
    }

    public static void writePalette(OffsetStream stream, ColorTable palette) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        int[] argbColors = palette.getArgbColors();
        byte[] buffer = new byte[argbColors.length * 3];
        int offset = 0;
        for (int color : argbColors) {
            // Only bits 16-23, 8-15 and 0-7 are kept and alpha is dropped, so 0x80102030 is
            // written as the hex bytes 10 20 30.
            byte r = (byte) ((color >> 16) & 0xff);
            byte g = (byte) ((color >> 8) & 0xff);
            byte b = (byte) (color & 0xff);
            buffer[offset++] = r;
            buffer[offset++] = g;
            buffer[offset++] = b;
        }
        stream.writeBytes(buffer);
    }

    public static byte[] readBytes(OffsetStream streamContainer, int size) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }
        // A negative size makes this allocation throw NegativeArraySizeException before any read.
        byte[] data = new byte[size];
        int readCount = streamContainer.readInto(data);
        if (size != readCount) {
            throw new GifFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return data;
    }

    /**
     * Writes to the wrapper's base stream, not through the wrapper itself.
     */
    public static void writeBlocks(byte[] data, OffsetStream stream) {
        writeSubBlocks(data, stream.getBaseStream());
    }

    public static void writeSubBlocks(byte[] data, Stream stream) {
        // write by blocks of at most 255 bytes, each prefixed by its size
        if (data != null) {
            int pos = 0;
            while (pos < ArrayUtil.toArray(data).getLength()) {
                // 600 bytes yield blocks of 255, 255 and 90, then the terminator; null or empty
                // data writes only the single zero byte.
                int size = MathHelper.min(255, ArrayUtil.toArray(data).getLength() - pos);
                stream.writeByte((byte)size);
                stream.write(data, pos, size);
                pos += size;
            }
        }

        // end block
        stream.writeByte((byte)0);
    }

    public static byte[] readBlocks(OffsetStream stream) {
        return readSubBlocks(stream.getBaseStream());
    }

    public static byte[] readSubBlocks(Stream stream) {
        // Reading takes two passes, so the start position is kept for seeking back once the total
        // size is known.
        long initOffset = stream.getPosition();

        int b = stream.readByte();
        int resSize = 0;
        while (b != 0) {
            // Sub-blocks of 3 and 2 bytes followed by 0 give resSize 5; this pass skips over the
            // data with relative seeks.
            resSize += b;
            // origin 1: relative to the current position
            stream.seek(b, 1);
            b = stream.readByte();
            if (b == -1) {
                // Reaching end of stream before a zero terminator returns a one-byte array holding
                // 0 instead of throwing.
                return new byte[] {0x00};
            }
        }

        byte[] res = new byte[resSize];
        //go to start of block (origin 0: from the beginning) and read to res
        stream.seek(initOffset, 0);

        int offset = 0;
        // Each size byte is read again and its data is copied at the running offset: 3 bytes into
        // res[0..2], then 2 into res[3..4].
        while (offset < resSize) {
            int size = stream.readByte();
            if (stream.read(res, offset, size) != size) {
                throw new GifFormatException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            offset += size;
        }

        //read block terminator
        stream.readByte();
        return res;
    }
}
