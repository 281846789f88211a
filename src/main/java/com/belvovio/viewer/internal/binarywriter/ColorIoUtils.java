/*
 * Reads and writes colors as red, green and blue bytes plus a pad byte; reading ignores the pad
 * and forces alpha to 0xFF, writing drops alpha and emits zero, so 0x80123456 is written as 12 34
 * 56 00 and read back as 0xFF123456.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Color IO utils.
 */
public final class ColorIoUtils {
    public static int readColor(BinaryReader reader) {
        int r = reader.readByte() & 0xFF;
        int g = reader.readByte() & 0xFF;
        int b = reader.readByte() & 0xFF;
        reader.readByte();

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    public static void writeColor(BinaryWriter writer, int color) {
        writer.writeByte((byte) ((color >> 16) & 0xFF));
        writer.writeByte((byte) ((color >> 8) & 0xFF));
        writer.writeByte((byte) (color & 0xFF));
        writer.writeByte((byte) 0);
    }

    private ColorIoUtils() {
    }
}
