/*
 * Reads one color range from a record: two 32-bit codes bound the range, then red, green, blue and
 * alpha each come as 16 bits.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;

public class FontColorEntry {
    public final int startCode;

    public final int endCode;

    public final ArgbColor color;

    public FontColorEntry(RecordReader reader) throws Exception {
        this.startCode = reader.readInt32();
        this.endCode = reader.readInt32();
        // Only the high byte of each component is kept, so 0xABCD gives 0xAB.
        int red = (byte) (((reader).readUInt16() & 0xffff) >> 8) & 0xFF;
        int green = (byte) (((reader).readUInt16() & 0xffff) >> 8) & 0xFF;
        int blue = (byte) (((reader).readUInt16() & 0xffff) >> 8) & 0xFF;
        int alpha = (byte) (((reader).readUInt16() & 0xffff) >> 8) & 0xFF;
        this.color = ArgbColor.fromArgb(alpha, red, green, blue);
    }
}
