/*
 * Reads and writes a table record made of a 4-character tag followed by three ints, in the order
 * the reader delivers them. It also computes a checksum over a byte range by summing big-endian
 * 32-bit words. writeTo casts each tag char to a byte, so any char above 255 loses its high bits.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.port.toolkit.base.arrays.TextHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;

public class TableHeader
{
	public String tag;
	public int firstInt;
	public int secondInt;
	public int thirdInt;

	public TableHeader(ByteOrderReader reader)
	{
		tag = TextHelper.fromChars(reader.readChars(4));
		firstInt = reader.readInt();
		secondInt = reader.readInt();
		thirdInt = reader.readInt();
	}

	public void writeTo(ByteOrderWriter writer)
	{
		for (int i = 0; i < tag.length(); i++)
			writer.writeByte((byte) tag.charAt(i));
		writer.writeInt(firstInt);
		writer.writeInt(secondInt);
		writer.writeInt(thirdInt);
	}

	public static int computeChecksum(byte[] buffer, int offset, int length)
	{
		// An int sum wraps on overflow, which gives a modulo 2^32 total.
		int checksum = 0;
		int position = offset;
		int pieces = length / 4;
		for (int i = 0; i < pieces; i++)
		{
			int b1 = buffer[position++] & 0xFF;
			int b2 = buffer[position++] & 0xFF;
			int b3 = buffer[position++] & 0xFF;
			int b4 = buffer[position++] & 0xFF;
			// The four bytes combine most significant first. For example, bytes 0x00 0x01 0x00
			// 0x02 add 65538.
			checksum += (b1 << 24 | b2 << 16 | b3 << 8 | b4);
		}
		// Only up to three trailing bytes are added
		int value = 0;
		// Trailing bytes fill the top of a zero-padded word. For example, length 6 sums one full
		// word, then adds bytes 5 and 6 shifted left by 24 and 16. When length is a multiple of 4,
		// value stays 0.
		int b = ((position < offset + length) ? (buffer[position++] & 0xFF) : 0);
		value |= b << 24;
		b = ((position < offset + length) ? (buffer[position++] & 0xFF) : 0);
		value |= b << 16;
		b = ((position < offset + length) ? (buffer[position++] & 0xFF) : 0);
		value |= b << 8;
		checksum += value;
		return checksum;
	}
}
