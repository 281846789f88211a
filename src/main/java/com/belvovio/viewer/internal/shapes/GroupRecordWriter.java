/*
 * Writes a list of cells into a part as a flat run of numbered records. It opens the part named by
 * the inherited partName, so that name must be set before writeRecords runs. After start record
 * 341 it writes a fixed group of records for each cell in iteration order, then end record 342. An
 * empty list yields only the start and end records.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import java.util.Iterator;

class GroupRecordWriter extends SheetBase {
    private ItemList items;

    GroupRecordWriter(ItemList items) {
        this.items = items;
    }

    @Override
    void writeRecords(PathSink sink) throws Exception {
        XmlReaderFactory.openPart(this.partName, sink);
        Record.writeInt(341, sink);
        ItemList list = this.items;
        // ItemList must implement Iterable of CellData, or this cast throws ClassCastException at
        // run time.
        Iterator<CellData> iterator = ((Iterable<CellData>) list).iterator();

        while (iterator.hasNext()) {
            CellData cell = iterator.next();
            StepIterator step = new StepIterator(cell);
            step.writeTo(sink);
            Record.writeSizedInt(345, 1, 4, sink);
            CellRecord cellRecord = new CellRecord(cell);
            cellRecord.writeTo(sink);
            AttributeRecord attributeRecord = new AttributeRecord(cell.getAttributes().getValues());
            attributeRecord.writeTo(sink);
            // These four bare records end each cell's group and are written in the fixed order
            // 350, 348, 346, 344.
            Record.writeInt(350, sink);
            Record.writeInt(348, sink);
            Record.writeInt(346, sink);
            Record.writeInt(344, sink);
        }

        Record.writeInt(342, sink);
    }
}
