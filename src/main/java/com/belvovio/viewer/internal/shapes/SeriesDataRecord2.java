package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.ByteConverter2;

/**
 * Builds record 411 with fixed fields first, then the name and text, then the counted index lists.
 */
class SeriesDataRecord2 extends RecordEncoder {
	SeriesDataRecord2(ProtectedItem item) {
		SaveSettings settings = item.settings;
		this.tag = 411;
		// The buffer is sized up front. Strings take two bytes per character.
		int size = 64 + settings.name.length() * 2 + settings.text.length() * 2
				+ settings.sheetIndexes.length * 2;
		if (settings.columnIndexes != null) {
			size += settings.columnIndexes.length * 2;
		}

		this.bytes = new byte[size];
		int offset = new PathCommand(item).toBytes(this.bytes);
		// settings.data must hold at least 16 bytes.
		System.arraycopy(settings.data, 0, this.bytes, offset, 16);
		offset += 16;
		this.putLong(settings.key, offset);
		offset += 8;
		System.arraycopy(ByteConverter2.toBytes(settings.version), 0,
				this.bytes, offset, 2);
		offset += 2;
		System.arraycopy(ByteConverter2.toBytes(settings.length), 0, this.bytes,
				offset, 4);
		offset += 4;
		System.arraycopy(ByteConverter2.toBytes(settings.offset), 0, this.bytes,
				offset, 4);
		offset += 4;
		// putString returns the offset just past the written string.
		offset = this.putString(settings.name, offset);
		offset = this.putString(settings.text, offset);
		int count = settings.sheetIndexes.length;
		System.arraycopy(ByteConverter2.toBytes(count), 0, this.bytes, offset, 4);
		offset += 4;

		for (int i = 0; i < count; ++i) {
			System.arraycopy(ByteConverter2.toBytes(settings.sheetIndexes[i]), 0, this.bytes,
					offset, 2);
			offset += 2;
		}

		if (settings.columnIndexes == null) {
			// The zero-filled buffer leaves this count as 0.
			offset += 4;
		} else {
			int columnCount = settings.columnIndexes.length;
			System.arraycopy(ByteConverter2.toBytes(columnCount), 0, this.bytes, offset, 4);
			offset += 4;

			for (int i = 0; i < columnCount; ++i) {
				System.arraycopy(ByteConverter2.toBytes(settings.columnIndexes[i]), 0, this.bytes,
						offset, 4);
				offset += 4;
			}
		}

	}
}
