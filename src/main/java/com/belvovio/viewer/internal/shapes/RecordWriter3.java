/*
 * Writes the record sequence for one shape. The sequence is an opening part, an optional action
 * group, a header record, an optional block of widget and annotation records, and a closing record
 * 448. Each non-empty list is written as a count record, then each entry followed by an end
 * marker, then a closing record.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.model.output.RecordStream;
import com.belvovio.viewer.internal.engine.office.model.runtime.core.io.OutputStream2;

class RecordWriter3 extends SheetBase {
    private OfficeShape shape;

    RecordWriter3(OfficeShape shape) {
        this.shape = shape;
    }

    private void writeHeader(OutputStream2 stream) throws Exception {
        // Shapes without action data get no records here, not even the 37 and 38 pair.
        if (shape.actionData == null) {
            return;
        }

        // Record 37 carries a fixed 6-byte payload whose unset bytes stay zero. The action data
        // follows it, and record 38 ends the group.
        RecordEncoder record = new RecordEncoder(37);
        record.bytes = new byte[6];
        record.bytes[0] = 1;
        record.bytes[2] = 5;
        record.bytes[3] = 17;
        record.bytes[5] = (byte) 0x80;

        record.writeTo(stream);
        shape.actionData.writeTo(stream);

        record = new RecordEncoder(38);
        record.writeTo(stream);
    }

    @Override
    void write(RecordStream sink) throws Exception {
        XmlReaderFactory.openPart(recordId, sink);

        writeHeader(sink);
        new HeaderRecord3(shape).writeTo(sink);

        // The block is written when widgets or annotations exist.
        // Record 450 closes the block.
        if ((shape.widgets != null && shape.widgets.getCount() > 0)
                || (shape.annotations != null && shape.annotations.getCount() > 0)) {
            new ShapeIdWriter(shape).writeTo(sink);

            if (shape.widgets != null && shape.widgets.getCount() > 0) {
                // The widget count goes out as a 4-byte value in record 455. Record 458 follows
                // each control, and record 456 ends the list.
                RecordEncoder.writeSizedInt(455, shape.widgets.getCount(), 4, sink);

                for (int i = 0; i < shape.widgets.getCount(); i++) {
                    HeaderSource controlEntry = shape.widgets.get(i);
                    new ControlRecord(controlEntry).writeTo(sink);
                    RecordEncoder.writeInt(458, sink);
                }

                RecordEncoder.writeInt(456, sink);
            }

            if (shape.annotations != null && shape.annotations.getCount() > 0) {
                // Annotations follow the widgets in the same pattern: 451 for the count, 454 after
                // each entry and 452 at the end.
                RecordEncoder.writeSizedInt(451, shape.annotations.getCount(), 4, sink);

                for (int i = 0; i < shape.annotations.getCount(); i++) {
                    HeaderSource annotationEntry = shape.annotations.get(i);
                    new AnnotationRecord(annotationEntry).writeTo(sink);
                    RecordEncoder.writeInt(454, sink);
                }

                RecordEncoder.writeInt(452, sink);
            }

            RecordEncoder.writeInt(450, sink);
        }

        // Record 448 is written for every shape, including shapes with no widgets or annotations.
        RecordEncoder.writeInt(448, sink);
    }

}
