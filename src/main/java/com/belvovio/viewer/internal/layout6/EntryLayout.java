/*
 * Reads fields from fixed 36-byte records: a normalized flag code from the 32-bit value at byte 8,
 * a length from the 16-bit value at 26, and two child records found by 16-bit indexes at 32 and 34
 * through the record map.
 */
package com.belvovio.viewer.internal.layout6;

final class EntryLayout extends RecordLayout {

	@Override
	protected int getRowStride() {
		return 36;
	}

	@Override
	protected int getFlags(ByteSlice2 data) {
		return CodeRangeTable.normalizeCode(BinaryDates.readInt(data.copy(), 8));
	}

	@Override
	protected ByteSlice2 getChildA(ByteSlice2 data) {
		// Masking with 65535 undoes sign extension, so a stored 0xFFFF becomes 65535 rather than
		// -1; an index that is not in the map yields an empty slice.
		int index = BinaryDates.readShort(data.copy(), 32) & 65535;
		return BufferLookup.lookup(getRecordMap(), Integer.valueOf(index), ByteSlice2.EMPTY.copy());
	}

	@Override
	protected ByteSlice2 getChildB(ByteSlice2 data) {
		int index = BinaryDates.readShort(data.copy(), 34) & 65535;
		return BufferLookup.lookup(getRecordMap(), Integer.valueOf(index), ByteSlice2.EMPTY.copy());
	}

	@Override
	protected int getIndex(ByteSlice2 data) {
		// Reads the same field as the child B index.
		return BinaryDates.readShort(data.copy(), 34) & 65535;
	}

	@Override
	protected int getLength(ByteSlice2 data) {
		return BinaryDates.readShort(data.copy(), 26) & 65535;
	}

	@Override
	protected int getBaseLength() {
		return 14;
	}
}
