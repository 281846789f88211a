/*
 * Encodes a cell area into an eight-byte data record of type 222, with columns taking two bytes
 * each and rows one byte each; byte 1 stays zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.ByteConverter2;

class CellRangeRecord extends DataRecord2 {
	public CellRangeRecord(CellArea rangeRect) {
		this.setTypeFromInt(222);
		this.setDataLengthFromInt(8);
		this.data = new byte[8];
		this.data[0] = 12;
		System.arraycopy(ByteConverter2.getBytes(rangeRect.startColumn), 0, this.data, 2, 2);
		System.arraycopy(ByteConverter2.getBytes(rangeRect.endColumn), 0, this.data, 4, 2);
		// The byte cast keeps only the low eight bits, so row 300 is stored as 44.
		this.data[6] = (byte) rangeRect.startRow;
		this.data[7] = (byte) rangeRect.endRow;
	}
}
