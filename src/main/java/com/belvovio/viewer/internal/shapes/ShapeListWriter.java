/*
 * Writes the workbook's sheet records as one part: a header record built from the chain's capacity
 * and count, then one item per record, then a closing record.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

class ShapeListWriter extends SheetBase {
	private Workbook2 host;

	@Override
	int getRecordType() {
		return 52;
	}

	ShapeListWriter(Workbook2 wk) {
		this.host = wk;
	}

	@Override
	void write(PathSink wr) throws Exception {
        XmlReaderFactory.openPart(this.partName, wr);
        final RecordCollection4 chain = this.host.getSheets().records;
        final NumericDataRecord numericDataRecord = new NumericDataRecord();
        numericDataRecord.setTimestamp(chain.capacity(), chain.count());
        numericDataRecord.writeTo(wr);
        ItemWriter itemWriter = new ItemWriter();
        for (int i = 0, c = chain.count(); i < c; ++i) {
            final DrawState2 drawState = chain.getRecord(i);
            // A locked record is cast to RunData and written in full with the workbook; any other
            // record writes only its name. One ItemWriter is reused for every record.
            if (drawState.isLocked()) {
            	itemWriter.setRecord((RunData)drawState, this.host);
            }
            else {
            	itemWriter.setName(drawState.name);
            }
            itemWriter.writeTo(wr);
        }
        new RecordEncoder(160).writeTo(wr);
    }
}
