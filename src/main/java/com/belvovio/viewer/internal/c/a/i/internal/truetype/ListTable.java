/*
 * Reads a counted list of (id, offset) pairs at the table's offset. Each pair becomes a
 * FunctionCallToken holding the id and an AnchorTable read from this table's offset plus the
 * pair's relative offset. All pairs are read first, while the reader still sits on the list, and
 * only then is any AnchorTable read from the same reader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ListTable extends FontTable {
    ListTable(long offset) {
        super(offset);
    }

    private static class OffsetRecord {
        public int id = 0;
        public int relativeOffset = 0;

        public OffsetRecord(int id, int offset) {
            this.id = id;
            this.relativeOffset = offset;
        }
    }

    private ObjectList<FunctionCallToken> records = new ObjectList<FunctionCallToken>();

    public int getRecordCount() {
        return records.size();
    }

    public FunctionCallToken getRecord(int i) {
        return records.get_Item(i);
    }

    @Override
    void read(BinaryReader face) {
        face.seek(TypeHelper.castToInt64(Long.valueOf(offset), 10));
        int recordCount = face.readUInt16();

        ObjectList<OffsetRecord> temp = new ObjectList<OffsetRecord>();

        for (int i = 0; i < TypeHelper.castToUInt16(Integer.valueOf(recordCount), 8); i++) {
            int id = face.readUInt16();
            int recordOffset = face.readUInt16();
            temp.addItem(new OffsetRecord(id, recordOffset));
        }

        // Relative offsets count from this table's start: with offset 100 and relativeOffset 12,
        // the anchor is read at 112, and a sum of zero makes readSubtable throw.
        for (int i = 0; i < temp.size(); i++) {
            records.addItem(new FunctionCallToken(TypeHelper.castToInt32(Integer.valueOf(temp.get_Item(i).id), 8),
                readSubtable(new AnchorTable(TypeHelper.castToInt64(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(offset), 10) + TypeHelper.castToUInt32(Integer.valueOf(temp.get_Item(i).relativeOffset), 8)), 10)), face)));
        }
    }
}
