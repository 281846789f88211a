/*
 * Parses a body made of two ints, startX and startY, followed by a counted list of four-byte
 * colors. It reports type code 50 and defines no render step.
 */
package com.belvovio.viewer.internal.c.a.t.b.viewport;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Color;
import java.io.IOException;

public final class PaletteRecord extends Record {
    int startX;
    int startY;
    Color[] colors;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.startX = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        this.startY = BinaryUtils.readInt(buf, i2);
        int i3 = i2 + 4;
        int count = BinaryUtils.readInt(buf, i3);
        int i4 = i3 + 4;
        // The count is validated before allocation, using long arithmetic so large counts cannot
        // wrap. For example, count 3 with 8 bytes left fails because 12 > 8, and any negative
        // count fails at once.
        if (count < 0 || (long) count * 4 > (long) buf.length - i4) {
            throw new IOException("Invalid palette color count: " + count);
        }
        this.colors = new Color[count];
        for (int ci = 0; ci < count; ci++) {
            // Each color is read from four bytes, so i4 advances by 4 per entry.
            this.colors[ci] = BinaryUtils.readColor(buf, i4);
            i4 += 4;
        }
    }

    @Override
    public int getTypeCode() {
        return 50;
    }
}
