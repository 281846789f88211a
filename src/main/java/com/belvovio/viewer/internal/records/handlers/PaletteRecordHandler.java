/*
 * Parses a palette record into a ValuesRecord: three ints, then End entries of four bytes each,
 * converted to opaque ARGB ints. The entry count is checked against the record size before the
 * array is allocated, so a negative or oversized count raises IllegalArgumentException. apply
 * writes no bytes and only sets the cursor status to 2.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ValuesRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class PaletteRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        ValuesRecord record = new ValuesRecord(elements[0]);
        record.setKind2(reader.readInt());
        record.setStart(reader.readInt());
        record.setEnd(reader.readInt());
        // the size includes the 8-byte header and the three fields read above; each entry takes 4 bytes
        final long maxEntries = ((long)elements[0].getSize() - 8 - 12) / 4;
        // The size is widened to long before subtracting, so a small size cannot wrap around. For
        // example, a size of 48 allows (48 - 20) / 4 = 7 entries.
        if (record.getEnd() < 0 || record.getEnd() > maxEntries) {
            throw new IllegalArgumentException("Palette entry count does not fit the record size.");
        }
        final int[] argbArray = new int[record.getEnd()];
        for (int i = 0; i < argbArray.length; ++i) {
            // first byte of each entry is skipped
            reader.readByte();
            final byte blue = reader.readByte();
            final byte green = reader.readByte();
            final byte red = reader.readByte();
            // Entry bytes arrive as blue, green, red and are packed with alpha 0xFF. For example,
            // the bytes 0x10, 0x20, 0x30 become 0xFF302010.
            argbArray[i] = (((0xFF << 8 | (red & 0xFF)) << 8 | (green & 0xFF)) << 8 | (blue & 0xFF));
        }
        record.setValues(argbArray);
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        index.status = 2;
    }
}
