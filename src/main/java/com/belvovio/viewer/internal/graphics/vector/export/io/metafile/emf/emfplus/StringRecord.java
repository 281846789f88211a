/*
 * Holds two separate parts: write emits a fixed 12-byte record of type 16433 with no data, and the
 * static decompressText turns a byte array into text. decompressText XORs each byte after the
 * first with 42 in place, skips a bit prefix whose length comes from the first byte, and passes
 * the rest to readText. readText reads through a bit reader that takes bits most-significant
 * first.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class StringRecord extends EmfPlusRecord
{
	private static abstract class BitReader
	{
		public abstract boolean hasMore();

		public abstract int readBits(int bitCount);
	}

	/**
	 * Reads bits most-significant first across bytes. bitCount is how many bits of currentByte
	 * remain, and reaching the end sets it to 0 so hasMore turns false.
	 */
	private static class ByteBitReader extends BitReader
	{
		private final byte[] data;
		private final int length;
		private int bitCount;
		private int byteIndex;
		private int currentByte;

		public ByteBitReader(byte[] data)
		{
			this.data = data;
			length = data.length;
			byteIndex = 0;
			currentByte = data[0];
			bitCount = 8;
		}

		@Override
		public boolean hasMore()
		{
			return bitCount > 0;
		}

		@Override
		public int readBits(int bitCount)
		{
			// Enough bits remain in the current byte, so they are taken from its top remaining
			// bits. For example, with 8 left, reading 5 returns currentByte >> 3 & 31 and leaves
			// 3.
			if (this.bitCount > bitCount)
			{
				this.bitCount -= bitCount;
				return (currentByte >> this.bitCount & ((1 << bitCount) - 1));
			}
			// The request uses up exactly the remaining bits. The next byte is loaded, or bitCount
			// becomes 0 to mark the end.
			if (this.bitCount == bitCount)
			{
				int wantedBits = currentByte & ((1 << bitCount) - 1);
				++byteIndex;
				if (byteIndex < length)
				{
					this.bitCount = 8;
					currentByte = data[byteIndex] & 0xFF;
				}
				else
				{
					this.bitCount = 0;
					--byteIndex;
				}
				return wantedBits;
			}
			// The request spans bytes, and running out of data returns -1.
			++byteIndex;
			if (byteIndex >= length)
			{
				this.bitCount = 0;
				--byteIndex;
				return -1;
			}
			int bitCount2 = bitCount - this.bitCount;
			// bitCount2 is the number of bits still needed after the rest of the current byte,
			// which is shifted up to make room. For example, 3 bits left and 5 wanted gives
			// bitCount2 = 2.
			int retVal = (currentByte & ((1 << this.bitCount) - 1)) << bitCount2;
			// More than 8 bits still needed: one whole byte is taken and reading continues into
			// the byte after it.
			if (bitCount2 > 8)
			{
				bitCount2 -= 8;
				retVal |= (data[byteIndex] & 0xFF) << bitCount2;
				++byteIndex;
				if (byteIndex >= length)
				{
					this.bitCount = 0;
					--byteIndex;
					return -1;
				}
			}
			else if (bitCount2 == 8)
			{
				// Exactly one more byte completes the value, so the reader moves on to the byte
				// after it or marks the end.
				int value = retVal | (data[byteIndex] & 0xFF);
				++byteIndex;
				if (byteIndex < length)
				{
					this.bitCount = 8;
					currentByte = (data[byteIndex] & 0xFF);
				}
				else
				{
					this.bitCount = 0;
					--byteIndex;
				}
				return value;
			}
			// The top bitCount2 bits of the new byte finish the value. With bitCount2 = 2, 6 bits
			// stay for the next read.
			currentByte = data[byteIndex] & 0xFF;
			this.bitCount = 8 - bitCount2;
			return retVal | (currentByte >> this.bitCount & ((1 << bitCount2) - 1));
		}
	}

	// Unmasks the bytes in place and decodes the bit-packed text they hold
	public static String decompressText(byte[] data)
	{
		// The prefix to skip is the whole first byte plus the bit count in its low six bits. For
		// example, a first byte of 0x13 skips 8 + 19 = 27 bits, read as 8, 8, 8 and then 3.
		int itemCount = 8 + (data[0] & 0x3F);
		// The caller's array is changed in place; the first byte is left alone because it supplies
		// the prefix length.
		for (int idx = 1; idx < data.length; ++idx)
		{
			data[idx] = (byte) (data[idx] ^ 42);
		}
		BitReader stream = new ByteBitReader(data);
		stream.readBits(8);
		itemCount -= 8;
		while (itemCount > 8)
		{
			stream.readBits(8);
			itemCount -= 8;
		}
		if (itemCount > 0)
		{
			stream.readBits(itemCount);
		}
		return readText(stream);
	}

	/**
	 * Decodes groups until the reader runs out or a 5-bit count of 0 or -1 is read.
	 */
	private static String readText(BitReader reader)
	{
		StringBuilder builder = new StringBuilder();
		while (reader.hasMore())
		{
			int count = reader.readBits(5);
			if (count <= 0)
			{
				break;
			}
			int code = reader.readBits(2);
			// A count of 1 is a single char whose width comes from the 2-bit code: codes 0 to 2
			// give 5 to 7 bits, and code 3 gives 15 bits.
			if (count == 1)
			{
				int bitCount = code;
				if (bitCount == 3)
				{
					bitCount = 15;
				}
				else
				{
					bitCount += 5;
				}
				int idx = reader.readBits(bitCount);
				builder.append((char) idx);
			}
			else
			{
				// Longer runs share a base and add a per-char offset. Code 3 reads a 15-bit base
				// and offsets of 4, 6, 8 or 10 bits; codes 0 to 2 read a 5 to 7 bit base and
				// offsets of 3 to 6 bits.
				int baseIdx;
				int bitCount;
				if (code == 3)
				{
					baseIdx = reader.readBits(15);
					bitCount = (reader.readBits(2) + 2) << 1;
				}
				else
				{
					baseIdx = reader.readBits(5 + code);
					bitCount = reader.readBits(2) + 3;
				}
				// For example, count 3 with base 10 and offsets 1, 2 and 3 appends the chars 11,
				// 12 and 13.
				for (; count > 0; --count)
				{
					int idx = baseIdx + reader.readBits(bitCount);
					builder.append((char) idx);
				}
			}
		}
		return builder.toString();
	}

	@Override
	public int getType()
	{
		return 16433;
	}

	@Override
	public int getSize()
	{
		return 12;
	}

	/**
	 * The record carries no data, so its size is the 12-byte header that getSize reports.
	 */
	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16433);
		out.writeWord(0);
		out.writeDWord(12);
		out.writeDWord(0);
		return 12;
	}
}
