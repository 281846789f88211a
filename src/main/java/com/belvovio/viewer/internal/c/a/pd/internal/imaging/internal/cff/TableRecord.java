/*
 * Reads and writes a 16-byte table directory record made of a four-character tag and three 32-bit
 * integers, and computes the 32-bit checksum of a byte range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class TableRecord
{
	static final int SIZE = 4 * 4;

	/**
	 * Fields are read in the same order that write emits them: tag, offset, compLength,
	 * origLength.
	 */
	public TableRecord(BinaryReader reader)
	{
		this.tag = StringUtils.fromChars(reader.readAnsiChars(4));
		this.offset = reader.readInt();
		this.compLength = reader.readInt();
		this.origLength = reader.readInt();
	}

	String tag;
	int offset;
	int compLength;
	int origLength;

	/**
	 * Sums the range as big-endian 32-bit words with wrapping int arithmetic. One to three
	 * trailing bytes form a final word padded with zero low bytes; for example, 01 02 03 04 05
	 * gives 0x01020304 + 0x05000000 = 0x06020304.
	 */
	public static int checksum(byte[] buffer, int offset, int length)
	{
		int sum = 0;
		int nlongs = (length) / 4;
		int pos = offset;

		while (nlongs-- > 0)
		{
			sum += (buffer[pos++] & 0xff) << 24;
			sum += (buffer[pos++] & 0xff) << 16;
			sum += (buffer[pos++] & 0xff) << 8;
			sum += buffer[pos++] & 0xff;
		}

		int b1 = pos < offset + length ? buffer[pos++] & 0xff : 0;
		int b2 = pos < offset + length ? buffer[pos++] & 0xff : 0;
		int b3 = pos < offset + length ? buffer[pos] & 0xff : 0;

		sum += b3 << 8;
		sum += b2 << 16;
		sum += b1 << 24;

		return sum;
	}

	/**
	 * Each tag char is cast to a byte, which keeps its low 8 bits, so the record is SIZE bytes
	 * only when the tag has four chars.
	 */
	void write(BinaryWriter writer)
	{
		int size = tag.length();
		for (int index = 0; index < size; index++)
		{
			writer.writeByte((byte) tag.charAt(index));
		}

		writer.writeInt(this.offset);
		writer.writeInt(this.compLength);
		writer.writeInt(this.origLength);
	}
}
