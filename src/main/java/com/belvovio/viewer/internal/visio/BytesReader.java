/*
 * Static helpers that decode and encode primitive values in byte arrays and byte streams.
 * Multi-byte integers are read little-endian through readUnsigned, which readInt32, readUInt16 and
 * readExact share. Strings come from zero-terminated data, either two bytes per char for Unicode
 * or one byte per char for ANSI. Stream reads fail with an IllegalStateException when fewer bytes
 * arrive than requested. GUIDs, colors, file times and OLE signatures are built on top of these
 * helpers.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.ArgumentFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.EncodedStringSource;
import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.ColorConverter2;
import com.belvovio.viewer.internal.visio.runtime.system.io.BinaryDataReader;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;

class BytesReader
{
	/**
	 * Reads 16 bytes from startIndex: a 4-byte and two 2-byte little-endian fields, then 8 single
	 * bytes. It formats them with "D" and upper-cases the result.
	 */
	public static String readGuid(byte[] bytes, int startIndex)
	{
		long Data1 = BytesReader.readInt32(bytes, startIndex);
		startIndex += 4;
		int Data2 = BytesReader.readUInt16(bytes, startIndex);
		startIndex += 2;
		int Data3 = BytesReader.readUInt16(bytes, startIndex);
		startIndex += 2;
		// Each trailing byte is cast straight to short, so a byte above 0x7F keeps its sign, for
		// example 0xFF becomes -1.
		EncodedStringSource guid = new EncodedStringSource(Data1, Data2, Data3, (short) bytes[startIndex],
				(short) bytes[startIndex + 1], (short) bytes[startIndex + 2], (short) bytes[startIndex + 3],
				(short) bytes[startIndex + 4], (short) bytes[startIndex + 5], (short) bytes[startIndex + 6],
				(short) bytes[startIndex + 7]);
		return guid.toFormattedString("D").toUpperCase();
	}

	/**
	 * Same 16-byte layout as readGuid, but the caller picks the format string.
	 */
	public static String readGuidFormat(byte[] bytes, int startIndex, String formatString)
	{
		long Data1 = BytesReader.readInt32(bytes, startIndex);
		startIndex += 4;
		int Data2 = BytesReader.readUInt16(bytes, startIndex);
		startIndex += 2;
		int Data3 = BytesReader.readUInt16(bytes, startIndex);
		startIndex += 2;
		EncodedStringSource guid = new EncodedStringSource(Data1, Data2, Data3, (short) bytes[startIndex],
				(short) bytes[startIndex + 1], (short) bytes[startIndex + 2], (short) bytes[startIndex + 3],
				(short) bytes[startIndex + 4], (short) bytes[startIndex + 5], (short) bytes[startIndex + 6],
				(short) bytes[startIndex + 7]);
		return guid.toFormattedString(formatString).toUpperCase();
	}

	public static double readDoubleFromInt(byte[] bytes, int pos)
	{
		// The signed 32-bit value is widened, so bytes FF FF FF FF give -1.0, not 4294967295.0.
		return BytesReader.readInt32(bytes, pos);
	}

	public static Color readColor(byte[] bytes, int pos)
	{
		// Uses three consecutive bytes in order pos, pos+1, pos+2, each masked to 0..255.
		return Color.fromArgb(bytes[pos] & 0xFF, bytes[pos + 1] & 0xFF, bytes[pos + 2] & 0xFF);
	}

	public static String readColorString(byte[] bytes, int pos)
	{
		Color color = BytesReader.readColor(bytes, pos);

		return ColorConverter2.toHtmlString(color).toLowerCase();
	}

	public static int readExact(ByteSource stream, int length) throws Exception
	{
		byte[] bytes = new byte[length];
		// A short read throws instead of returning a partly filled value.
		if (stream.read(bytes, 0, bytes.length) != bytes.length)
		{
			throw new IllegalStateException(MessageFormatter.format("Cannot read {0} bytes from the stream.", length));
		}
		// The cast to int keeps only the low 32 bits, so lengths above 4 lose data. Bytes 01 00 00
		// 80 give 0x80000001, which is negative.
		return (int) BytesReader.readUnsigned(bytes, 0, length);
	}

	public static int readInt32FromStream(ByteSource stream) throws Exception
	{
		return BytesReader.readExact(stream, 4);
	}

	public static int readInt32(byte[] buffer, int index)
	{
		return (int) BytesReader.readUnsigned(buffer, index, 4);
	}

	// Reads a little-endian unsigned value of the given byte length
	public static long readUnsigned(byte[] buffer, int offset, int length)
	{
		long value = 0L;
		for (int i = 0; i < length; ++i)
		{
			value *= 256;
			value += buffer[offset + length - i - 1] & 0xFF;
		}

		return value;
	}

	public static byte[] readByteArray(ByteSource stream, int length) throws Exception
	{
		byte[] bytes = new byte[length];
		if (stream.read(bytes, 0, bytes.length) != bytes.length)
		{
			throw new IllegalStateException(MessageFormatter.format("Cannot read {0} bytes from the stream.", length));
		}

		return bytes;
	}

	public static String readUnicodeString(byte[] bytes)
	{
		if (bytes != null)
		{
			// The string ends at the first even-offset pair of zero bytes, or at the array end
			// with any odd trailing byte dropped.
			int stringLength = BytesReader.findNullTerminator(bytes, 0, bytes.length);

			return Encoding.getUnicode().getString(bytes, 0, stringLength);
		}
		return null;
	}

	public static String readAnsiString(byte[] bytes, int offset)
	{
		StringBuilder strBuilder = new StringBuilder();
		// Each byte becomes the char with the same 0..255 code. The loop stops at a zero byte or
		// at the array end.
		for (int i = 0; offset + i < bytes.length; ++i)
		{
			char nextChar = (char) (bytes[offset + i] & 0xFF);
			if (nextChar == 0)
			{
				break;
			}

			strBuilder.append(nextChar);
		}
		return ArgumentFormatter.toText(strBuilder);
	}

	public static String readUnicodeStringAt(byte[] bytes, int pos)
	{
		if (bytes != null)
		{
			int stringLength = BytesReader.findNullTerminator(bytes, pos, bytes.length - pos);

			return Encoding.getUnicode().getString(bytes, pos, stringLength);
		}
		return null;
	}

	// Returns the byte length up to the first two-byte zero character
	private static int findNullTerminator(byte[] bytes, int pos, int length)
	{
		int i = pos;
		while (i + 1 < pos + length && (bytes[i] != 0 || bytes[i + 1] != 0))
		{
			i += 2;
		}

		return i - pos;
	}

	public static int readUInt16(byte[] bytes, int pos)
	{
		return (int) BytesReader.readUnsigned(bytes, pos, 2);
	}

	public static short readInt16(byte[] bytes, int pos) throws Exception
	{
		short result = 0;
		// A null array yields 0 instead of throwing.
		if (bytes != null)
		{
			ByteBuffer2 bufferCopy = new ByteBuffer2(bytes, pos, 2, true);
			try
			{
				BinaryDataReader reader = new BinaryDataReader(bufferCopy);
				result = reader.readInt16();
			}
			finally
			{
				if (bufferCopy != null)
				{
					// Closed in finally so the buffer is released even when the read throws.
					bufferCopy.close();
				}
			}
		}

		return result;
	}

	public static double readDouble(byte[] bytes, int pos) throws Exception
	{
		double result = 0;
		// A null array yields 0.0.
		if (bytes != null)
		{
			ByteBuffer2 bufferCopy = new ByteBuffer2(bytes, pos, 8, true);
			try
			{
				BinaryDataReader reader = new BinaryDataReader(bufferCopy);
				result = reader.readDouble();
			}
			finally
			{
				if (bufferCopy != null)
				{
					bufferCopy.close();
				}
			}
		}

		return result;
	}

	public static byte[] readBytes8(ByteSource stream) throws Exception
	{
		return BytesReader.readByteArray(stream, 8);
	}

	// Checks for the compound file header signature
	public static boolean isOleFile(byte[] bytes)
	{
		if (((bytes[0] & 0xFF) == 0xD0) && ((bytes[1] & 0xFF) == 0xCF) && (bytes[2] == 0x11) && ((bytes[3] & 0xFF) == 0xE0)
				&& ((bytes[4] & 0xFF) == 0xA1) && ((bytes[5] & 0xFF) == 0xB1) && (bytes[6] == 0x1A)
				&& ((bytes[7] & 0xFF) == 0xE1))
		{
			return true;
		}
		return false;
	}

	/**
	 * Little-endian: byte i is shifted left by 8*i, so the last byte fills the top bits and can
	 * make the result negative.
	 */
	public static long readInt64(byte[] bytes, int startIndex)
	{
		long iRes = 0;
		for (int i = 0; i < 8; i++)
		{
			iRes += (long) (bytes[startIndex + i] & 0xFF) << (8 * i);
		}

		return iRes;
	}

	public static CalendarDate readFileTime(byte[] bytes, int startIndex)
	{
		long ticks = BytesReader.readInt64(bytes, startIndex);

		return CalendarDate.fromFileTime(ticks);
	}

	/**
	 * The 8 bytes are read as a day count and converted with fromOADate.
	 */
	public static CalendarDate readFileTimeDouble(byte[] buf, int offset) throws Exception
	{
		double days = BytesReader.readDouble(buf, offset);

		CalendarDate fileTime = CalendarDate.fromOADate(days);

		return fileTime;
	}

	// Writes the low two bytes in little-endian order
	public static void writeUInt16(int val, byte[] bytes, int pos)
	{
		long lval = (long) val;
		for (int i = 0; i < 2; ++i)
		{
			// Masking to 32 bits before each shift makes negative ints shift as unsigned, so no
			// sign bits enter the output.
			bytes[pos + i] = (byte) (lval & 0xFFFFFFFFl & 0xFF);
			lval = (lval & 0xFFFFFFFFl) >> 8;
		}
	}

	// Writes four bytes in little-endian order
	public static void writeInt32(int val, byte[] bytes, int pos)
	{
		long lval = (long) val;
		for (int i = 0; i < 4; ++i)
		{
			bytes[pos + i] = (byte) (lval & 0xFFFFFFFFl & 0xFF);
			lval = (lval & 0xFFFFFFFFl) >> 8;
		}
	}

	public static byte[] toUtf8Bytes(String value)
	{
		// Null input gives null instead of an empty array.
		if (value == null)
		{
			return null;
		}

		return Encoding.getUTF8().getBytes(value);
	}

	public static int readCharSize(byte[] bytes, int pos)
	{
		int result = 1;

		// Returns 2 only when the byte at pos is exactly 1; every other value gives 1.
		if (bytes[pos] == 1)
		{
			result = 2;
		}

		return result;
	}
}
