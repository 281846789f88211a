/*
 * Collects one metafile's records, starting with its header, and joins runs of consecutive
 * container records into a single nested record. A container added straight after another
 * container has its data appended to the earlier one instead of being stored, so the list never
 * holds two adjacent containers. createIterator hands the list to AdaptiveResampler, which walks
 * the children of nested records.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.PathStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.metafile.records7.EmfHeaderRecord;
import com.belvovio.viewer.internal.c.a.s.c.ht.NestedRecord;

import java.util.List;

public class CellType extends ANSI_ENCODING {

    private EmfHeaderRecord header;

    public CellType(EmfHeaderRecord header) {
        this.header = header;
        // Goes through the overridden addRecord; the list is empty at this point, so the header is
        // stored as record 0.
        addRecord(header);
    }

    public void resetNestedRecords() {
        for (MetafileRecord record : this.records) {
            if (isNested(record)) {
                NestedRecord nestedRecord = (NestedRecord) record;
                nestedRecord.clearChildren();
            }
        }
    }

    public EmfHeaderRecord getHeader() {
        return this.header;
    }

    /**
     * Looks only at record 1, the first record after the header, and returns its first child if
     * that child is a PathStyleRecord; otherwise it returns null.
     */
    public PathStyleRecord getPathStyle() {
        if (records.size() > 1 && records.get(1) instanceof NestedRecord) {
            List<RecordBase> subRecords = ((NestedRecord) records.get(1)).getChildren();
            if (subRecords != null && subRecords.size() > 0 && subRecords.get(0) instanceof PathStyleRecord) {
                return (PathStyleRecord) subRecords.get(0);
            }
        }
        return null;
    }

    public RecordIterator createIterator() {
        return new AdaptiveResampler(this);
    }

    @Override
    public void addRecord(MetafileRecord record) {
        NestedRecord nestedRecord = lastNested();
        // After merging, the new record is not stored, so only the earlier container stays in the
        // list.
        if (nestedRecord != null && isNested(record)) {
            merge((NestedRecord) record, nestedRecord);
        } else {
            super.addRecord(record);
        }
    }

    private NestedRecord lastNested() {
        if (records.size() > 0) {
            MetafileRecord record = records.get(records.size() - 1);
            if (isNested(record)) {
                return (NestedRecord) record;
            }
        }
        return null;
    }

    private boolean isNested(MetafileRecord record) {
        return record instanceof NestedRecord && ((NestedRecord) record).isContainer();
    }

    // appends the data of nestedRecord, without its first 4 bytes, to parentRecord
    private void merge(NestedRecord nestedRecord, NestedRecord parentRecord) {
        byte[] data = nestedRecord.getData();
        byte[] parentData = parentRecord.getData();
        // Example: 10 bytes of parent data plus 6 bytes of new data give 10 + 6 - 4 = 12 bytes,
        // and the size is then set to 12.
        byte[] mergedData = new byte[parentData.length + data.length - 4];
        System.arraycopy(parentData, 0, mergedData, 0, parentData.length);
        System.arraycopy(data, 4, mergedData, parentData.length, data.length - 4);
        parentRecord.setData(mergedData);
        parentRecord.setSize(mergedData.length);
    }
}
