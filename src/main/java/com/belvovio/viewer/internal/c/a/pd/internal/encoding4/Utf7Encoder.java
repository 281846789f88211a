/*
 * Encodes chars as UTF-7. Characters in the direct set, widened by the optional punctuation set
 * when allowOptional is true, go out as single bytes. All others are packed 16 bits at a time into
 * buffer and written as base64 sextets between '+' and '-'. buffer and bitCount carry an open run
 * from one encodeNext call to the next, and flushBuffer closes it only when the output buffer is
 * flushing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding4;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class Utf7Encoder extends EncoderBase {

	private boolean allowOptional;

	public static final String BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final String DIRECT_CHARS = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final String OPTIONAL_CHARS = "!\"#$%&*;<=>@[]^_`{|}";
	private byte[] encodingTable;
	private boolean[] directCharSet;
	/**
	 * A bitCount of -1 means no base64 run is open, and 0 or more counts the pending bits held in
	 * buffer.
	 */
	private final int noBitsMarker = -1;
	private final int initialBits = 0;

	public int buffer = initialBits;

	public int bitCount = noBitsMarker;

	public Utf7Encoder(boolean allowOptional,ByteSink output) {
		super(output);
		this.allowOptional = allowOptional;
		initTables();
	}

	@Override
	public void reset() {
		buffer = initialBits;
		bitCount = noBitsMarker;
	}

	@Override
	public int encode(char[] source, int charIndex, int charCount, boolean isLastSegment) {
		// State is saved and restored so that measuring output length leaves the encoder exactly
		// as it was.
		int savedBuffer = buffer;
		int savedCount = bitCount;
		try {
			return encodeInto(source, charIndex, charCount, new byte[getMaxOutputLength(charCount)], 0, isLastSegment);
		} finally {
			buffer = savedBuffer;
			bitCount = savedCount;
		}
	}

    @Override
    protected void flushBuffer(EncoderBuffer buffer) {
        finishIfLast(buffer);
    }

    @Override
    protected void encodeNext(EncoderBuffer context) {
        char c = context.chars[context.index++];

        if (isDirectChar(c)) {
            writeDirect(context, c);
        } else {
            writeEncoded(context, c);
        }
    }

    private boolean isDirectChar(char c) {
        // The c < 0x80 test also keeps the lookup inside the 128-entry table.
        return c < 0x80 && directCharSet[c];
    }

    private void writeDirect(EncoderBuffer buffer, char c) {
        if (bitCount >= 0) {
            finishBlock(buffer);
        }
        buffer.write((byte)c);
    }

    private void writeEncoded(EncoderBuffer buffer, char c) {
        // A '+' outside a run becomes the two bytes +- . Inside a run it is base64 encoded like
        // any other non-direct char.
        if (bitCount < 0 && c == '+') {
            writeStartMarker(buffer);
            writeEndMarker(buffer);
            return;
        }

        if (bitCount < 0) {
            writeStartMarker(buffer);
        }

        // Bits above the pending ones shift out harmlessly, since at most 21 bits are ever needed.
        // For 0x00E9 from bitCount 0, two sextets go out and 4 bits remain, and the next char then
        // yields three sextets, leaving 2.
        this.buffer = (this.buffer << 16) | c;
        bitCount += 16;

        while (bitCount >= 6) {
            bitCount -= 6;
            writeSextet(buffer);
        }
    }

    private void writeSextet(EncoderBuffer buffer) {
        buffer.write(encodingTable[(this.buffer >> bitCount) & 0x3f]);
    }

    private void flushBits(EncoderBuffer buffer) {
        // Remaining bits are left-aligned and zero-filled, so 4 pending bits b become the sextet b
        // << 2.
        buffer.write(encodingTable[(this.buffer << (6 - bitCount)) & 0x3f]);
        bitCount = 0;
    }

    private void writeStartMarker(EncoderBuffer buffer) {
        buffer.write((byte)'+');
        bitCount = 0;
    }

    private void writeEndMarker(EncoderBuffer buffer) {
        buffer.write((byte)'-');
        bitCount = noBitsMarker;
    }

    private void finishBlock(EncoderBuffer buffer) {
        if (bitCount > 0) {
            flushBits(buffer);
        }
        writeEndMarker(buffer);
    }

    private void finishIfLast(EncoderBuffer buffer) {
        if (bitCount >= 0 && buffer.flush) {
            finishBlock(buffer);
            this.buffer = initialBits;
        }
    }

	@Override
	public int getMaxOutputLength(int charCount) {
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
		}
		// Allows three bytes per char plus two for the run markers, so 10 chars give 32.
		return charCount * 3 + 2;
	}

    private void initTables() {
        encodingTable = new byte[64];
        for (int i = 0; i < 64; i++) {
            encodingTable[i] = (byte)BASE64_ALPHABET.charAt(i);
        }

        directCharSet = new boolean[0x80];
        int length = DIRECT_CHARS.length();
        for (int i = 0; i < length; i++) {
            directCharSet[DIRECT_CHARS.charAt(i)] = true;
        }
        if (allowOptional) {
            length = OPTIONAL_CHARS.length();
            for (int i = 0; i < length; i++) {
                directCharSet[OPTIONAL_CHARS.charAt(i)] = true;
            }
        }
    }
}
