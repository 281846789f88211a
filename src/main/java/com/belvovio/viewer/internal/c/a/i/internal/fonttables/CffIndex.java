/*
 * Parses one CFF INDEX at the reader's position: a count, an offset size, count + 1 offsets, then
 * the data block they point into. A zero count reads nothing more and leaves all arrays empty.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;

public class CffIndex {
	private final CffReader reader;
	private final short offSize;
	private final int offsets[];
	private final byte[] data;
	private final int count;

	public CffIndex(CffReader reader) {
		this.reader = reader;

		count = reader.readCount() & 0xFFFF; // 2 bytes
		if (count == 0) {
			offSize = 0;
			offsets = new int[0];
			data = new byte[0];
			return;
		}
		offSize = reader.readOffSize(); // 1 byte

		offsets = reader.readOffsets(offSize, count + 1);

		for (int i = 0; i <= count; i++) {
			// Offsets must be at least 1 and never decrease, so the data length computed below
			// cannot be negative.
			if (offsets[i] < 1 || (i > 0 && offsets[i] < offsets[i - 1])) {
				throw new InvalidOperationException("Invalid CFF INDEX offsets.");
			}
		}

		// Offsets are 1-based, so the last offset minus one is the data size; offsets {1, 4, 9}
		// read 8 bytes.
		data = reader.getBuffer().readBytes(offsets[count] - 1);
	}

	public final byte[] getData() {
		return data;
	}
}
