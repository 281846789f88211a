/*
 * Reads the name table that opens a decompressed document and stores its fields in the shared
 * CacheSettings. parseAt runs eleven readers in a fixed order, and each checks a 2-byte tag of a
 * specific value. Any mismatch throws InvalidOperationException2, so the call order must follow
 * the layout of the data. Two record shapes recur: a tag, a 4-byte size and a fixed-size value; or
 * a tag, a 4-byte length and that many string bytes. The returned offset is where DocumentReader
 * starts reading chunk records.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

class NameTableReader extends RecordReader2 {
	NameTableReader(CacheSettings context, byte[] data) {
		super(context, data);
	}

	@Override
	int parseAt(int start) {
		// Every read below is relative to this cursor, which the helpers advance in place.
		setPosition(start);

		readStartRecord();
		readLangRecord();
		readLangRecordB();
		readSubtypeRecord();
		readPostscriptRecord();
		readAltNameStrings();
		readNameTagRecord();
		readSizeRecord();
		readZeroRecord();
		readEndRecord();
		readNameStrings();

		return getPosition();
	}

	/**
	 * Tag 3 with size 2; the 2-byte value becomes the context's max pages, so the record spans 8
	 * bytes.
	 */
	private void readSubtypeRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 3) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 2) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		getContext().setMaxPages((int) BinaryDates.readUnsigned(getData(), getPosition(), 2));
		setPosition(getPosition() + 2);
	}

	/**
	 * Two paired strings: tag 12 with an ANSI-decoded cache directory, then tag 60 with a
	 * Unicode-decoded file name. Each length comes from its 4-byte field; a length of 5 moves the
	 * cursor 2 + 4 + 5 = 11 bytes.
	 */
	private void readNameStrings() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 12) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int length = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] bytes = ByteUtils.readBytes(getData(), getPosition(), length);
		getContext().setCacheDirectory(CryptoProvider.getAnsi().decode(bytes));
		setPosition(getPosition() + length);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 60) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int unicodeLength = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] unicodeBytes = ByteUtils.readBytes(getData(), getPosition(), unicodeLength);
		getContext().setFileName(CryptoProvider.getUnicode().decode(unicodeBytes));
		setPosition(getPosition() + unicodeLength);
	}

	/**
	 * Tag 5 holds the ANSI mime type and tag 64 the Unicode password, each as a length-prefixed
	 * string.
	 */
	private void readAltNameStrings() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 5) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int length = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] bytes = ByteUtils.readBytes(getData(), getPosition(), length);
		getContext().setMimeType(CryptoProvider.getAnsi().decode(bytes));
		setPosition(getPosition() + length);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 64) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int unicodeLength = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] unicodeBytes = ByteUtils.readBytes(getData(), getPosition(), unicodeLength);
		getContext().setPassword(CryptoProvider.getUnicode().decode(unicodeBytes));
		setPosition(getPosition() + unicodeLength);
	}

	/**
	 * Tag 7 with size 4; the 4-byte value is stored as dpi, 10 bytes in total.
	 */
	private void readSizeRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 7) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		getContext().setDpi((int) BinaryDates.readUnsigned(getData(), getPosition(), 4));
		setPosition(getPosition() + 4);
	}

	/**
	 * Tag 6 carries an ANSI string passed to applyTempPath, and tag 61 an ANSI string stored as
	 * the output path.
	 */
	private void readNameTagRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 6) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int length = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] bytes = ByteUtils.readBytes(getData(), getPosition(), length);
		getContext().applyTempPath(CryptoProvider.getAnsi().decode(bytes));
		setPosition(getPosition() + length);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 61) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int outputLength = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] outputBytes = ByteUtils.readBytes(getData(), getPosition(), outputLength);
		getContext().setOutputPath(CryptoProvider.getAnsi().decode(outputBytes));
		setPosition(getPosition() + outputLength);
	}

	/**
	 * Tag 2 with size 4 and a value that must be 1033; nothing is stored, so the record only
	 * validates the stream.
	 */
	private void readLangRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 2) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 1033) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);
	}

	/**
	 * Same 10-byte check as readLangRecord, but with tag 20.
	 */
	private void readLangRecordB() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 20) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 1033) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);
	}

	/**
	 * Tag 8 with size 4 whose value must be zero; nothing is stored.
	 */
	private void readZeroRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 8) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 0) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);
	}

	/**
	 * Tag 4 followed by a length-prefixed ANSI string stored as the locale; unlike the paired
	 * records, no second string follows.
	 */
	private void readPostscriptRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		int length = (int) BinaryDates.readUnsigned(getData(), getPosition(), 4);
		setPosition(getPosition() + 4);

		byte[] bytes = ByteUtils.readBytes(getData(), getPosition(), length);
		setPosition(getPosition() + length);

		getContext().setLocale(CryptoProvider.getAnsi().decode(bytes));
	}

	/**
	 * Tag 1 with size 4; the 4-byte value is stepped over without being read, so only the tag and
	 * the size are validated.
	 */
	private void readStartRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 1) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		setPosition(getPosition() + 4);
	}

	/**
	 * Tag 9 with size 4, followed by a 4-byte max depth and then a 2-byte timeout; the cursor
	 * moves 12 bytes in all.
	 */
	private void readEndRecord() {
		if ((BinaryDates.readUnsigned(getData(), getPosition(), 2) & 0xFFFFFFFFL) != 9) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 2);

		if ((BinaryDates.readUnsigned(getData(), getPosition(), 4) & 0xFFFFFFFFL) != 4) {
			throw new InvalidOperationException2();
		}
		setPosition(getPosition() + 4);

		getContext().setMaxDepth((int) BinaryDates.readUnsigned(getData(), getPosition(), 4));
		setPosition(getPosition() + 4);

		getContext().setTimeout((int) BinaryDates.readUnsigned(getData(), getPosition(), 2));
		setPosition(getPosition() + 2);
	}
}
