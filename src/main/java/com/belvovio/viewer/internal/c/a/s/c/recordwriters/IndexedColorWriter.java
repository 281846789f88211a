/*
 * Writes a ColorPalette2 as a 16-bit version and count, followed by one 32-bit value per entry id.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class IndexedColorWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        ColorPalette2 palette = (ColorPalette2) output;
        recordWriter.writeUInt16(palette.getVersion() & 0xFFFF);
        recordWriter.writeUInt16(palette.getCount() & 0xFFFF);
        writeSwappedColors(recordWriter, palette.getEntryIds());
    }

    // Swaps the first and third bytes of each color value
    public static void writeSwappedColors(RecordStreamWriter recordWriter, int[] colors)
    {
        for (int c : colors)
        {
            // For c = 0x11223344 this yields 0x00443322: the low byte moves up to bits 16-23, the
            // middle byte stays, bits 16-23 move down to the low byte, and the top byte is
            // cleared.
            recordWriter.writeInt32((0xFF & c) << 16 | (0xFF00 & c) | (0xFF & (c >> 16)));
        }
    }
}
