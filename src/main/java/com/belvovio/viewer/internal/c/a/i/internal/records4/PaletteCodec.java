/*
 * Reads and writes a palette record: a 16-bit version, a 16-bit colour count and that many 32-bit
 * colours.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.PaletteRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PaletteCodec {
    private PaletteCodec() {
    }

    public static PaletteRecord readPalette(BinaryReader reader) {
        PaletteRecord palette = new PaletteRecord();
        palette.setVersion(reader.readInt16());
        palette.setColors(readColors(reader, reader.readInt16()));
        return palette;
    }

    /**
     * A negative count makes the array allocation throw NegativeArraySizeException. Example of the
     * conversion: a stored 0x00332211 becomes 0xFF112233, and the mask after >> 16 drops any
     * sign-extended bits.
     */
    public static int[] readColors(BinaryReader reader, int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            int abgr = reader.readInt32();
            // Swaps the red and blue bytes and makes the color opaque.
            colors[i] = 0xFF000000 | (abgr & 0xFF) << 16 | (abgr & 0xFF00) | ((abgr >> 16) & 0xFF);
        }
        return colors;
    }

    /**
     * Colours are written as stored, with no byte swap or alpha change.
     */
    public static void writeColors(BinaryWriter writer, int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            writer.writeInt32(colors[i]);
        }
    }

    public static void writePalette(BinaryWriter writer, PaletteRecord palette) {
        writer.write(palette.getVersion());
        // The length is narrowed to short to match the 16-bit count that readPalette reads.
        writer.write((short) palette.getColors().length);
        writeColors(writer, palette.getColors());
    }
}
