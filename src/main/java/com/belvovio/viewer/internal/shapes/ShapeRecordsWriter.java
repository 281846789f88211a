/*
 * Writes one part's record stream: the part name through XmlReaderFactory, a 1075 record, the
 * file-name and string-table records, then the body records, closing with 1078 and 1076. Nothing
 * is written while the document's export filter is active. Single-kind documents get either a
 * shape-record block or a content-and-colour block, plus an optional bracketed list of
 * sub-records. Other documents get their extra records in list order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class ShapeRecordsWriter extends SheetBase {
    private ControlState document;

    ShapeRecordsWriter(ControlState document) {
        this.document = document;
    }

    @Override
    void writeTo(PathSink stream) throws Exception {
        if (!this.document.getDocument().getSettings().exportFilter.isActive()) {
            XmlReaderFactory.write(this.partName, stream);
            (new RecordEncoder(1075)).writeTo(stream);
            (new FileNameRecord(this.document)).writeTo(stream);
            (new StringTableRecord2(this.document.getRecords())).writeTo(stream);
            if (this.document.isSingleKind()) {
                // The shape-record branch frames ShapeRecord4 between a DefaultHeader2 and a 36
                // record, the same framing the sub-record block uses below.
                if (this.document.useShapeRecords) {
                    (new DefaultHeader2()).writeTo(stream);
                    (new ShapeRecord4(this.document)).writeTo(stream);
                    (new RecordEncoder(2078)).writeTo(stream);
                    (new RecordEncoder(36)).writeTo(stream);
                } else {
                    (new ContentRecord(this.document)).writeTo(stream);
                    (new ColorRecord2(this.document.getItems())).writeTo(stream);
                    (new RecordEncoder(1101)).writeTo(stream);
                }

                // A null or empty list skips the whole block, so no empty header and 36 pair is
                // emitted.
                if (this.document.subRecords != null && this.document.subRecords.size() > 0) {
                    (new DefaultHeader2()).writeTo(stream);

                    for(int index = 0; index < this.document.subRecords.size(); ++index) {
                        this.document.subRecords.get(index).writeTo(stream);
                    }

                    (new RecordEncoder(36)).writeTo(stream);
                }
            } else if (this.document.extraRecords != null && this.document.extraRecords.size() > 0) {
                // Reached only for documents that are not single-kind; each extra record writes
                // itself in list order.
                for(int index = 0; index < this.document.extraRecords.size(); ++index) {
                    this.document.extraRecords.get(index).writeTo(stream);
                }
            }

            (new RecordEncoder(1078)).writeTo(stream);
            (new RecordEncoder(1076)).writeTo(stream);
        }
    }
}
