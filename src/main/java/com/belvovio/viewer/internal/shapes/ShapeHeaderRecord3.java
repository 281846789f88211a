package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.runtime.system.ByteConverter2;

class ShapeHeaderRecord3 extends RecordEncoder {
	ShapeHeaderRecord3() {
		this.tag = 573;
	}

	void writeCount(DataValidationCollection collection) {
		// Bytes 0 to 13 stay zero; only the count is written.
		this.bytes = new byte[18];
		// The count fills the last four bytes of the record
		System.arraycopy(ByteConverter2.getBytes(collection.getCount()), 0, this.bytes, 14, 4);
	}
}
