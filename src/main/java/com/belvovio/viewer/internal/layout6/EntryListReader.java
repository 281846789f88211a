/*
 * Reads the entry-list section: a header and a checked trailer, then one RecordEntry per entry,
 * each added to the context's extensions until ByteUtils finds no more. Returns the offset after
 * the last entry.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

class EntryListReader extends RecordReader2 {
	EntryListReader(CacheSettings context, byte[] data) {
		super(context, data);
	}

	@Override
	int parseAt(int start) {
		setPosition(start);
		// Skips a 6-byte lead-in whose contents are not checked.
		setPosition(getPosition() + 6);
		readCountHeader();
		readTrailer();

		EntryParser entryParser = new EntryParser(getData());

		while (ByteUtils.hasEntry(getData(), getPosition())) {
			setPosition(getPosition() + 2);
			RecordEntry entry = new RecordEntry();
			int end = entryParser.parse(entry, getPosition());
			setPosition(end);
			getContext().getExtensions().addItem(entry);
		}

		return getPosition();
	}

	private void readCountHeader() {
		getContext().setQuality((int) BinaryDates.readUnsigned(getData(), getPosition(), 2));
		setPosition(getPosition() + 2);
	}

	private void readTrailer() {
		// Expects a 2-byte tag of 19 and a 4-byte size of 2, then skips that 2-byte value, so the
		// trailer always spans 8 bytes; any other tag or size throws.
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 19) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 2) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		setPosition(getPosition() + 2);
	}
}
