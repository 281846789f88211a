/*
 * Serializes a color palette through ByteConverter2 as a 2-byte index, a 2-byte color count, then
 * four bytes per color; read fills the fields from a buffer, write emits the same layout, and
 * getSize gives its length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.dj.ByteConverter2;
import java.awt.Color;

public final class ColorPalette2 {
    int index;
    Color[] colors;

    public int read(byte[] bytes, int offset) {
        int start = offset;
        index = ByteConverter2.readShort(bytes, offset);
        offset += 2;
        short count = ByteConverter2.readShort(bytes, offset);
        offset += 2;
        // A negative count read from the buffer makes this allocation throw.
        colors = new Color[count];
        for (int i = 0; i < count; i++, offset += 4) {
            colors[i] = ByteConverter2.readColor(bytes, offset);
        }
        return offset - start;
    }

    public int getSize() {
        // Three colors give 4 + 3 * 4 = 16 bytes.
        return 4 + (colors != null ? colors.length : 0) * 4;
    }

    public int write(byte[] bytes, int offset) {
        ByteConverter2.writeShort(bytes, offset, (short)index);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short)colors.length);
        offset += 2;
        for (int i = 0; i < colors.length; i++, offset += 4) {
            ByteConverter2.writeColor(bytes, offset, colors[i]);
        }
        // Returns the end position, whereas read returns the number of bytes consumed.
        return offset;
    }
}
