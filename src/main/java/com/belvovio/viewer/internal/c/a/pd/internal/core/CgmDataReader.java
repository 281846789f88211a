/*
 * Loads one command's parameter bytes from the source stream into an in-memory buffer and decodes
 * them as big-endian integers, signed fixed values, fixed-point and IEEE 754 reals, strings,
 * colours and point lists. The constructor takes the parsing context from the header and calls
 * loadData at once when autoload is set; otherwise loadData or copyBytes must fill the buffer
 * before anything is read. The static helpers work on any Stream. The instance read methods and
 * each create...Reader factory share the one buffer, so every read advances the same position and
 * the call order must follow the byte layout. dispose releases the buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.FloatAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ImageParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.IntegerReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.NumericAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.PointAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.PointReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.RealValueReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.WordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public final class CgmDataReader implements Disposable {
	// Fields
	private ImageParameters context;
	/**
	 * Supplies the parsing context and the createColor call used by readColor.
	 */
	private CommandListLoader header;
	private Stream stream;
	private MemoryStream2 buffer;

	/**
	 * Declared parameter length in bytes; the value 0x1f selects the partitioned form in loadData.
	 */
	private int length;

	// Constructors
	public CgmDataReader(CommandListLoader header, Stream stream, int length, boolean autoload) {
		context = header.getContext();
		this.header = header;
		this.stream = stream;
		this.length = length;
		buffer = new MemoryStream2();

		if (autoload) {
			loadData();
		}
	}

	// Properties
	public ImageParameters getContext() {
		return context;
	}

	/**
	 * True once every loaded byte has been consumed; an empty buffer counts as at end, so loops
	 * such as readPointArray read nothing from it.
	 */
	public boolean isAtEnd() {
		return buffer.getPosition() == buffer.getLength();
	}

	public MemoryStream2 getBuffer() {
		return buffer;
	}

	public Stream getStream() {
		return stream;
	}

	/**
	 * Appends length more bytes from the source stream behind the data already buffered, then
	 * restores the read position, so unread bytes stay next in line and the new ones follow them.
	 */
	public void copyBytes(int length) {
		long index = buffer.getPosition();
		// seek to the end of the buffer
		buffer.seek(0L, 2);
		for (int i = 0; i < length; i++) {
			buffer.writeByte((byte)stream.readByte());
		}

		// seek back to the saved position from the beginning
		buffer.seek(index, 0);
	}

	/**
	 * Copies the parameter bytes into the buffer. With length 0x1f the data comes in partitions,
	 * each led by a 16-bit header whose top bit says another partition follows and whose low 15
	 * bits give its size. For example, 0x8005 is a 5-byte partition with more to come, and 0x0005
	 * is a final 5-byte one.
	 */
	public void loadData() {
		int length1 = length;
		if (length1 == 0x1f) {
			boolean morePartitions = true;
			while (morePartitions) {
				int partitionSize = readUInt16(stream);
				if (partitionSize < 0) {
					// end of stream reached before the partition header
					break;
				}

				if (partitionSize >> 15 == 0) {
					morePartitions = false;
				} else {
					partitionSize = partitionSize & 0x7fff;
				}

				boolean endOfStream = false;
				// A -1 from readByte stops copying mid-partition and ends the whole load; bytes
				// already copied stay in the buffer.
				for (int i = 0; i < partitionSize; i++) {
					int value = stream.readByte();
					if (value == -1) {
						endOfStream = true;
						break;
					}

					buffer.writeByte((byte)value);
				}

				if (endOfStream) {
					break;
				}

				if (partitionSize % 2 == 1) //words need to be even
				{
					stream.readByte();
				}
			}
		} else {
			// This loop does not test for -1, so a -1 from readByte is stored as byte 0xFF.
			for (int i = 0; i < length1; i++) {
				buffer.writeByte((byte)stream.readByte());
			}

			if (length1 % 2 == 1) //words need to be even
			{
				stream.readByte();
			}
		}

		// Writing left the position at the end; rewinding makes later reads start at the first
		// parameter byte.
		buffer.seek(0L, 0);
	}

	public BitReader getBitReader() {
		return new BitReader(buffer);
	}

	/**
	 * Big-endian: the first byte is the high one, so 0x12 then 0x34 gives 0x1234. Both bytes are
	 * always read, and if the first read returns -1 the result is negative, which loadData treats
	 * as end of stream.
	 */
	public static int readUInt16(Stream aStream) {
		return (int)((int)((aStream.readByte()) << 8) | (int)(aStream.readByte()));
	}

	public static byte readByte(Stream aStream) {
		return (byte)aStream.readByte();
	}

	private static int signOf(long value, int signBit) {
		return (value >> (signBit - 1) == 1) ? -1 : 1;
	}

	/**
	 * The size is in bits: 8, 16, 24 or 32 read that many bits as big-endian bytes without sign
	 * extension, though a 32-bit value with its top bit set is still a negative Java int. Any
	 * other size reads nothing and returns 0.
	 */
	public static int readSized(Stream stream, int bytecount) {
		switch (bytecount) {
			case 8:
				return (int)stream.readByte();
			case 16:
				return readUInt16(stream);
			case 24:
				return (int)(readUInt16(stream) << 8) | stream.readByte();
			case 32:
				return (int)(readUInt16(stream) << 16) | readUInt16(stream);
			default:
				return 0;
		}
	}

	/**
	 * Reads a signed big-endian integer of 8, 16, 24 or 32 bits. The casts to byte and short and
	 * the shift pair (d << 8) >> 8 sign-extend the top bit, so 16-bit 0xFFFE gives -2 and 24-bit
	 * 0x800000 gives -8388608. Other sizes read nothing and return 0.
	 */
	public static int readFixed(Stream stream, int bytecount) {
		int result = 0;
		switch (bytecount) {
			case 8:
				int b = stream.readByte();
				result = ((int)(byte)b) * signOf(b & 0x7f, 8);
				break;
			case 16:
				int c = readUInt16(stream);
				result = ((int)(short)c) * signOf(c & 0x7fff, 16);
				break;
			case 24:
				int d = (readUInt16(stream) << 8) | stream.readByte();
				result = ((d << 8) >> 8) * signOf(d & 0x7fffff, 24);
				break;
			case 32:
				int f = (readUInt16(stream) << 16) | readUInt16(stream);
				result = f * signOf(f & 0x7fffffff, 32);
				break;
		}

		return result;
	}

	/**
	 * Size 16 reads a two-byte big-endian code unit; 8 and any other size read one byte and use
	 * its value as the char.
	 */
	public static char readChar(Stream stream, int bytecount) {
		switch (bytecount) {
			case 8:
				return (char)stream.readByte();
			case 16:
				return (char)readUInt16(stream);
			default:
				return (char)stream.readByte();
		}
	}

	/**
	 * Fixed-point real: a signed integer half followed by an unsigned fraction half scaled by
	 * 2^-16 (32-bit form) or 2^-32 (64-bit form). Words 0x0001, 0x8000 give 1 + 32768/65536 = 1.5,
	 * and 0xFFFF, 0x8000 give -1 + 0.5 = -0.5. Other sizes read nothing and return 0.
	 */
	public static double readFixedReal(Stream stream, int total_bytes) {
		int integer_part = 0;
		int fraction_part = 0;
		int fraction_bytes = 1;

		switch (total_bytes) {
			case 32:
				integer_part = readFixed(stream, 16);
				fraction_part = readSized(stream, 16);
				fraction_bytes = 16;
				break;
			case 64:
				integer_part = readFixed(stream, 32);
				fraction_part = readSized(stream, 32);
				fraction_bytes = 32;
				break;
		}

		// The 0xFFFFFFFFL mask keeps a 32-bit fraction with its top bit set positive.
		return (integer_part + (fraction_part & 0xFFFFFFFFL) / Math.pow(2D, fraction_bytes));
	}

	/**
	 * Decodes a big-endian IEEE 754 single (32) or double (64): the sign is the top bit of the
	 * first word, then come 8 or 11 exponent bits, then 23 or 52 mantissa bits over the remaining
	 * words. Example: 0x3FC0 0x0000 gives exponent 127 and mantissa 0x400000, so the significand
	 * is 0.5 and the result is (1 + 0.5) * 2^0 = 1.5.
	 */
	public static double readFloatingPoint(Stream stream, int total_bytes) {
		int sign = 0;
		int exponent = 0;
		long mantissa = 0;
		switch (total_bytes) {
			case 32:

				int firstWord = readUInt16(stream);

				sign = firstWord >> 15;
				exponent = firstWord >> 7 & 0xFF;
				long mantissaPart1 = (firstWord & 0x7F) << 16;

				int secondWord = readUInt16(stream);
				mantissa = mantissaPart1 | secondWord;
				break;
			case 64:

				int firstWord2 = readUInt16(stream);

				sign = firstWord2 >> 15;
				exponent = firstWord2 >> 4 & 0x7FF;
				long mantissaPart1_2 = (long)(firstWord2 & 0xF) << 48;

				int secondWord2 = readUInt16(stream);

				int thirdWord2 = readUInt16(stream);

				int fourthWord = readUInt16(stream);
				// Casting each word to long before shifting keeps shifts of 32 and 48 from
				// wrapping in int width.
				mantissa = mantissaPart1_2 | ((long)secondWord2 << 32) | ((long)thirdWord2 << 16) | fourthWord;
				break;
		}

		int signBit = sign == 0 ? 1 : -1;
		// The stored mantissa bits as a fraction of 2^23 or 2^52, i.e. the part after the implicit
		// leading 1.
		double significand = mantissa / Math.pow(2D, total_bytes == 64 ? 52 : 23);

		if (total_bytes == 32) {
			if (exponent == 0xFF && mantissa != 0) {
				return Double.NaN;
			} else if (exponent == 0xFF && mantissa == 0) {
				// Infinity comes back as plus or minus Double.MAX_VALUE, not as an infinite
				// double.
				return sign == 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
			} else if (exponent == 0 && mantissa == 0) {
				return 0D;
			} else if (exponent > 0 && exponent < 0xFF) {
				return signBit * (1.0D + significand) * Math.pow(2D, exponent - 127); //do float point bias
			} else if (exponent == 0 && mantissa != 0) {
				// Subnormal: there is no implicit leading 1 and the exponent is fixed at -126.
				return signBit * significand * Math.pow(2D, -126);
			} else if (exponent == 0 && mantissa == 0) {
				return 0D;
			}
		} else if (total_bytes == 64) {
			if (exponent == 0x7FF && mantissa != 0) {
				return Double.NaN;
			} else if (exponent == 0x7FF && mantissa == 0) {
				return sign == 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
			} else if (exponent == 0 && mantissa == 0) {
				return 0D;
			} else if (exponent > 0 && exponent < 0x7FF) {
				return signBit * (1.0D + significand) * Math.pow(2D, exponent - 1023); //do float point bias
			} else if (exponent == 0 && mantissa != 0) {
				return signBit * significand * Math.pow(2D, -1022);
			} else if (exponent == 0 && mantissa == 0) {
				return 0D;
			}
		}

		// Reached only for sizes other than 32 and 64, since the branches above cover every
		// exponent value; those sizes read nothing.
		return 1D;
	}

	//make sure it's not greater than 1
	private static double normalizeMantissa(long aMantissa) {
		// Divides the magnitude by 10 until it is at most 1, then restores the sign: 250 becomes
		// 0.25, -7 becomes -0.7, and 1 or 0 are returned unchanged.
		double mantissa = aMantissa;
		boolean isMantissaNegative = false;
		if (mantissa < 0) {
			mantissa *= -1;
			isMantissaNegative = true;
		}

		while (mantissa > 1.0) {
			mantissa = mantissa / 10D;
		}

		if (isMantissaNegative) {
			mantissa *= -1;
		}

		return mantissa;
	}

	public byte readByte() {
		return readByte(buffer);
	}

	public char readChar() {
		return readChar(buffer, 8);
	}

	//read bytes until length is reached
	public String readString() {
		// The length is a single unsigned byte prefix, so at most 255 characters follow, each one
		// byte widened to a char.
		int length = readStringLength();
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = readChar(buffer, 8);
		}

		return StringHelper.fromChars(chars);
	}

	private int readStringLength() {
		// This tests the total buffer length, not the position: only a buffer holding no bytes at
		// all yields an empty string without reading.
		if (buffer.getLength() == 0) {
			return 0; //string of size 0
		}

		return readSized(buffer, 8);
	}

	//0=single, 1=double, 2=16 float point, 3=32 float point
	public int readFloatFormat() {
		// Reads an integer, then two words, in that order; 2 is kept when no listed combination
		// matches, so float_effect 1 with 16 and 16 and an unknown combination both give 2.
		int result = 2;
		int float_effect = (int)createIntegerReader().getValue();
		int exponent = (int)createWordReader().getValue();
		int mantissa = (int)createWordReader().getValue();

		//determine proper floating point format
		if (float_effect == 0)
		{
			if (exponent == 9 && mantissa == 23)
			{
				result = 0;
			} else if (exponent == 12 && mantissa == 52)
			{
				result = 1;
			}
		} else if (float_effect == 1) {
			if (exponent == 16 && mantissa == 16)
			{
				result = 2;
			} else if (exponent == 32 && mantissa == 32)
			{
				result = 3;
			}
		}

		return result;
	}

	//0=single, 1=double, 2=16 float point, 3=32 float point
	public int readFloatFormatCheck() {
		// Same reads and same mapping as readFloatFormat, without the casts.
		int result = 2;
		int float_effect = createIntegerReader().getValue();
		int exponent = createWordReader().getValue();
		int mantissa = createWordReader().getValue();

		//determine proper floating point format
		if (float_effect == 0)
		{
			if (exponent == 9 && mantissa == 23)
			{
				result = 0;
			} else if (exponent == 12 && mantissa == 52)
			{
				result = 1;
			}
		} else if (float_effect == 1) {
			if (exponent == 16 && mantissa == 16)
			{
				result = 2;
			} else if (exponent == 32 && mantissa == 32)
			{
				result = 3;
			}
		}

		return result;
	}

	public Attribute readColor() {
		// One big-endian word packs red in bits 15-12, green in bits 11-5 and blue in bits 4-0, so
		// 0xFFFF gives 15, 127 and 31; createColor receives the buffer already positioned past
		// this word.
		int firstWord = readUInt16(buffer);
		int red = (int)(firstWord >> 12) & 0xf;
		int green = (int)(firstWord >> 5) & 0x7f;
		int blue = (int)firstWord & 0x1f;
		return header.createColor(buffer, red, green, blue);
	}

	/**
	 * Each factory below builds its reader on the shared buffer and context, so values are
	 * consumed in the order the readers are created and read.
	 */
	public CommandReader createCommandReader() {
		return new CommandReader(buffer, context);
	}

	public ColourAttribute createAttributeReader() {
		return new ColourAttribute(buffer, context);
	}

	public IntegerReader createIntegerReader() {
		return new IntegerReader(buffer, context);
	}

	public WordReader createWordReader() {
		return new WordReader(buffer, context);
	}

	public PointReader createPointReader() {
		return new PointReader(buffer, context);
	}

	public PointAttribute createPairReader() {
		return new PointAttribute(buffer, context);
	}

	public RealValueReader createStyleReader() {
		return new RealValueReader(buffer, context);
	}

	public FloatAttribute createColorReader() {
		return new FloatAttribute(buffer, context);
	}

	public NumericAttribute createSizedReader(int fixedSize) {
		return new NumericAttribute(buffer, context, fixedSize);
	}

	public void reset() {
	}

	public String readBytesAsString() {
		// The byte count is the context's chunk size divided by 8, rounded down; a chunk size of
		// 32 reads 4 bytes.
		int count = getContext().getChunkSize() / 8;
		TextBuilder text = new TextBuilder();
		for (int i = 0; i < count; i++) {
			text.append(readByte());
		}

		return text.toString();
	}

	public PointF2[] readPointArray() {
		GenericList<PointF2> points = new GenericList<PointF2>();
		// Reads pairs until the buffer is exhausted; an empty buffer gives an empty array.
		while (!isAtEnd()) {
			PointAttribute pair = createPairReader();
			points.addItem(pair.toPointF().toPoint());
		}

		return (PointF2[]) points.toArray(new PointF2[0]);
	}

	public void dispose() {
		disposeResources(true);
	}

	/**
	 * Only the true path frees anything: the buffer is disposed and nulled, so later reads through
	 * this reader fail with NullPointerException, while a second dispose does nothing.
	 */
	protected void disposeResources(boolean finalizing) {
		if (finalizing) {
			if (buffer != null) {
				buffer.dispose();
				buffer = null;
			}
		}
	}
}
