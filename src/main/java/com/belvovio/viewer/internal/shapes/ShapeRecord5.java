/*
 * Builds a record with tag 245 whose body starts with -1 as four bytes. When cellData has data,
 * the body continues with the data length and the data bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;

class ShapeRecord5 extends RecordEncoder {
	ShapeRecord5(CellData3 cellData) {
		this.tag = 245;
		// Example: 10 data bytes give 4 + 4 + 10 + 4 = 22 bytes. Without data the size is 12.
		// Bytes that are never copied into, such as the footer or the length slot when there is no
		// data, stay zero from array allocation.
		int size = 4;
		if (cellData.data != null) {
			size += 4 + cellData.data.length + 4; // constant + objLen + objData + footer
		} else {
			size += 8; // constant + objLen
		}

		this.bytes = new byte[size];

		System.arraycopy(ByteConverter2.toBytes(-1), 0, this.bytes, 0, 4);
		if (cellData.data != null) {
			System.arraycopy(ByteConverter2.toBytes(cellData.data.length), 0, this.bytes, 4, 4); // store object len
			System.arraycopy(cellData.data, 0, this.bytes, 8, cellData.data.length); // store object data
		}
	}
}
