/*
 * Serializes a list of key/value entries into one or more records of type 255. Each body starts
 * with a 2-byte header whose first byte is the row size 8, followed by one 8-byte row per entry.
 * No body exceeds 8224 bytes, so long lists are split across records that are written back to
 * back.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class CellRecordWriter extends DataRecord2 {
	/**
	 * Bytes per row: 4 key bytes, 2 value bytes and 2 bytes that stay zero.
	 */
	private short rowSize = 8;

	CellRecordWriter() {
		this.setTypeFromInt(255);
	}

	void writeRecords(RecordWriter13 recordWriter, ArrayList records) throws Exception {
		// Two header bytes plus 8 per entry; for example, 3 entries need 26 bytes.
		int bufferSize = records.size() * 8 + 2;
		int place = 0;
		int bytesWritten = 0;
		if (bufferSize <= 8224) {
			this.data = new byte[bufferSize];
			this.data[0] = (byte) rowSize;
			bytesWritten = 2;

			for (int i = 0; i < records.size(); ++i) {
				TimeCounter rec = (TimeCounter) records.get(i);
				// Takes the first 4 bytes of the key's converted bytes and the first 2 bytes of
				// the value's.
				System.arraycopy(ByteConverter2.toBytes(rec.key), 0, this.data, bytesWritten, 4);
				System.arraycopy(ByteConverter2.toBytes(rec.value), 0, this.data, bytesWritten + 4, 2);
				bytesWritten += 8;
			}

			recordWriter.writeType(this.getType5());
			recordWriter.writeLength(bufferSize);
			recordWriter.writeBytes(this.data, this.data.length);
		} else {
			// too many rows for one record: write them in chunks of at most 8224 bytes
			place = (8224 - 2) / rowSize;
			// 8222 / 8 gives 1027 rows per full chunk, so a full body is 8218 bytes.
			bufferSize = place * rowSize + 2;
			int recordCount = records.size();

			for (int i = 0; i < recordCount; ++i) {
				if (i == 0) {
					this.data = new byte[bufferSize];
					this.data[0] = (byte) rowSize;
					bytesWritten = 2;
				} else if (i % place == 0) {
					// The filled chunk is flushed when i reaches a multiple of 1027, before row i
					// is copied.
					recordWriter.writeType(this.getType5());
					recordWriter.writeLength(this.data.length);
					recordWriter.writeBytes(this.data, this.data.length);
					// Sizes the next buffer to the rows left when they fit in one record; with
					// 1500 entries the second chunk holds 473 rows, which is 3786 bytes.
					int nextChunkSize = 2 + rowSize * (records.size() - i);
					if (nextChunkSize <= 8224) {
						this.data = new byte[nextChunkSize];
					} else {
						this.data = new byte[bufferSize];
					}

					this.data[0] = (byte) rowSize;
					bytesWritten = 2;
				}

				TimeCounter rec = (TimeCounter) records.get(i);
				System.arraycopy(ByteConverter2.toBytes(rec.key), 0, this.data, bytesWritten, 4);
				System.arraycopy(ByteConverter2.toBytes(rec.value), 0, this.data, bytesWritten + 4, 2);
				bytesWritten += 8;
			}

			// Flushes the last chunk; bytesWritten equals 2 only before any row has been copied.
			if (bytesWritten != 2) {
				recordWriter.writeType(this.getType5());
				recordWriter.writeLength(this.data.length);
				recordWriter.writeBytes(this.data, this.data.length);
			}
		}

	}
}
