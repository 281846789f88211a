/*
 * Builds a record of type 4134 whose 2-byte body holds the first two bytes of the flags value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class FlagsRecord2 extends DataRecord2 {
	FlagsRecord2(int flags) {
		this.setTypeFromInt(4134);
		this.setDataLengthFromInt(2);
		this.data = new byte[2];
		System.arraycopy(ByteConverter2.toBytes(flags), 0, this.data, 0, 2);
	}
}
