/*
 * Encodes a tagged record whose 12-byte body is a 4-byte int followed by an 8-byte double, rebuilt
 * on each write call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class IntDoubleRecord extends RecordEncoder {
	IntDoubleRecord() {
		this.tag = 368;
	}

	void writeIntAndDouble(int n, double d) {
		this.bytes = new byte[12];
		System.arraycopy(ByteConverter2.toBytes(n), 0, this.bytes, 0, 4);
		System.arraycopy(ByteConverter2.toBytes(d), 0, this.bytes, 4, 8);
	}

}
