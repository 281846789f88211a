package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ColorIo
{
    /**
     * Reads a color as four bytes (R-G-B, then an ignored byte) and returns packed opaque {@code 0xFFRRGGBB}.
     *
     * @param reader reader
     * @return packed color value
     */
    public static int readRgb(InputStreamReader2 reader)
    {
        int r = reader.readByte() & 255;
        int g = reader.readByte() & 255;
        int b = reader.readByte() & 255;
        int a = reader.readByte() & 255;

        return ((0xFF000000 | (r << 16) | (g << 8) | b));
    }

    /**
     * Writes a color as four bytes (R-G-B, then a zero byte).
     *
     * @param writer binary writer
     * @param value packed color value
     */
    public static void writeRgb(BinaryWriter writer, int value)
    {
        writer.writeByte((byte) ((value >> 16) & 0xFF)); // R
        writer.writeByte((byte) ((value >> 8) & 0xFF)); // G
        writer.writeByte((byte) (value & 0xFF)); // B
        writer.writeByte((byte) 0);
    }
}
