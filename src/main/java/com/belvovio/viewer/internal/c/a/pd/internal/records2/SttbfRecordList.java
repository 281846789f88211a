/*
 * Parses a header and then as many DataRecord entries as its count gives, appending them to the
 * list. Writing first sets the header count from the list size, then emits the header and the
 * records in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class SttbfRecordList extends AbstractMlWriter {
    /**
     * Shared by read and write; writeBinary overwrites its count, so the count that was read is
     * not kept once a write happens.
     */
    private final Sttbw6Header header = new Sttbw6Header();
    private List<DataRecord> records = new ArrayList<DataRecord>();

    public List<DataRecord> getRecords() {
        return records;
    }

    public void setRecords(List<DataRecord> records) {
        this.records = records;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        header.visitText(reader);

        if (header.getCount() == 0) {
            return;
        }

        for (int i = 0; i < header.getCount(); i++) {
            DataRecord record = new DataRecord();
            record.visitText(reader);
            records.add(record);
        }
    }

    /**
     * Writes each record through saveStream with no header, unlike writeBinary.
     */
    public void writeRecords(BinaryWriter writer) {
        for (DataRecord record : records) {
            record.saveStream(writer);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        header.setCount(getRecords().size());
        header.visitBinary(writer);
        for (DataRecord record : records) {
            record.visitBinary(writer);
        }
    }

}
