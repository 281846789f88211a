/*
 * Reads one palette entry as two signed 32-bit origin values followed by four 16-bit channels in
 * red, green, blue, alpha order, and turns the channels into an ARGB fill color.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;

public class PaletteEntry {

    public final int originX;
    public final int originY;
    public final Color fillColor;

    public PaletteEntry(FontDataReader reader) throws Exception {
        originX = reader.readInt32();
        originY = reader.readInt32();

        // Channels are stored as 16-bit values; only the high byte is kept.
        int r = (byte)((reader.readUInt16() & 0xFFFF) >> 8) & 0xFF;
        int g = (byte)((reader.readUInt16() & 0xFFFF) >> 8) & 0xFF;
        int b = (byte)((reader.readUInt16() & 0xFFFF) >> 8) & 0xFF;
        int a = (byte)((reader.readUInt16() & 0xFFFF) >> 8) & 0xFF;

        // Channels are read as R, G, B, A but passed alpha first; for example, a stored red of
        // 0xABCD keeps 0xAB, which is 171.
        fillColor = Color.fromArgb(a, r, g, b);
    }
}
