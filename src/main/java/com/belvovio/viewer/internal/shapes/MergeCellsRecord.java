/*
 * Builds a record of type 229 listing merged cell ranges: a two-byte count, then eight bytes per
 * range. The second constructor writes only the ranges from start up to end - 1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class MergeCellsRecord extends RecordBase {
	MergeCellsRecord(RangeList ranges) {
		this.setTypeFromInt(229);
		// Three ranges give 3 * 8 + 2 = 26 bytes.
		this.setDataLength((short) (ranges.getCount() * 8 + 2));
		this.data = new byte[this.getDataLength()];
		System.arraycopy(ByteConverter2.getBytes((short) ranges.getCount()), 0, this.data, 0, 2);

		for (int index = 0; index < ranges.getCount(); ++index) {
			CellArea area = ranges.get(index);
			// Range i starts at byte 8i + 2 with start column, end column, then start row at +4
			// and end row at +6; each row keeps only its low byte and the byte after it stays
			// zero.
			System.arraycopy(ByteConverter2.getBytes(area.startColumn), 0, this.data, index * 8 + 2, 2);
			System.arraycopy(ByteConverter2.getBytes(area.endColumn), 0, this.data, index * 8 + 4, 2);
			this.data[index * 8 + 6] = (byte) area.startRow;
			this.data[index * 8 + 8] = (byte) area.endRow;
		}

	}

	MergeCellsRecord(RangeList ranges, int start, int end) {
		this.setTypeFromInt(229);
		this.setDataLength((short) ((end - start) * 8 + 2));
		this.data = new byte[this.getDataLength()];
		System.arraycopy(ByteConverter2.getBytes((short) (end - start)), 0, this.data, 0, 2);

		for (int index = start; index < end; ++index) {
			CellArea area = ranges.get(index);
			// Entries are placed by index - start, so with start 2 and end 5, range 2 lands at
			// byte 2 and three entries are written.
			System.arraycopy(ByteConverter2.getBytes(area.startColumn), 0, this.data, (index - start) * 8 + 2, 2);
			System.arraycopy(ByteConverter2.getBytes(area.endColumn), 0, this.data, (index - start) * 8 + 4, 2);
			this.data[(index - start) * 8 + 6] = (byte) area.startRow;
			this.data[(index - start) * 8 + 8] = (byte) area.endRow;
		}

	}
}
