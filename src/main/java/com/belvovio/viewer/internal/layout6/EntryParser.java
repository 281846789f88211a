/*
 * Decodes one entry into a RecordEntry by walking tagged fields in a fixed order. Most fields are
 * a 2-byte tag that must match an expected value, then a 4-byte length or size, then the value;
 * strings go through the ANSI or Unicode decoder. A wrong tag or size throws
 * InvalidOperationException2. parse returns the offset past the entry's end marker, which
 * EntryListReader uses as the start of the next entry.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

class EntryParser {
	private final byte[] data;
	/**
	 * Target of the current parse call; the read helpers write into it, so it must be set before
	 * they run.
	 */
	private RecordEntry entry;

	EntryParser(byte[] data) {
		this.data = data;
	}

	/**
	 * Read cursor shared by all helpers; each one advances it past the bytes it consumed, so their
	 * call order in parse must match the field order in the data.
	 */
	private int offset;

	final int parse(RecordEntry recordEntry, int startOffset) {
		this.entry = recordEntry;
		offset = startOffset;

		readLabel();
		readKindSource();
		readNames();
		readPosition();
		readCount();
		readVersionBlock();
		readFlag();

		// Any records between the flag and the end marker are skipped 6 bytes at a time without
		// being read.
		while (!ByteUtils.isEndMarker(data, offset)) {
			skipRecord();
		}

		// Steps over the 6-byte end marker itself.
		offset += 6;
		return offset;
	}

	private void readVersionBlock() {
		if (BinaryDates.readUnsigned(data, offset, 2) != 44) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		if (BinaryDates.readUnsigned(data, offset, 4) != 2) {
			throw new InvalidOperationException2();
		}
		offset += 4;
		offset += 2;
	}

	private void readNames() {
		if (BinaryDates.readUnsigned(data, offset, 2) != 28) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		int length = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] bytes = ByteUtils.readBytes(data, offset, length);
		entry.setFirstText(CryptoProvider.getAnsi().decode(bytes));
		offset += length;

		if (BinaryDates.readUnsigned(data, offset, 2) != 72) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		int unicodeLength = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] unicodeBytes = ByteUtils.readBytes(data, offset, unicodeLength);
		entry.setSecondText(CryptoProvider.getUnicode().decode(unicodeBytes));
		offset += unicodeLength;
	}

	private void readCount() {
		if (BinaryDates.readUnsigned(data, offset, 2) != 30) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		if (BinaryDates.readUnsigned(data, offset, 4) != 4) {
			throw new InvalidOperationException2();
		}
		offset += 4;

		entry.setCount((int) BinaryDates.readUnsigned(data, offset, 4));
		offset += 4;
	}

	private void readLabel() {
		// The label is the only field read without a leading tag: it starts directly with its
		// 4-byte length.
		int length = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] bytes = ByteUtils.readBytes(data, offset, length);
		offset += length;
		entry.setLabel(CryptoProvider.getAnsi().decode(bytes));

		if (BinaryDates.readUnsigned(data, offset, 2) != 71) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		int unicodeLength = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] unicodeBytes = ByteUtils.readBytes(data, offset, unicodeLength);
		offset += unicodeLength;
		entry.setValue(CryptoProvider.getUnicode().decode(unicodeBytes));
	}

	private void readPosition() {
		if (BinaryDates.readUnsigned(data, offset, 2) != 49) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		if (BinaryDates.readUnsigned(data, offset, 4) != 4) {
			throw new InvalidOperationException2();
		}
		offset += 4;

		entry.setPosition((int) BinaryDates.readUnsigned(data, offset, 4));
		offset += 4;
	}

	private void skipRecord() {
		offset += 6;
	}

	private void readKindSource() {
		if (BinaryDates.readUnsigned(data, offset, 2) != 26) {
			throw new InvalidOperationException2();
		}
		offset += 2;

		int kindLength = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] kindBytes = ByteUtils.readBytes(data, offset, kindLength);
		offset += kindLength;
		entry.setKind(CryptoProvider.getAnsi().decode(kindBytes));

		// Skips the source string's 2-byte tag without checking it.
		offset += 2;

		int sourceLength = (int) BinaryDates.readUnsigned(data, offset, 4);
		offset += 4;

		byte[] sourceBytes = ByteUtils.readBytes(data, offset, sourceLength);
		offset += sourceLength;
		entry.setSource(CryptoProvider.getUnicode().decode(sourceBytes));
	}

	private void readFlag() {
		// The flag is set only when the 2-byte tag equals 33; the cursor moves 6 bytes either way.
		entry.setFlagged(BinaryDates.readUnsigned(data, offset, 2) == 33);
		offset += 6;
	}
}
