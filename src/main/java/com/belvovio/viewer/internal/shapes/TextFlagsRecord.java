/*
 * Two-byte record of type 4159 whose first byte starts at 1; setFlag zeroes it for types 70 and
 * 72, then ORs in 2 when the format's flag is set.
 */
package com.belvovio.viewer.internal.shapes;

class TextFlagsRecord extends RecordBase {
	TextFlagsRecord() {
		this.setTypeFromInt(4159);
		this.setDataLengthFromInt(2);
		this.data = new byte[2];
		this.data[0] = 1;
	}

	void setFlag(int recordType, CellFormat format) {
		switch (recordType) {
			case 70:
			case 72:
				this.data[0] = 0;
		}

		if (format.isFlagSet()) {
			this.data[0] = (byte) (this.data[0] | 2);
		}

	}
}
