/*
 * Writes a boolean as one byte under tag 22: 1 for true, 0 for false.
 */
package com.belvovio.viewer.internal.shapes;

class BoolOptionRecord extends RecordEncoder {
	BoolOptionRecord(Object value) {
		this.tag = 22;
		this.bytes = new byte[1];
		if ((Boolean)value) {
			this.bytes[0] = 1;
		}

	}
}
