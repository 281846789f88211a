package com.belvovio.viewer.internal.c.a.pd.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.pdf.internal.exceptions.DataReadException;
import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;

/**
 * Reads and writes 16- and 32-bit integers in big-endian order, most significant byte first, on
 * top of the stream wrapper it extends. Each method fills or builds a small byte buffer and moves
 * it with a single readChunk or writeChunk call, so each successful call advances the stream by
 * two or four bytes. Chunk.writeTo uses writeUInt32 and writeChunk to emit a chunk's length, body
 * and CRC in that order.
 */
public class BigEndianWriter extends OffsetStream
{
	public BigEndianWriter(Stream baseStream)
	{
		super(baseStream);
	}

	BigEndianWriter(Stream baseStream, boolean flag)
	{
		super(baseStream, flag);
	}

	/** 
	 Reads a <c>UInt16</c> value in big endian.
	*/
	public int readUInt16()
	{
		byte[] buf = new byte[2];
		// The buffer starts zero-filled, so a short read throws rather than returning a value
		// built partly from those zeros.
		if (readChunk(buf, 0, buf.length) < buf.length)
		{
			throw new DataReadException("Could not read data.");
		}

		// Example: bytes 0x12 and 0x34 give (0x12 << 8) + 0x34 = 0x1234.
		return TypeHelper.toInt(Integer.valueOf((TypeHelper.toUnsigned(Byte.valueOf(buf[0]), 6) << 8) +
				TypeHelper.toUnsigned(Byte.valueOf(buf[1]), 6)), 9);
	}

	/** 
	 Reads an <c>Int32</c> value in big endian.
	*/
	public int readInt32()
	{
		byte[] buf = new byte[4];
		if (readChunk(buf, 0, buf.length) < buf.length)
		{
			throw new DataReadException("Could not read data.");
		}

		return (TypeHelper.toUnsigned(buf[0], 6) << 24) +
				(TypeHelper.toUnsigned(buf[1], 6) << 16) +
				(TypeHelper.toUnsigned(buf[2], 6) << 8) +
				TypeHelper.toUnsigned(buf[3], 6);
	}

	/** 
	 Writes a value in big endian.
	 
	 @param value The value.
	*/
	public void writeUInt16(int value)
	{
		byte[] buf = new byte[2];
		// The high byte goes first. For 0x1234, buf[0] is 0x12 and buf[1] is 0x34, and the masks
		// drop any bits above the lowest sixteen.
		buf[0] = TypeHelper.toByte(Integer.valueOf((TypeHelper.toInt(Integer.valueOf(value), 8) >> 8) & 0xFF), 9);
		buf[1] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(value), 8) & 0xFF), 9);

		writeChunk(buf, 0, buf.length);
	}

	/** 
	 Writes a value in big endian.
	 
	 @param value The value.
	*/
	public void writeUInt32(long value)
	{
		byte[] buf = new byte[4];
		// Bytes are taken from bits 24-31 down to bits 0-7, most significant first. For example,
		// 0x0102ABCD is written as 01 02 AB CD.
		buf[0] = TypeHelper.toByte(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(value), 10)
							>> 24), 10) & 0xFFL), 10)), 10);
		buf[1] = TypeHelper.toByte(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(value), 10)
							>> 16), 10) & 0xFFL), 10)), 10);
		buf[2] = TypeHelper.toByte(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(value), 10)
							>> 8), 10) & 0xFFL), 10)), 10);
		buf[3] = TypeHelper.toByte(Long.valueOf(TypeHelper.toValue(Long.valueOf(TypeHelper.toValue(Long.valueOf(value), 10)
				& 0xFFL), 10)), 10);

		writeChunk(buf, 0, buf.length);
	}
}
