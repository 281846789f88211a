/*
 * Reads a color count and a start index from a record body, then reads that many four-byte colors
 * from data into colors, starting at that index. If the int in the body's last four bytes is zero,
 * or the count is not positive, colors stays null.
 */
package com.belvovio.viewer.internal.c.a.t.b.header2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Color;
import java.io.IOException;

public final class ColorPaletteRecord extends Record {

    Color[] colors;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        // This int is tested before any other field is read, and a zero here ends readBody at
        // once.
        if (BinaryUtils.readInt(data, pos + endPos - 4) == 0) {
            return;
        }
        int count = BinaryUtils.readInt(data, pos);
        pos += 4;
        int startIndex = BinaryUtils.readInt(data, pos);
        pos += 4;
        if (count > 0) {
            // startIndex is an absolute index into data, so it must not fall before the current
            // position. The entries must end by pos + endPos - 4; e.g. pos 16 and endPos 40 give a
            // limit of 52, so count 2 at startIndex 40 ends at 48 and passes.
            if (startIndex < pos || startIndex + count * 4 > pos + endPos - 4) {
                throw new IOException("Error reading palette");
            }
            colors = new Color[count];
            for (int i = 0; i < count; i++, startIndex += 4) {
                colors[i] = BinaryUtils.readColor(data, startIndex);
            }
        }
    }

    @Override
    public int getRecordCount() {
        return 14;
    }
}
