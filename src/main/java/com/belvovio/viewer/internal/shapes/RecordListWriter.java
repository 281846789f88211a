/*
 * Writes a stream part. It opens the part with the inherited header, writes a 1115 record, then a
 * SlicerStyleRecord and a 1084 record for each field, and ends with a 1116 record. An empty
 * collection writes only the two bracketing records.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class RecordListWriter extends SheetBase {
    private FieldCollection2 items;

    RecordListWriter(FieldCollection2 items) {
        this.items = items;
    }

    @Override
    void write(PathSink stream) throws Exception {
        XmlReaderFactory.openPart(header, stream);

        new RecordEncoder(1115).writeTo(stream);

        int count = this.items.getCount();

        for (int i = 0; i < count; i++) {
            new SlicerStyleRecord(this.items.getField(i)).writeTo(stream);

            new RecordEncoder(1084).writeTo(stream);
        }

        new RecordEncoder(1116).writeTo(stream);
    }
}
