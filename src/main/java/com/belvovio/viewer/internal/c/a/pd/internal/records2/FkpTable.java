/*
 * Decodes and encodes a counted table in two passes. All TableHeader records come first. Then, for
 * each header in the same order, comes an unsigned 32-bit offset followed by as many LayerRecord
 * entries as that header's depth, which are stored into the header's own entries array. Writing
 * follows the same order, and the count is taken from the records list rather than the stored
 * field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class FkpTable extends AbstractMlWriter {
    private long count;
    private List<TableHeader> records;
    private long[] offsets;

    public long[] getOffsets() {
        return offsets;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    public List<TableHeader> getRecords() {
        return records;
    }

    public void setRecords(List<TableHeader> records) {
        this.records = records;
    }

    public FkpTable() {
        records = new ArrayList<TableHeader>();
    }

    @Override
    protected void writeText(BinaryReader reader) {
        count = reader.readUInt32();
        // The count is masked as unsigned, so a value with the top bit set still loops that many
        // times instead of skipping the loop.
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            TableHeader record = new TableHeader();
            record.visitText(reader);
            this.records.add(record);
        }

        offsets = new long[records.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = reader.readUInt32();
            // The depth is read as unsigned 0–255; getEntries() must already hold at least that
            // many slots, which the code relies on the header's decode to provide.
            for (int j = 0; j < (records.get(i).getDepth() & 0xFF); j++) {
                LayerRecord breakRecord = new LayerRecord();
                breakRecord.visitText(reader);
                records.get(i).getEntries()[j] = breakRecord;
            }
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The count is recomputed from the list, so records added or removed since reading are
        // reflected in the written count.
        count = records.size();
        writer.write((int) count);

        for (TableHeader record : records) {
            record.visitBinary(writer);
        }

        // If offsets are missing or too short, a new array keeps the old values and fills the rest
        // with 0xFFFFFFFF; for example, old {7} with 3 records becomes {7, 0xFFFFFFFF,
        // 0xFFFFFFFF}.
        if ((offsets == null || offsets.length < (count & 0xFFFFFFFFL))
                && (count & 0xFFFFFFFFL) > 0) {
            long[] oldOffsets = offsets;
            offsets = new long[(int) (count & 0xFFFFFFFFL)];
            for (int i = 0; i < (int) (count & 0xFFFFFFFFL); i++)
                offsets[i] = (oldOffsets != null && i < oldOffsets.length) ? oldOffsets[i]
                        : 0xFFFFFFFFL;
        }

        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            writer.write((int) offsets[i]);
            for (int j = 0; j < (records.get(i).getDepth() & 0xFF); j++) {
                records.get(i).getEntries()[j].visitBinary(writer);
            }
        }
    }
}
