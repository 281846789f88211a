package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Reads and writes the 4-byte RGB colour representation with a reserved byte used in metafile blocks.
 */
public final class ColorCodec {
    /**
     * Reads a color value and converts it to ARGB with full alpha.
     */
    public static int readColor(BinaryReader reader) {
        // Masking with 0xFF stops sign extension. Without it a byte such as 0x80 would set the
        // high bits and corrupt the other channels.
        int red = reader.readByte() & 0xFF;
        int green = reader.readByte() & 0xFF;
        int blue = reader.readByte() & 0xFF;
        reader.readByte(); // reserved (ignored)

        // Alpha is always forced to 0xFF whatever the reserved byte held. Example: bytes 10 20 30
        // xx become 0xFF102030.
        return (0xFF << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Writes ARGB data as a color triplet followed by a reserved zero byte.
     */
    public static void writeColor(BinaryWriter writer, int color) {
        // Alpha is dropped and a zero reserved byte is written, so a round trip turns any alpha
        // into 0xFF.
        writer.writeByte((byte) ((color >> 16) & 0xFF));
        writer.writeByte((byte) ((color >> 8) & 0xFF));
        writer.writeByte((byte) (color & 0xFF));
        writer.writeByte((byte) 0);
    }

    private ColorCodec() {
    }
}
