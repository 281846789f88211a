/*
 * Reads seven field tables from a binary stream at construction, one per slot 0 to 6, each located
 * by an offset/size pair in the header. After loading, it looks up a field and its read order by
 * slot and index. loadTable points currentTable and currentIndex at a fresh slot and then lets
 * ArrayReader.readNested call back into addField for each record. addField therefore depends on
 * that shared state and only makes sense while a table is loading.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.FieldTable;
import com.belvovio.viewer.internal.layout7.internal.IntTable;

final class FieldPlcRegistry
        implements RecordHandler {
    private BinaryReader reader;

    private FieldTable<DrawFlags> currentTable;
    private IntTable currentIndex;
    private Object[] tables;
    private IntTable[] indexes;
    private int counter;
    /**
     * Must cover every slot passed to loadTable; slots run from 0 to TABLE_COUNT - 1.
     */
    private static int TABLE_COUNT = 7;

    FieldPlcRegistry(RecordHeader5 header, BinaryReader reader) throws Exception {
        tables = new Object[TABLE_COUNT];
        indexes = new IntTable[TABLE_COUNT];
        this.reader = reader;

        loadTable(0, header.plcFields.plcfFldMom, "PlcfFldMom");
        loadTable(2, header.plcFields.plcfFldHdr, "PlcfFldHdr");
        // PlcfFldHdr is stored in slot 2 and PlcfFldFtn in slot 1, so callers of getField and
        // getFieldPosition must use the slot number, not the order of these calls.
        loadTable(1, header.plcFields.plcfFldFtn, "PlcfFldFtn");
        loadTable(3, header.plcFields.plcfFldAtn, "PlcfFldAtn");
        loadTable(4, header.plcFields.plcfFldEdn, "PlcfFldEdn");
        loadTable(5, header.plcFields.plcfFldTxbx, "PlcfFldTxbx");
        loadTable(6, header.plcFields.plcfFldHdrTxtbx, "PlcfFldHdrTxtbx");
    }

    final DrawFlags getField(int complex, int index) {
        FieldTable<DrawFlags> fields = (FieldTable<DrawFlags>) tables[complex];
        return (DrawFlags) fields.get(index);
    }

    final int getFieldPosition(int complex, int index) {
        IntTable positions = indexes[complex];
        int position = positions.get(index);
        // An index that addField never filled returns -1 rather than the table's not-found marker.
        if (IntTable.isNotFound(position)) {
            return -1;
        }

        return position;
    }

    @Override
    public final void addField(BinaryReader reader, int index, int subIndex) throws Exception {
        DrawFlags field = new DrawFlags(reader);
        currentTable.set(index, field);
        // counter restarts at 0 for each table, so the stored position is the record's ordinal
        // within its own table, in read order.
        currentIndex.set(index, counter++);
    }

    private void loadTable(int complex, IntPair pair, String keyName)
            throws Exception {
        currentTable = new FieldTable<>();
        tables[complex] = currentTable;
        currentIndex = new IntTable();
        indexes[complex] = currentIndex;
        counter = 0;
        // The table is read from the absolute stream position pair.horizontal; pair.vertical is
        // handed on to readNested.
        reader.getStream().seek(pair.horizontal, 0);
        ArrayReader.readNested(reader, pair.vertical, 2, this, keyName);
    }
}
