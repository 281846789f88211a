package com.belvovio.viewer.internal.fax;

/** Bit accumulator with a byte position, shared by the bit reader and the bit writer. */
abstract class BitBuffer
{
	protected int bitCount;
	protected int bytePos;
	protected long bits;
	
	public int getBitCount()
	{
		return this.bitCount;
	}
	
	public void skipBits(int value)
	{
		// Drops the oldest bits, which sit at the low end; the accumulator stays within 32 bits.
		this.bits = ((this.bits & 0xffffffffL) >> value) & 0xffffffffL;
		this.bitCount -= value;
	}
	
	public void alignToByte()
	{
		int mask;
		
		mask = 7;
		// Skips bitCount mod 8 bits, e.g. 13 held bits drop 5 and keep 8.
		skipBits(this.bitCount - (this.bitCount & ~mask));
		return;
	}
	
	public int peekBits(int value)
	{
		// The oldest value bits, without consuming them.
		return (int)(this.bits & ((1 << value) - 1));
	}

	protected void reset()
	{
		this.bitCount = 0;
		this.bytePos = 0;
		this.bits = 0;
	}
}
