/*
 * Reads a list of glyph IDs, each paired with an anchor table, and keeps them as GlyphRecord
 * objects in file order. read seeks to this table's offset, reads a 16-bit count and then that
 * many pairs of 16-bit glyph ID and 16-bit relative offset. Only after all pairs are read does it
 * load each AnchorTable, and getCount and getRecord index the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class GlyphRecordTable extends OpenTypeTable {
    private GenericList<GlyphRecord> records = new GenericList<GlyphRecord>();

    GlyphRecordTable(long value) {

        super(value);
    }

    public int getCount() {

        return this.records.size();
    }

    public GlyphRecord getRecord(int index) {

        return this.records.get_Item(index);
    }

    /** {@inheritDoc} */
    @Override void read(FontDataReader reader) {

        reader.seek(TypeHelper.asLong(this.offset, 10));
        int count = reader.readUInt16();

        // All pairs are buffered first because loading an anchor reads from the same reader, which
        // would otherwise break the run of sequential record reads.
        GenericList<PendingRecord> list = new GenericList<PendingRecord>();

        for (int i = 0; i < TypeHelper.asInt(count, 8); i++) {

            int glyphId = reader.readUInt16();
            int tableOffset = reader.readUInt16();

            list.addItem(new PendingRecord(glyphId, tableOffset));
        }

        for (int i = 0; i < list.size(); i++) {

            // Anchor offsets are relative to this table, so a table at 100 with a record offset of
            // 6 loads its anchor from 106.
            this.records.addItem(new GlyphRecord(
                TypeHelper.toInt(list.get_Item(i).glyphId, 8),
                loadTable(new AnchorTable(
                    TypeHelper.asLong(TypeHelper.convertToLong(this.offset, 10) + TypeHelper.convertToLong(list.get_Item(i).offset, 8), 10)),
                    reader)));
        }
    }


    private static class PendingRecord {

        public int glyphId = 0;
        public int offset = 0;

        public PendingRecord(int glyphId, int offset) {

            this.glyphId = glyphId;
            this.offset = offset;
        }

    }
}
