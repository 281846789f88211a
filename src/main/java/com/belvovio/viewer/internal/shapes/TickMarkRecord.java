/*
 * Two-byte record of type 51 mapping tick types 0, 1, 2 to bytes 3, 2, 1; other types leave 0.
 */
package com.belvovio.viewer.internal.shapes;

class TickMarkRecord extends RecordBase {
	TickMarkRecord(int tickType) {
		this.setTypeFromInt(51);
		this.setDataLengthFromInt(2);
		this.data = new byte[2];
		switch (tickType) {
			case 0:
				this.data[0] = 3;
				break;
			case 1:
				this.data[0] = 2;
				break;
			case 2:
				this.data[0] = 1;
		}

	}
}
