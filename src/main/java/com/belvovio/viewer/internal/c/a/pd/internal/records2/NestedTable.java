/*
 * Reads a 16-bit byte count, then reads that many bytes' worth of items into a SizedItemList;
 * writing emits the stored count followed by the list's items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class NestedTable extends AbstractMlWriter {
    /**
     *length
     */
    private int length;
    /**
     * SubTableData, whose byte count is equal to the value of length.
     */
    private SizedItemList subTable = new SizedItemList();

    public SizedItemList getSubTable() {
        return subTable;
    }

    public void setSubTable(SizedItemList value) {
        subTable = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        length = reader.readUInt16();
        subTable.setByteCount(length);
        subTable.readItems(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The count written is the one last read (zero on a new object); it is not recomputed from
        // subTable after setSubTable or edits.
        writer.writeUInt16(length);
        subTable.writeItems(writer);
    }
}
