package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayUtil;

final class BitReader
{
	private byte[] data;
	private int bitBuffer;
	private int bitCount;
	private int position;

	private static final int WORD_BITS = Integer.SIZE;

	BitReader(byte[] data)
	{
		this.data = data;
	}

	final int readBits(int count)
	{
		int bits = peekBits(count);
		consumeBits(count);
		return bits;
	}

	final int decodeHuffman(int[] table, byte[] lengths, int bits, int symbolCount)
	{
		int index = peekBits(bits);

		int code;
		// Entries below symbolCount are symbols and consume only their own code length; larger
		// entries are tree nodes walked one bit at a time.
		if ((code = table[index]) < symbolCount)
		{
			consumeBits(lengths[code] & 0xFF);
			return code;
		}

		consumeBits(bits);

		int next;
		do
		{
			if ((next = (code << 1) + readBits(1)) > table.length)
			{
				return -1;
			}
		}
		while ((code = table[next]) >= symbolCount);

		return code;
	}

	/**
	 Discards bits to align to the next word boundary.
	*/
	final void alignToWord()
	{
		int bytes = bitCount / 16;

		// Rewinds two bytes for each whole 16-bit unit still buffered, then drops the remaining
		// bits so the buffer is empty.
		this.position -= (bytes << 1);
		consumeBits(this.bitCount);
	}

	/**
	 Skips one byte; the bitstream must be aligned to a word boundary.
	*/
	final void skipWordBoundary()
	{
		if (this.bitCount != 0)
		{
			throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
		}

		this.position++;
	}

	final void readBytes(byte[] buffer, int offset, int length)
	{
		if (this.bitCount != 0)
		{
			throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
		}

		ArrayUtil.ArrayCopy(this.data, this.position, buffer, offset, length);
		this.position += length;
	}

	final int readInt()
	{
		if (this.bitCount != 0)
		{
			throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
		}

		int i = ArchiveUtil.readInt32(this.data, this.position);
		this.position += 4;
		return i;
	}

	final int remainingBytes()
	{
		return this.data.length - this.position;
	}

	/**
	 Ensures that at least the given number of bits are present in the bit buffer.
	
	 @param bits The number of bits to fill.
	*/
	private void fillBuffer(int bits)
	{
		while (this.bitCount < bits)
		{
			int w = nextByte();
			w |= (nextByte() << 8);
			// Input is read as 16-bit little-endian units placed at the top of the buffer; bytes
			// 0x34, 0x12 into an empty buffer give 0x12340000.
			this.bitBuffer |= (w << (WORD_BITS - 16 - this.bitCount));
			this.bitCount += 16;
		}
	}

	/**
	 Peeks at the next set of bits from the buffer.
	
	 @param bits The number of bits to read, up to 32.
	
	 @return The next set of bits.
	*/
	private int peekBits(int bits)
	{
		fillBuffer(bits);
		// Takes the top bits of the buffer; the mask drops the sign bits copied in by the
		// arithmetic shift.
		int b = (this.bitBuffer >> WORD_BITS - bits) & ~(-1 << bits);
		return b;
	}

	/**
	 Removes the given number of bits from the buffer.
	
	 @param bits The number of bits to remove.
	*/
	private void consumeBits(int bits)
	{
		this.bitBuffer <<= bits;
		this.bitCount -= bits;
	}

	/**
	 Gets the next byte.
	
	 @return The next byte.
	*/
	private int nextByte()
	{
		int nextByte;

		if (this.position < this.data.length)
		{
			nextByte = (this.data[this.position] & 0xFF);
			this.position++;
		}
		else
		{
			// Past the end of data, zero bytes are supplied and position does not advance.
			nextByte = 0;
		}

		return nextByte;
	}
}
