/*
 * Adapts a Stream2 to the CharSource contract. The length is read once at construction, and
 * positions are truncated to int.
 */
package com.belvovio.viewer.internal.postscript.stream;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Implements a source of input symbols over a {@link Stream2}. Implements the interface {@link CharSource}.
 */
public class FileStream2 extends StreamBase {

	private final Stream2 stream;

	private final int length;

	@Override
	public int getPosition() {
		return (int) stream.getPosition();
	}

	@Override
	public void setPosition(int value) {
		// The move is computed relative to the current position. For example, at position 10 a
		// call with 4 gives a diff of -6, and no seek happens when the diff is zero.
		long diff = value - stream.getPosition();
		if (diff != 0)
			stream.seek(diff, 1);
	}

	@Override
	public int getLength() {
		return this.length;
	}

	/**
	 * Initializes a new instance of the {@link FileStream2} class.
	 *
	 * @param stream
	 *            The stream.
	 */
	public FileStream2(Stream2 stream) {
		this.stream = stream;
		this.length = (int) stream.getLength();
	}

	@Override
	public boolean readString(int count, String[] result) {
		result[0] = null;
		// After reading, the count bytes are unread again, so the position does not change.
		// Reading 3 at position 5 reads bytes 5 to 7 and returns to 5.
		boolean read = super.hasRemaining(count);
		if (read) {
			char[] characters = new char[count];
			for (int i = 0; i < count; i++)
				characters[i] = (char) stream.readByte();
			unread(count);
			result[0] = StringHelper.fromChars(characters);
		}
		return read;
	}

	@Override
	public int readBytes(byte[] buffer, int offset, int count) {
		// The request is clamped to the bytes left, and the result comes from the stream's own
		// read.
		int readCount = getAvailable(count);
		if (readCount > 0)
			return stream.read(buffer, offset, readCount);
		return readCount;
	}

	@Override
	public int read() {
		return stream.readByte();
	}

	@Override
	public int peek() {
		int symbol = stream.readByte();
		// The step back happens only when a byte was read, so at the end -1 is returned and the
		// position does not move.
		if (symbol >= 0)
			super.unread();
		return symbol;
	}
}
