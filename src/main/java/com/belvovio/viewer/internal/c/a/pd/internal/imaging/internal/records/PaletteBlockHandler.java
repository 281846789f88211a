/*
 * Reads an IndexedFill record: brush style, hatch and entry count as 32-bit values, then one
 * four-byte entry per colour, each packed into an ARGB int. The count is checked against the
 * record size before the colour array is allocated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedFill;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;

public class PaletteBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        IndexedFill record = new IndexedFill(records[0]);
        record.setBrushStyle(reader.readInt32());
        record.setHatch(reader.readInt32());
        record.setCount(reader.readInt32());
        // The product is computed as a long so that a huge count cannot overflow int and slip past
        // the check. For example, a count of 1000 needs a record size of at least 4000.
        if (record.getCount() < 0 || (long) record.getCount() * 4L > record.getSize()) {
            throw new IllegalArgumentException("Invalid palette entry count: " + record.getCount());
        }
        int[] colors = new int[record.getCount()];

        // each entry: one skipped byte, then blue, green and red; alpha is forced opaque
        for (int i = 0; i < colors.length; ++i) {
            reader.readByte();
            byte blue = reader.readByte();
            byte green = reader.readByte();
            // Masking each byte with 255 stops sign extension for bytes above 127. For entry bytes
            // 00, 10, 20, 30 (hex), blue is 0x10, green 0x20 and red 0x30, giving 0xFF302010.
            colors[i] = (reader.readByte() & 255) << 16 | (green & 255) << 8 | blue & 255 | -16777216;
        }

        record.setColors(colors);
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        context.HEADER_SIZE = 2;
    }
}
