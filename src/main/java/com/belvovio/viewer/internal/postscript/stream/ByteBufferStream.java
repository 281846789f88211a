package com.belvovio.viewer.internal.postscript.stream;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Implements a stream with direct access to the bytes of a buffer. Implements the interface {@link CharSource}.
 */
public abstract class ByteBufferStream extends StreamBase {

	/**
	 * The source data buffer.
	 */
	protected byte[] buffer = null;

	/**
	 * The current position in the stream.
	 */
	protected int position = 0;

	@Override
	public int getPosition() {
		return this.position;
	}

	@Override
	public void setPosition(int value) {
		this.position = value;
	}

	@Override
	public int getLength() {
		// A buffer not yet loaded, through the protected constructor, reports length 0, so the
		// stream looks empty.
		return buffer == null ? 0 : buffer.length;
	}

	/**
	 * Initializes a new instance of the {@link ByteBufferStream} class.
	 *
	 * @param buffer
	 *            The buffer.
	 */
	public ByteBufferStream(byte[] buffer) {
		if (buffer == null) {
			throw new ArgumentNullException("bytes");
		}

		this.buffer = buffer;
	}

	/**
	 * Initializes a new instance of the {@link ByteBufferStream} class.
	 */
	protected ByteBufferStream() {
		// nothing
	}

	@Override
	public boolean readString(int count, String[] result) {
		result[0] = null;
		// readString only looks ahead. It fills the result but leaves position unchanged.
		boolean read = hasRemaining(count) && this.position + count <= this.buffer.length;
		if (read) {
			char[] characters = new char[count];
			for (int i = 0; i < count; i++)
				characters[i] = (char) (this.buffer[this.position + i] & 0xff);

			result[0] = StringHelper.fromChars(characters);
		}

		return read;
	}

	@Override
	public int readBytes(byte[] buffer, int offset, int count) {
		// readBytes copies no more than is available and advances position by the count actually
		// copied.
		int readCount = getAvailable(count);
		if (readCount > 0) {
			Array2.copy(this.buffer, this.position, buffer, offset, readCount);
			this.position += readCount;
		}
		return readCount;
	}

	@Override
	public int read() {
		// The 0xff mask turns a byte 0xFF into 255, so it cannot be confused with the -1 returned
		// at the end.
		return hasRemaining() ? this.buffer[this.position++] & 0xff : -1;
	}

	@Override
	public int peek() {
		return hasRemaining() ? this.buffer[this.position] & 0xff : -1;
	}
}
