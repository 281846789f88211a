/*
 * Converts between chars and a byte form with three shapes: one-byte ASCII, two-byte lead/trail
 * pairs looked up through Gb18030RangeTable, and four-byte lead/digit/lead/digit sequences. A
 * four-byte sequence is read as a linear index, which is then either looked up in a table or
 * offset straight to a char or a surrogate pair. The nested decoder reads one such unit per
 * decodeUnit call from a DecodeState, and the nested encoder chooses a form for each char or
 * surrogate pair. The whole-array methods build a fresh nested codec around the current fallback
 * on every call, while the stream classes wrap one nested codec per instance.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.array.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.decoding.AbstractDecoder;
import com.belvovio.viewer.internal.decoding.DecodeState;
import com.belvovio.viewer.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.DecoderFallback;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;
import com.belvovio.viewer.internal.text.encoding.unicode.EncodeState;
import com.belvovio.viewer.internal.text.encoding.unicode.SurrogateAwareEncoder;
import com.belvovio.viewer.internal.text.encoding.unicode.WrappingEncoder;

public class Gb18030Codec extends Encoding2 {

	public Gb18030Codec() {
		super(54936);
	}

	@Override
	public int getByteCount(final char[] chars, int index, int count) {
		// A new encoder is built for each call, so no state from an earlier call affects the
		// count.
		return (new Gb18030Encoder(getEncoderFallback())).getByteCount(chars, index, count);
	}

	@Override
	public int getBytes(final char[] chars, int charIndex, int charCount, final byte[] bytes, int byteIndex) {
		return (new Gb18030Encoder(getEncoderFallback())).encode(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		return (new Gb18030Decoder(getDecoderFallback())).decode(bytes, index, count);
	}

	@Override
	public int getChars(final byte[] bytes, int byteIndex, int byteCount, final char[] chars, int charIndex) {
		return (new Gb18030Decoder(getDecoderFallback())).decode(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Decoder getDecoder() {
		return new Gb18030StreamEncoder(getEncoderFallback());
	}

	@Override
	public EncoderBase getEncoder() {
		return new Gb18030StreamDecoder(getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount) {
		return (new Gb18030Encoder(getEncoderFallback())).getMaxByteCount(charCount);
	}

	@Override
	public int getMaxCharCount2(int byteCount) {
		return (new Gb18030Decoder(getDecoderFallback())).getMaxCharCount(byteCount);
	}

	/**
	 * Reads bytes from state.bytes, moves state.byteIndex forward and writes through
	 * state.appendChar; a byte that fits no form goes to decodeFallback together with its start
	 * offset.
	 */
	private static class Gb18030Decoder  extends AbstractDecoder {

		protected Gb18030Decoder(DecoderFallback fallback) {
			super(fallback);
		}

		@Override
		public int getMaxCharCount(int byteCount) {
			if (byteCount < 0) {
				throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_NeedNonNegNum");
			}
			// Adds 3 before scaling, e.g. byteCount 10 with a max char count of 2 gives (10+3)*2 =
			// 26; the math runs in long so that results above Integer.MAX_VALUE throw instead of
			// wrapping.
			long charCount = (long) byteCount + 3;
			if (this.encoding.getMaxCharCount() > 1) {
				charCount *= (long) this.encoding.getMaxCharCount();
			}
			if (charCount > Integer.MAX_VALUE) {
				throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
			}

			return (int) charCount;
		}

		@Override
		protected void decodeUnit(DecodeState state) {

			// The & 0xFF turns the signed byte into 0..255, so the range checks below compare
			// unsigned values.
			int b1 = state.bytes[state.byteIndex++] & 0xFF;

			if (isSingleByte(b1)) {
				emitSingle(state, b1);
			} else if (isLeadByte(b1)) {
				// A lead byte at the end of input cannot be classified yet, so byteIndex is moved
				// back onto it before decodeAll runs, leaving this unit with no bytes consumed.
				if (!state.hasRemaining()) {
					state.byteIndex--;
					decodeAll(state);
					return;
				}
				// The second byte is only peeked here; byteIndex advances only once that byte is
				// known to be a trail byte or a digit.
				int b2 = state.bytes[state.byteIndex] & 0xFF;
				if (isTrailByte(b2)) {
					state.byteIndex++;
					emitDouble(state, b1, b2);
				}
				else if (isFourByteDigit(b2)) {
					state.byteIndex++;
					// need 2 more bytes
					if (!state.hasAtLeast(2)) {
						// Both b1 and b2 have been consumed here, so subtracting 2 puts byteIndex
						// back on the lead byte.
						state.byteIndex -= 2; // rewind
						decodeAll(state);
						return;
					}
					int b3 = state.bytes[state.byteIndex] & 0xFF;
					int b4 = state.bytes[state.byteIndex + 1] & 0xFF;
					// The third byte must be 0x81..0xFE and the fourth 0x30..0x39, repeating the
					// lead/digit shape of the first two.
					if (isLeadByte(b3) && isFourByteDigit(b4)) {
						state.byteIndex += 2;
						emitFourByte(state, b1, b2, b3, b4);
					} else {
						// Only b1 is rejected: byteIndex moves back to b2 so decoding resumes
						// there, and the fallback receives b1 at offset byteIndex - 1.
						state.byteIndex -= 1;
						decodeFallback(state, new byte[]{(byte) b1}, state.byteIndex - 1);
					}
				} else {
					// The second byte is left unconsumed, so the next unit decodes it afresh.
					decodeFallback(state, new byte[]{(byte) b1}, state.byteIndex - 1);
				}
			} else {
				// Bytes 0x80 and 0xFF are neither single nor lead bytes and go to the fallback
				// alone.
				decodeFallback(state, new byte[]{(byte) b1}, state.byteIndex - 1);
			}
		}

		private boolean isSingleByte(int value) {
			// True only for 0x00..0x7F, because any set bit above bit 6 makes the masked value
			// non-zero.
			return (value & ~0x7f) == 0;
		}

		private boolean isLeadByte(int value) {
			return value >= 0x81 && value <= 0xFE;
		}

		private boolean isTrailByte(int value) {
			return (value >= 0x40 && value <= 0x7E) || (value >= 0x80 && value <= 0xFE);
		}

		private boolean isFourByteDigit(int value) {
			return value >= 0x30 && value <= 0x39;
		}

		private void emitSingle(DecodeState state, int value) {
			state.appendChar((char) value);
		}

		/**
		 * In leadIndexes[byte1] the high bits pick a table string and the low 4 bits pick a
		 * 191-char block, one char per trail value 0x40..0xFE; e.g. low bits 2 with byte2 0x41
		 * read position 2*191 + 1 = 383.
		 */
		private void emitDouble(DecodeState state, int byte1, int byte2) {
			int minByte2 = 0x40;
			int maxByte2 = 0xFE;
			if (byte1 < 0 || byte1 > Gb18030RangeTable.leadIndexes.length
					|| byte2 < minByte2 || byte2 > maxByte2) {
				decodeFallback(state, new byte[]{(byte) byte1, (byte) byte2}, state.byteIndex - 2);
				return;
			}

			// determine table
			String table = Gb18030RangeTable.lookupTables[Gb18030RangeTable.leadIndexes[byte1] >> 4];

			int position = (Gb18030RangeTable.leadIndexes[byte1] & 0xF) * (maxByte2 - minByte2 + 1) + (byte2 - minByte2);

			state.appendChar(table.charAt(position));
		}

		private void emitFourByte(DecodeState state, int byte1, int byte2, int byte3, int byte4) {
			// linear index of the four-byte sequence
			int code = ((((byte1 - 0x81) * 10 + (byte2 - 0x30)) * 126 + byte3 - 0x81) * 10 + byte4 - 0x30);
			// E.g. 0x81 0x31 0x81 0x30 gives ((0*10+1)*126+0)*10+0 = 1260; codes up to 19042,
			// 33469..33549 and 37801..39417 use the four-byte tables, and the ranges between them
			// map by a fixed offset.
			if (code <= 19042) {
				emitFourByteIndexed(state, byte1, byte2, byte3, byte4, code);
			} else if (code > 19042 && code <= 33468) {
				// The char is code + 21827, e.g. 22205 becomes 44032 (0xAC00); the encoder
				// subtracts the same offset.
				char s1 = (char) (code + 21827);
				state.appendChar(s1);
			} else if (code >= 33469 && code <= 33549) {
				emitFourByteIndexed(state, byte1, byte2, byte3, byte4, code);
			} else if (code >= 33549 && code <= 37800) {
				char s1 = (char) (code + 25943);
				state.appendChar(s1);
			} else if (code >= 37801 && code <= 39417) {
				emitFourByteIndexed(state, byte1, byte2, byte3, byte4, code);
			} else if (code >= 189000 && code < 1237576) {
				if (code >= 1237576) {
					decodeFallback(state, new byte[]{(byte) byte1, (byte) byte2, (byte) byte3, (byte) byte4}, state.byteIndex - 4);
					return;
				}
				code -= 123464;
				// Splits the code point into a surrogate pair, e.g. 0x10000 gives 0xD800 then
				// 0xDC00.
				state.appendChar((char) ((code - 65536) / 1024 + 0xD800));
				state.appendChar((char) ((code - 65536) % 1024 + 0xDC00));
			} else {
				decodeFallback(state, new byte[]{(byte) byte1, (byte) byte2, (byte) byte3, (byte) byte4}, state.byteIndex - 4);
			}
		}

		/**
		 * The high byte of the code picks a fourByteIndexes entry, whose high bits choose the
		 * table string and whose low 4 bits choose a 256-char block; the low byte is the offset
		 * inside that block, e.g. code 300 gives index1 1 and index2 44.
		 */
		private void emitFourByteIndexed(DecodeState state, int byte1, int byte2, int byte3, int byte4, int code) {

			int index1 = (code >> 8) & 0xFF;
			int index2 = code & 0xFF;
			int minByte2 = 0;
			int maxByte2 = 0xFF;
			if (index1 < 0 || index1 > Gb18030RangeTable.fourByteIndexes.length
					|| index2 < minByte2 || index2 > maxByte2) {

				decodeFallback(state, new byte[]{(byte) byte1, (byte) byte2, (byte) byte3, (byte) byte4}, state.byteIndex - 4);
				return;
			}

			// determine table
			String table = Gb18030RangeTable.fourByteTables[Gb18030RangeTable.fourByteIndexes[index1] >> 4];

			int position = (Gb18030RangeTable.fourByteIndexes[index1] & 0xF) * (maxByte2 - minByte2 + 1) + (index2 - minByte2);

			state.appendChar(table.charAt(position));
		}
	}

	/**
	 * Writes one, two or four bytes per char; four-byte output uses the same linear index as the
	 * decoder, split into bytes by writeFourByte.
	 */
	private static class Gb18030Encoder  extends SurrogateAwareEncoder {

		protected Gb18030Encoder(EncoderFallback fallback) {
			super(fallback);
		}

		@Override
		protected int getMaxByteCount(int charCount) {

			// Allows 4 bytes per char for one char more than asked, scaled when the max char count
			// is above 1; e.g. 10 chars with factor 1 gives (10+1)*4 = 44, and long math lets the
			// check catch overflow.
			long byteCount = (long) charCount + 1;
			if (this.encoding.getMaxCharCount() > 1) {
				byteCount *= (long) this.encoding.getMaxCharCount();
			}
			// 4 bytes per character
			byteCount *= 4;

			if (byteCount > Integer.MAX_VALUE) {
				throw new ArgumentOutOfRangeException2("charCount", "ArgumentOutOfRange_GetByteCountOverflow");
			}

			return (int) byteCount;
		}

		@Override
		protected void encodeSurrogatePair(EncodeState state, char high, char low) {
			// Inverse of the decoder's supplementary range, e.g. U+10000 becomes code 189000 and
			// is written as 0x90 0x30 0x81 0x30.
			writeFourByte(state, Character.toCodePoint(high, low) + 123464);
		}

		@Override
		protected void encodeBasic(EncodeState state, char ch) {
			if (ch >= 0 && ch <= 127) {
				writeByte(state, ch);
				return;
			} else if (ch > 0xA4C6 && ch < 0xE000) {
				if (ch >= 0xA4C7 && ch <= 0xD7FF) {
					// Reverses the decoder's code + 21827 range, e.g. 0xAC00 (44032) becomes code
					// 22205.
					writeFourByte(state, ch - 21827);
					return;
				}
			} else {
				// An unmapped char shows up as 0xFFFD and goes to the encoder fallback at
				// charIndex - 1, the index of the char just read.
				int value = lookupCode(ch);
				if (value == 0xFFFD) {
					encodeFallback(state, ch, state.charIndex - 1);
					return;
				}
				int value1 = (value & 0xff00) >> 8;
				int value2 = value & 0xff;
				if (value1 > 128) { // high-bit set is double-byte, so write out directly
					writeDouble(state, value1, value2);
				} else {
					// A value whose high byte is 128 or less is table-relative, e.g. 0x2105 gives
					// (0x21-0x20)*256 + 5 = 261; 33469 is added for 0xE000..0xF8FF and 37801 for
					// 0xF900 and above, which puts the code in the decoder's indexed ranges.
					int code = ((value1 - 0x20) * (0x100) + value2);
					if (ch >= 0xE000 && ch < 0xF900) {
						code += 33469;
					} else if (ch >= 0xF900) {
						code += 37801;
					}
					writeFourByte(state, code);
				}
			}
		}

		@Override
		protected void encodeUnit(EncodeState state, int value) {
			// Surrogates go to encodeChar, so only non-surrogate units reach encodeBasic from this
			// method.
			if (CharCategory.isSurrogate((char) value)) {
				encodeChar(state, (char) value);
			} else {
				encodeBasic(state, (char) value);
			}
		}

		private void writeByte(EncodeState state, char ch) {
			state.writeByte((byte) ch);
		}

		private void writeDouble(EncodeState state, int byte1, int byte2) {
			state.writeByte((byte) byte1);
			state.writeByte((byte) byte2);
		}

		/**
		 * Splits the code into mixed-radix digits, last byte first: base 10 plus 0x30, base 126
		 * plus 0x81, base 10 plus 0x30, and the remainder plus 0x81; e.g. 189000 gives 0x90 0x30
		 * 0x81 0x30.
		 */
		private void writeFourByte(EncodeState state, int gb2CodePoint) {
			byte b4 = (byte) (gb2CodePoint % 10 + 0x30);
			int b3Whole = gb2CodePoint / 10;
			byte b3 = (byte) (b3Whole % 126 + 0x81);
			int b2Whole = b3Whole / 126;
			byte b2 = (byte) (b2Whole % 10 + 0x30);
			byte b1 = (byte) (b2Whole / 10 + 0x81);

			state.writeByte(b1);
			state.writeByte(b2);
			state.writeByte(b3);
			state.writeByte(b4);
		}

		/**
		 * The char's high byte indexes lookupIndex; that entry shifted left 8 has bits above 12
		 * that pick a string and low 12 bits that give a base offset, to which the char's low byte
		 * is added.
		 */
		private int lookupCode(char chr) {
			short[] pageTableIndex = CharToCodeTable.lookupIndex;
			String[] pageTable = CharToCodeTable.tableStrings;

			int indexValue = (pageTableIndex[(chr & 0xff00) >> 8]) << 8;
			String table = pageTable[indexValue >> 12];
			return table.charAt((indexValue & 0xfff) + (chr & 0xff));
		}
	}

	/**
	 * Wraps one Gb18030Decoder, created once for each instance, in DecoderAdapter.
	 */
	private static class Gb18030StreamDecoder extends DecoderAdapter {

		protected Gb18030StreamDecoder(DecoderFallback fallback) {
			super(new Gb18030Decoder(fallback));
		}
	}

	/**
	 * Wraps one Gb18030Encoder, created once for each instance, in WrappingEncoder.
	 */
	private static class Gb18030StreamEncoder extends WrappingEncoder {

		protected Gb18030StreamEncoder(EncoderFallback fallback) {
			super(new Gb18030Encoder(fallback));
		}
	}
}
