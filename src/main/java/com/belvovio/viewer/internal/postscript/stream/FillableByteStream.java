package com.belvovio.viewer.internal.postscript.stream;

/**
 * Implements a stream with direct access to the bytes of a buffer that is loaded and extended on demand. Subclasses provide the loading by overriding the method {@link #fillBuffer}.
 */
public abstract class FillableByteStream extends ByteBufferStream {

	@Override
	public boolean hasRemaining() {
		return hasRemaining(1);
	}

	@Override
	public boolean hasRemaining(int count) {
		boolean hasRemaining = super.hasRemaining(count);
		if (hasRemaining) {
			return hasRemaining;
		}

		// When the requested bytes are not buffered, one fill is tried. The result then only says
		// whether at least one byte is available, not the full count.
		fillBuffer();
		return super.hasRemaining(1);
	}

	@Override
	public int getAvailable() {
		return getAvailable(0);
	}

	@Override
	public int getAvailable(int count) {
		// This is called for its side effect of filling the buffer before the base class computes
		// what is available.
		hasRemaining(count);
		return super.getAvailable(count);
	}

	@Override
	public int readBytes(byte[] buffer, int offset, int count) {
		for (int i = offset; i < offset + count; i++) {
			// Reading one byte at a time lets each read refill the buffer through the overridden
			// hasRemaining. At the end it returns the partial count.
			int symbol = super.read();
			if (symbol < 0) {
				return i - offset;
			}
			buffer[i] = (byte) symbol;
		}
		return count;
	}

	/**
	 * Extends the buffer. Called automatically when the end of the loaded data is reached. Modifies the variable {@link #buffer} and may also affect other protected variables.
	 *
	 * @return Count added to the buffer symbols.
	 */
	protected abstract int fillBuffer();
}
