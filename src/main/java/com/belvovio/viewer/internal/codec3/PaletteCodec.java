/*
 * Reads and writes a palette as a flags int, then an entry count, then that many entry ints
 * through IntCodec.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.PaletteData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PaletteCodec {
    private PaletteCodec() {
    }

    public static PaletteData readPalette(BinaryReader reader) {
        PaletteData palette = new PaletteData();
        palette.setFlags(reader.readInt());
        palette.setArgb32Entries(IntCodec.readIntArray(reader.readInt(), reader));
        return palette;
    }

    public static void writePalette(PaletteData palette, BinaryWriter writer) {
        writer.writeInt(palette.getFlags());
        int[] entries = palette.getArgb32Entries();
        // The count is taken from the array length, so it always agrees with the entries written
        // after it.
        writer.writeInt(entries.length);
        IntCodec.writeIntArray(entries, writer);
    }
}
