/*
 * Loads int key/value pairs from an optional byte slice into a dictionary; only the first value
 * seen for each key is kept.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class KeyIndexReader {
	private final Dictionary3<Integer, Integer> entries = new Dictionary2<>();

	public KeyIndexReader(ByteSlice2 data) {
		if (data.hasValue()) {
			loadEntries(data.getValue());
		}
	}

	public final Dictionary3<Integer, Integer> getEntries() {
		return entries;
	}

	private void loadEntries(ByteSlice2 data) {
		int count;
		int capacity = BinaryDates.readInt(data.getValue(), 0);
		count = BinaryDates.readInt(data.getValue(), 4);
		int offset = 8;
		// A declared size unequal to the slice length leaves the table empty.
		if (data.getLength() != capacity) {
			return;
		}

		// Pairs start after the 8-byte header; a size of 24 fits at most two pairs, at offsets 8
		// and 16, whatever count says.
		for (int i = 0; i < count && offset + 8 <= capacity; offset += 8, ++i) {
			int key = BinaryDates.readInt(data.getValue(), offset);
			int value = BinaryDates.readInt(data.getValue(), offset + 4);
			if (!entries.containsKey(key)) {
				entries.addItem(key, value);
			}
		}
	}
}
