/*
 * Reads big-endian integers and raw bytes from a stream obtained from an IndexEntry, with every
 * seek taken relative to a base offset fixed at construction. The constructor seeks to 0, so reads
 * start at that base, and dispose closes the stream only when the entry reports isIndexed().
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.runtime.exceptions.EndOfStreamException;

class FontDataReader implements Disposable {
	/** 
 * Stream of table data.
 */
	private AsyncStream stream;

	private IndexEntry source;
	private long offset;

	/** 
 * Stream of table data.
 */
	public final AsyncStream getStream() {
		return this.stream;
	}

	/** 
 * Position of stream.
 */
	public final long getPosition() {
		return this.stream.getPosition();
	}

	// Sets the stream position relative to the start offset
	public final void seek(long offset) {
		// Adds the base offset, so with a base of 512, seek(10) moves the stream to 522.
		this.stream.seek(offset + this.offset, 0);
	}

	/** 
 * Read one single byte.
 */
	public final byte readByte() {
		int b = this.stream.readByte();
		if (b == -1) {
			throw new EndOfStreamException();
		}

		return (byte) b;
	}

	/** 
 * Read two byte unsigned integer.
 */
	public final int readUInt16() {
		byte[] buffer = new byte[2];
		int readedBlock = this.stream.read(buffer, 0, 2);
		// Fewer than two bytes means the stream ended mid-value, so it throws instead of returning
		// half a number; bytes 0x01, 0x02 combine high byte first to 258.
		if (readedBlock == 0 || readedBlock < 2) {
			throw new EndOfStreamException();
		}

		return TypeUtil.toUInt16((TypeUtil.toInt(buffer[0], 6) << 8) + TypeUtil.toInt(buffer[1], 6), 9);
	}

	public final int readUInt16Alt() {
		byte[] buffer = new byte[2];
		int readedBlock = this.stream.read(buffer, 0, 2);
		if (readedBlock == 0 || readedBlock < 2) {
			throw new EndOfStreamException();
		}

		return TypeUtil.toUInt16((TypeUtil.toInt(buffer[0], 6) << 8) + TypeUtil.toInt(buffer[1], 6), 9);
	}

	/** 
 * Read one single byte.
 */
	public final byte readUInt8() {
		int b = this.stream.readByte();
		if (b == -1) {
			throw new EndOfStreamException();
		}

		return (byte) b;
	}

	public final int readUIntN(int byteNumber) {
		int result = 0;
		int i = byteNumber;

		// Each pass shifts the result left one byte and appends the next, so bytes 0x01, 0x00,
		// 0x02 give 65538; byteNumber 0 gives 0, and above 4 the earliest bytes are shifted out of
		// the int.
		while (i-- > 0) {
			result = result << 8 | TypeUtil.toInt(readByte(), 6);
		}

		return result;
	}

	public final byte[] readBytes(int count) {
		byte[] result = new byte[count];

		int len = this.getStream().read(result, 0, count);

		// if we did not read number of bytes that we should read, 
		// return new array.
		if (len != count) {
			// A short read yields an array holding only the bytes actually read, so callers must
			// check its length rather than rely on count.
			byte[] buffer = new byte[len];
			SystemArray.copy(SystemArray.wrap(result), SystemArray.wrap(buffer), len);
			return buffer;
		}

		return result;
	}

	public FontDataReader(IndexEntry indexEntry, long offset) {
		this.stream = indexEntry.createSource();
		this.source = indexEntry;
		this.offset = offset;
		this.seek(0);
	}

	@Override 
	public final void dispose() {
		if (this.source.isIndexed()) {
			this.stream.close();
		}
	}
}
