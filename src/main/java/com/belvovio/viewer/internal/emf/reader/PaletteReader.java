/*
 * Reads a palette header of two 16-bit fields, version and entry count, then that many 32-bit
 * color entries through readColors. The entries are stored as opaque colors with their red and
 * blue bytes swapped.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PaletteReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        ColorPalette2 logPalette = new ColorPalette2();
        logPalette.setVersion(reader.readUInt16());
        int count = reader.readUInt16();
        logPalette.setCount(count);
        // The mask keeps the count in the range 0 to 65535 before the colors are read.
        logPalette.setEntryIds(readColors(reader, count & 0xffff));

        return logPalette;
    }

    public static int[] readColors(BinaryReader reader, long count)
    {
        // A count of zero yields an empty array and reads nothing.
        int[] colors = new int[(int)(count & 0xffffffffL)];
        for (int i = 0; i < (count & 0xffffffffL); i++)
        {
            // For example, entry 0x00112233 becomes 0xff332211, and the entry's top byte is
            // dropped.
            int colorEntry = reader.readInt32();
            // swaps the red and blue bytes and makes the color opaque
            colors[i] = 0xff000000 |
            (colorEntry & 0xff) << 16 |
            colorEntry & 0xff00 |
                    (colorEntry >> 16) & 0xff;
        }

        return colors;
    }
}
