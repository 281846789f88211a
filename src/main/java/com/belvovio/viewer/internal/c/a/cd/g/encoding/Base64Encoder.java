package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.core.common.port.system.encoding2.Encoding;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Encoder that copies safe ASCII characters directly and writes all other
 * characters as base64 runs opened with '+' and closed with '-'.
 */
public class Base64Encoder extends TextEncoder {

	private final int NO_VALUE = -1;
	private final int ZERO_BITS = 0;

	private boolean csStyle;

	/**
	 * state holds the pending bits of the open run, and only its low bits are ever read.
	 */
	public int state = ZERO_BITS;

	/**
	 * bits counts the unwritten bits in state. -1 means no run is open, and 0 means a run is open
	 * with nothing pending.
	 */
	public int bits = NO_VALUE;

	private byte ALPHABET[];

	private boolean safe[]; // true for chars written without base64

	public Base64Encoder(boolean useExtendedSafeRegion, Encoding source) {
		super(source);
		csStyle = useExtendedSafeRegion;
		initTables();
	}

	@Override
	public void reset() {
		// This clears the run state only. The character tables built in the constructor are kept.
		state = ZERO_BITS;
		bits = NO_VALUE;
	}

	@Override
	protected void finish(EncodingBuffer state) {
		flushIfNeeded(state);
	}

	@Override
	protected void encodeNext(EncodingBuffer context) {
		char ch = context.chars[context.charIndex++];
		if (isSafe(ch)) {
			writeSafe(context, ch);
		} else {
			writeEncoded(context, ch);
		}
	}

	/**
	 * Checks whether character could be directly copied to the output. Non-ASCII chars are not allowed.
	 */
	private boolean isSafe(char ch) {
		return ch < 0x80 && safe[ch];
	}

	/**
	 * Writes char directly to output. Base64 bit buffer is flushed first if needed.
	 */
	private void writeSafe(EncodingBuffer context, char ch) {
		// closeRun leaves bits at -1, so the next encoded char opens a fresh run.
		if (bits >= 0) {
			closeRun(context);
		}
		context.writeByte((byte)ch);
	}

	/**
	 * Writes char encoded to base64 to output.
	 */
	private void writeEncoded(EncodingBuffer context, char ch) {
		// A '+' outside a run is written as "+-" and does not open a run.
		if (bits < 0 && ch == '+') {
			writePlus(context);
			writeMinus(context);
			return;
		}

		if (bits < 0) {
			writePlus(context);
		}

		// Each char adds 16 bits, and every whole 6-bit group is emitted. From bits 0, one char
		// emits two symbols and leaves 4 bits pending.
		state = (state << 16) | ch;
		bits += 16;
		while (bits >= 6) {
			bits -= 6;
			emitSymbol(context);
		}
	}

	/**
	 * Outputs the next base64 symbol taken from the bit buffer.
	 */
	private void emitSymbol(EncodingBuffer context) {
		// state is never masked. Older bits shift out of the int, which does no harm because at
		// most 21 pending bits are ever read.
		int alphabetIndex = (state >> bits) & 0x3F;
		context.writeByte(ALPHABET[alphabetIndex]);
	}

	/**
	 * Flushes last bits and transforms them into a base64 symbol.
	 */
	private void flushBits(EncodingBuffer context) {
		// Pads the 1 to 5 pending bits with zeros on the right to make one symbol, so 4 bits 1011
		// become 101100.
		int alphabetIndex = (state << (6 - bits)) & 0x3F;
		context.writeByte(ALPHABET[alphabetIndex]);
		bits = 0;
	}

	private void writePlus(EncodingBuffer context) {
		context.writeByte((byte)'+');
		bits = 0;
	}

	private void writeMinus(EncodingBuffer context) {
		context.writeByte((byte)'-');
		bits = NO_VALUE;
	}

	/**
	 * Flushes bits (if any) and outputs "-".
	 */
	private void closeRun(EncodingBuffer context) {
		// A symbol is written only when bits are pending. With 0 pending bits, only '-' is
		// written.
		if (bits > 0) {
			flushBits(context);
		}
		writeMinus(context);
	}

	/**
	 * Closes an open base64 run when the buffer is flushed.
	 */
	private void flushIfNeeded(EncodingBuffer context) {
		// When flush is false, an open run stays open across calls, with state and bits carried in
		// the fields.
		if (bits >= 0 && context.flush) {
			closeRun(context);
			state = ZERO_BITS;
		}
	}

	@Override
	public int encode(char[] chars, int charStart, int charCount, boolean flush) {
		int savedState = state;
		int savedBits = bits;
		try {
			return encodeInto(chars, charStart, charCount, new byte[getMaxByteCount(charCount)], 0, flush);
		} finally {
			state = savedState;
			bits = savedBits;
		}
	}

	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
		}

		// Worst case of 3 bytes per char plus 2. For example, 5 chars allow 17 bytes.
		return charCount * 3 + 2;
	}

	private void initTables() {
		ALPHABET = new byte[64];
		for (int i = 0; i < 64; i++) {
			ALPHABET[i] = (byte)("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i));
		}

		safe = new boolean[0x80];
		final String SAFE = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		for (int i = 0, n = SAFE.length(); i < n; i++) {
			safe[SAFE.charAt(i)] = true;
		}

		// The extended set also copies these ASCII punctuation chars directly instead of encoding
		// them.
		if (csStyle) {
			final String CS_STYLE_SAFE = "!\"#$%&*;<=>@[]^_`{|}";
			for (int i = 0, n = CS_STYLE_SAFE.length(); i < n; i++) {
				safe[CS_STYLE_SAFE.charAt(i)] = true;
			}
		}
	}
}
