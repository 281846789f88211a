/*
 * Splits a data array into fixed-size records, taking the size from the header, and indexes them
 * by the 16-bit id at the start of each record.
 */
package com.belvovio.viewer.internal.layout6;

class RecordTable {
	private final com.belvovio.viewer.internal.collections7.Dictionary3<Integer, ByteSlice2> records = new com.belvovio.viewer.internal.engine.render.layout6.base.runtime.collections7.HashDictionary<>();

	public RecordTable(final byte[] header,
			final byte[] data) {
		int recordSize = this.readRecordSize(header);
		if (recordSize == 0)
			return; 
		int offset = 0;
		do {
			// A trailing partial record is dropped, and empty data yields no records.
			if (offset + recordSize > data.length) {
				return; 
			} 
			ByteSlice2 record = new ByteSlice2(data, offset, recordSize);
			int id = BinaryDates.readInt16(record.copy(), 0);
			// Ids of 0 or below are skipped, and for a repeated id the first record is kept.
			if (id > 0) {
				if (!this.records.containsKey(Integer.valueOf(id))){
					this.records.addItem(Integer.valueOf(id), record.copy());
				}
			}
			offset += recordSize;
		} while (offset < data.length);
	}

	private int readRecordSize(final byte[] header) {
		int recordCount = BinaryDates
				.readInt32(header, 4 + 4);
		int totalSize = BinaryDates
				.readInt32(header, 4 + 4 + 4);
		// The record size is the total size at byte 12 divided by the count at byte 8; a count of
		// 4 and a total of 64 give 16, and a non-positive count gives 0.
		return (recordCount > 0) ? totalSize / recordCount : 0;
	}

	public final com.belvovio.viewer.internal.collections7.Dictionary3<Integer, ByteSlice2> getRecordMap() {
		return this.records;
	}
}
