/*
 * Drives one encoding pass. encodeInto validates the arguments, wraps them in an EncodingBuffer,
 * calls the subclass's encodeNext until all chars are consumed, then calls finish and returns the
 * number of bytes written. encode runs the same pass into a scratch array sized by getMaxByteCount
 * to count bytes. The overloads without a flush argument pass true. Subclasses supply encodeNext
 * and getMaxByteCount and may override finish and createState.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.core.common.port.system.encoding2.Encoding;
import com.belvovio.viewer.internal.core.common.port.system.encoding2.EncodingState;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public abstract class TextEncoder implements Encoder2 {
	protected Encoding source;
	protected EncodingState sourceState;

	protected TextEncoder(Encoding source) {
		this.source = source;
		// The source's state is read once here and kept for the encoder's lifetime.
		sourceState = source.getState();
	}

	protected abstract int getMaxByteCount(int charCount);

	public int encode(char[] chars, int charStart, int charCount) {
		return encode(chars, charStart, charCount, true);
	}

	@Override
	public int encode(char[] chars, int charStart, int charCount, boolean flush) {
		// The scratch array is discarded; only the count is returned, so getMaxByteCount must
		// never be smaller than the real output.
		return encodeInto(chars, charStart, charCount, new byte[getMaxByteCount(charCount)], 0, flush);
	}

	public int encodeInto(char[] chars, int charStart, int charCount, byte[] bytes, int byteStart) {
		return encodeInto(chars, charStart, charCount, bytes, byteStart, true);
	}

	@Override
	public int encodeInto(char[] chars, int charStart, int charCount, byte[] bytes, int byteStart, boolean flush) {
		checkArguments(chars, charStart, charCount, bytes, byteStart);
		// Empty input without flush returns before finish, so a pending run stays open.
		if (charCount == 0 && !flush) {
			return 0;
		}

		EncodingBuffer state = createState(chars, charStart, charCount, bytes, byteStart, flush);
		// encodeNext must advance charIndex, otherwise this loop never ends.
		while (state.charIndex < state.charEnd) {
			encodeNext(state);
		}

		// finish also runs when charCount is 0 and flush is true, so an open run can be closed by
		// an empty flushing call.
		finish(state);
		// The count is relative to byteStart: byteStart 4 and a final byteIndex 10 give 6.
		return state.byteIndex - byteStart;
	}

	protected EncodingBuffer createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
		return new EncodingBuffer(chars, charIndex, charCount, bytes, byteIndex, flush);
	}

	protected abstract void encodeNext(EncodingBuffer state);

	protected void finish(EncodingBuffer state) {
	}

	protected void checkArguments(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		if (chars == null) {
			throw new ArgumentNullException2("chars");
		}

		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}

		// charIndex may equal chars.length, which is only valid with charCount 0; byteIndex may
		// equal bytes.length, in which case any write fails in writeByte.
		if (charIndex < 0 || charIndex > chars.length) {
			throw new ArgumentOutOfRangeException2("charIndex", "ArgRange_Array");
		}

		if (charCount < 0 || charCount > chars.length - charIndex) {
			throw new ArgumentOutOfRangeException2("charCount", "ArgRange_Array");
		}

		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException2("byteIndex", "ArgRange_Array");
		}
	}
}
