package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.decoders.DecodeBuffer;
import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.decoders.DecoderAdapter;
import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.decoders.MultiByteDecoder;
import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.encoders.EncodeBuffer;
import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.encoders.EncoderAdapter;
import com.belvovio.viewer.internal.conversion.values.types.core.model.encoding.charsets.encoders.MultiByteEncoder;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.CharUtil;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.DecoderFallback;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;
import com.belvovio.viewer.internal.encoding.codepage.EncoderFallback;

/**
 * GB18030 encoding, code page identifier 54936. The one-shot methods create a new encoder or
 * decoder per call, so no state crosses calls.
 */
public class Gb18030Encoding extends CodePageEncoding
{
	public Gb18030Encoding()
	{
		super(54936);
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		return new Gb18030Encoder(getEncoderFallback()).getByteCount(chars, index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return new Gb18030Encoder(getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return new Gb18030Decoder(getDecoderFallback()).getCharCount(bytes, index, count);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return new Gb18030Decoder(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
	}

	@Override
	public Encoder2 createEncoder()
	{
		// The wrapper adapts the stateful encoder to Encoder2 for streaming use.
		return new Gb18030EncoderWrapper(getEncoderFallback());
	}

	@Override
	public Decoder createDecoder()
	{
		return new Gb18030DecoderWrapper(getDecoderFallback());
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		return new Gb18030Encoder(getEncoderFallback()).getMaxByteCount(charCount);
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		return new Gb18030Decoder(getDecoderFallback()).getMaxCharCount(byteCount);
	}

	private static class Gb18030DecoderWrapper extends DecoderAdapter
	{
		protected Gb18030DecoderWrapper(DecoderFallback decoderFallback)
		{
			super(new Gb18030Decoder(decoderFallback));
		}
	}

	private static class Gb18030EncoderWrapper extends EncoderAdapter
	{
		protected Gb18030EncoderWrapper(EncoderFallback encoderFallback)
		{
			super(new Gb18030Encoder(encoderFallback));
		}
	}

	private static class Gb18030Decoder extends MultiByteDecoder
	{
		protected Gb18030Decoder(DecoderFallback decoderFallback)
		{
			super(decoderFallback);
		}

		@Override
		public int getMaxCharCount(int byteCount)
		{
			if (byteCount < 0)
			{
				throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_NeedNonNegNum");
			}
			// Three chars of slack over one per byte, scaled by the fallback's longest
			// replacement, in long so the overflow check can see values above Integer.MAX_VALUE.
			long charCount = byteCount + 3L;
			if (this.decoderSource.getMaxCharCount() > 1)
			{
				charCount *= this.decoderSource.getMaxCharCount();
			}
			if (charCount > Integer.MAX_VALUE)
			{
				throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
			}
			return (int) charCount;
		}

		@Override
		protected void decodeChar(DecodeBuffer buffer)
		{
			// Fetch the lead byte.
			int b1 = buffer.bytes[buffer.position++] & 0xFF;

			// Decode the lead byte.
			if (isSingleByte(b1))
			{
				writeSingleChar(buffer, b1);
			}
			else if (isLeadByte(b1))
			{
				if (!buffer.hasRemaining())
				{
					// Mark the lead byte as being unprocessed.
					buffer.position--;
					// Position is put back on the lead byte before the fallback runs.
					fallback(buffer);
					return;
				}

				// Fetch the trail byte.
				int b2 = buffer.bytes[buffer.position] & 0xFF;

				// Decode the trail byte.
				if (isTrailByte(b2))
				{
					++buffer.position;
					decodeDoubleByte(buffer, b1, b2);
				}
				else if (isDigitByte(b2))
				{
					++buffer.position;
					if (!buffer.hasRemaining(2))
					{
						// Mark the lead and trail bytes as being unprocessed.
						buffer.position -= 2;
						fallback(buffer);
						return;
					}
					int b3 = buffer.bytes[buffer.position] & 0xFF;
					int b4 = buffer.bytes[buffer.position + 1] & 0xFF;

					// This must be a four byte sequence.
					if (isLeadByte(b3) && isDigitByte(b4))
					{
						buffer.position += 2;
						decodeFourByte(buffer, b1, b2, b3, b4);
					}
					else
					{
						// Mark the second byte as being unprocessed.
						buffer.position--;
						writeInvalid(buffer, new byte[] { (byte) b1 }, buffer.position - 1);
						return;
					}
				}
				else
				{
					// The trail byte was not consumed, so it is reread as the start of the next
					// char.
					writeInvalid(buffer, new byte[] { (byte) b1 }, buffer.position - 1);
					return;
				}
			}
			else
			{
				writeInvalid(buffer, new byte[] { (byte) b1 }, buffer.position - 1);
				return;
			}
		}

		private boolean isSingleByte(int ch)
		{
			// True for 0x00 to 0x7F.
			return (ch & ~0x7F) == 0;
		}

		private boolean isLeadByte(int ch)
		{
			return (ch >= 0x81 && ch <= 0xFE);
		}

		private boolean isTrailByte(int ch)
		{
			return (ch >= 0x40 && ch <= 0x7E) || (ch >= 0x80 && ch <= 0xFE);
		}

		private boolean isDigitByte(int ch)
		{
			return (ch >= 0x30 && ch <= 0x39);
		}

		private void writeSingleChar(DecodeBuffer buffer, int b)
		{
			// Write the decoded character to the output array.
			buffer.addChar((char) b);
		}

		private void decodeDoubleByte(DecodeBuffer buffer, int b1, int b2)
		{
			// Lookup the character in the double byte tables.
			int lowlim = 0x40;
			int highlim = 0xFE;
			if (b1 < 0 || b1 > Gb18030Tables.leadMap.length || b2 < lowlim || b2 > highlim)
			{
				writeInvalid(buffer, new byte[] { (byte) b1, (byte) b2 }, buffer.position - 2);
				return;
			}

			// Map the bytes to a character value.
			int index = ((Gb18030Tables.leadMap[b1] & 0x0F) * (highlim - lowlim + 1)) + (b2 - lowlim);
			buffer.addChar(Gb18030Tables.tables[Gb18030Tables.leadMap[b1] >> 4].charAt(index));
		}

		private void decodeFourByte(DecodeBuffer buffer, int b1, int b2, int b3, int b4)
		{
			// Combine the four bytes into a linear code.
			int code = ((((b1 - 0x81) * 10 + (b2 - 0x30)) * 126 + (b3 - 0x81)) * 10 + b4 - 0x30);
			if (code <= 19042)
			{
				// Look the code up in the four-byte tables.
				decodeFourByteTable(buffer, b1, b2, b3, b4, code);
			}
			else if (code > 19042 && code <= 33468)
			{
				// The character maps directly to the range 0x9FA6-0xD7FF.
				buffer.addChar((char) (code + 21827));
			}
			else if (code >= 33469 && code <= 33549)
			{
				// Look the code up in the four-byte tables.
				decodeFourByteTable(buffer, b1, b2, b3, b4, code);
			}
			else if (code >= 33549 && code <= 37800)
			{
				// The character maps directly to the range 0xE864-0xF8FF.
				buffer.addChar((char) (code + 25943));
			}
			else if (code >= 37801 && code <= 39417)
			{
				// Look the code up in the four-byte tables.
				decodeFourByteTable(buffer, b1, b2, b3, b4, code);
			}
			else if (code >= 189000 && code < 1237576)
			{
				// The character is outside the BMP (first byte was 0x90-0xE3).
				if (code >= 1237576)
				{
					writeInvalid(buffer, new byte[] { (byte) b1, (byte) b2, (byte) b3, (byte) b4 }, buffer.position - 4);
					return;
				}

				// Encode the value as a surrogate pair.  UTF-16 uses a surrogate pair
				// range of 0xD800 through 0xDFFF to encode characters above the BMP.
				int value = code - 123464;
				buffer.addChar((char) (((value - 0x10000) / 0x400) + 0xD800));
				buffer.addChar((char) (((value - 0x10000) % 0x400) + 0xDC00));
			}
			else
			{
				writeInvalid(buffer, new byte[] { (byte) b1, (byte) b2, (byte) b3, (byte) b4 }, buffer.position - 4);
				return;
			}
		}

		private void decodeFourByteTable(DecodeBuffer buffer, int b1, int b2, int b3, int b4, int code)
		{
			// The high byte of the code selects the table and the low byte the entry.
			int table = code >> 8 & 0xFF;
			int b = code & 0xFF;
			int lowlim = 0x00;
			int highlim = 0xFF;
			if (table < 0 || table > Gb18030Tables.fourByteMap.length || b < lowlim || b > highlim)
			{
				writeInvalid(buffer, new byte[] { (byte) b1, (byte) b2, (byte) b3, (byte) b4 }, buffer.position - 4);
				return;
			}

			// Map the bytes to a character value.
			int index = ((Gb18030Tables.fourByteMap[table] & 0x0F) * (highlim - lowlim + 1)) + (b - lowlim);
			buffer.addChar(Gb18030Tables.fourByteTables[Gb18030Tables.fourByteMap[table] >> 4].charAt(index));

		}
	}

	private static class Gb18030Encoder extends MultiByteEncoder
	{
		protected Gb18030Encoder(EncoderFallback encoderFallback)
		{
			super(encoderFallback);
		}

		@Override
		protected int getMaxByteCount(int charCount)
		{
			// One spare char, scaled by the fallback's longest replacement, times four bytes per
			// char, e.g. 10 chars with a one-char fallback gives 44. Computed in long so the check
			// catches overflow.
			long byteCount = charCount + 1L;
			if (this.encoderSource.getMaxCharCount() > 1)
			{
				byteCount *= this.encoderSource.getMaxCharCount();
			}
			byteCount *= 4;
			if (byteCount > Integer.MAX_VALUE)
			{
				throw new ArgumentOutOfRangeException2("charCount", "ArgumentOutOfRange_GetByteCountOverflow");
			}
			return (int) byteCount;
		}

		@Override
		protected void writeSurrogatePair(EncodeBuffer buffer, char high, char low)
		{
			// Inverse of the decoder's offset: U+10000 becomes 189000, written as 0x90 0x30 0x81
			// 0x30.
			int value = Character.toCodePoint(high, low) + 123464;
			writeFourByte(buffer, value);
		}

		@Override
		protected void writeChar(EncodeBuffer buffer, char ch)
		{
			// Encode the character.
			if (ch >= 0x0000 && ch <= 0x007F)
			{
				writeSingleByte(buffer, ch);
			}
			else if (ch > 0xA4C6 && ch < 0xE000)
			{
				// Surrogate code units in this range produce no output.
				if (ch >= 0xA4C7 && ch <= 0xD7FF)
				{
					// Directly encode this value to the four byte sequence range.
					int value = ch - 21827;
					writeFourByte(buffer, value);
				}
			}
			else
			{
				int code = lookupCodePage(ch);
				if (code == 0xFFFD)
				{
					writeFallback(buffer, ch, buffer.position - 1);
					return;
				}
				int b1 = (code & 0xFF00) >> 8;
				int b2 = (code & 0x00FF);
				// A high byte above 0x80 is a real GB lead byte; lower values are offsets into the
				// four-byte space.
				if (b1 > 0x80)
				{
					// The character can be encoded as a single double byte sequence.
					writeDoubleByte(buffer, b1, b2);
					return;
				}
				else
				{
					// The character must be encoded as a four byte sequence.
					code = (b1 - 0x20) * 256 + b2;
					if (ch >= 0xE000 && ch < 0xF900)
					{
						code += 33469;
					}
					else if (ch >= 0xF900)
					{
						code += 37801;
					}
					writeFourByte(buffer, code);
				}
			}
		}

		@Override
		protected void writeCodePoint(EncodeBuffer buffer, int codePoint)
		{
			// A lone surrogate value goes through writeSurrogate; all other values go through
			// writeChar as a single char.
			if (CharUtil.isSurrogate((char) codePoint))
			{
				writeSurrogate(buffer, (char) codePoint);
			}
			else
			{
				writeChar(buffer, (char) codePoint);
			}
		}

		private void writeSingleByte(EncodeBuffer buffer, char ch)
		{
			buffer.addByte((byte) ch);
		}

		private void writeDoubleByte(EncodeBuffer buffer, int b1, int b2)
		{
			buffer.addByte((byte) b1);
			buffer.addByte((byte) b2);
		}

		private void writeFourByte(EncodeBuffer buffer, int encoded)
		{
			int value = encoded;
			// Splits the linear code in radix 10/126/10, the reverse of the decoder's combination;
			// e.g. 189000 gives 0x90 0x30 0x81 0x30.
			byte b4 = (byte) (0x30 + (value % 10));
			value /= 10;
			byte b3 = (byte) (0x81 + (value % 126));
			value /= 126;
			byte b2 = (byte) (0x30 + (value % 10));
			byte b1 = (byte) (0x81 + (value / 10));
			buffer.addByte(b1);
			buffer.addByte(b2);
			buffer.addByte(b3);
			buffer.addByte(b4);
		}

		private int lookupCodePage(char ch)
		{
			// The value 0xFFFD is invalid in the GB18030 code page.
			short[] pageIndex = Gb18030Mapping.pageIndex;
			String[] pageTables = Gb18030Mapping.pageTables;
			// pageIndex maps the high byte to a 256-entry page; bits above 12 of the shifted value
			// pick the string and the low 12 bits give the page offset.
			int table = pageIndex[(ch & 0xFF00) >> 8] << 8;
			return pageTables[table >> 12].charAt((table & 0x0FFF) + (ch & 0x00FF));
		}
	}
}
