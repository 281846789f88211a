/*
 * Holds a list of RecordHeader items and the record's byte size. It overrides the size accessors
 * inherited from EmfRecord, which would otherwise throw, so the size can be read and written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public final class ItemListRecord extends EmfRecord {
    /**
     * Specifies the number of bytes in the record.
     */
    private int recordSize;
    private RecordHeader[] items;

    public ItemListRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    @Override
    public int getRecordSize() {
        return recordSize;
    }

    @Override
    public void setRecordSize(int value) {
        recordSize = value;
    }

    public RecordHeader[] getItems() {
        return items;
    }

    public void setItems(RecordHeader[] value) {
        items = value;
    }
}
