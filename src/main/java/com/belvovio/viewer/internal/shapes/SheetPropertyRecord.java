/*
 * Record of type 549 with a 4-byte body; setPropertyValue writes the value into byte 0 and the
 * first two bytes of wzOpt into bytes 2-3, replacing the default -1 there.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class SheetPropertyRecord extends DataRecord2 {
	SheetPropertyRecord() {
		this.setTypeFromInt(549);
		this.setDataLengthFromInt(4);
		this.data = new byte[]{0, 0, -1, 0};
	}

	void setPropertyValue(byte value, int wzOpt) {
		this.data[0] = value;
		System.arraycopy(ByteConverter2.toBytes(wzOpt), 0, this.data, 2, 2);
	}
}
