/*
 * Holder with final fields for two byte arrays, a count for each, and a flag; the arrays are
 * stored and returned by reference, so their contents can still change through outside references.
 */
package com.belvovio.viewer.internal.paint4;

public class EncodedPair
{
	private final byte[] firstBytes;
	private final byte[] secondBytes;
	private final boolean flag;
	private final int firstCount;
	private final int secondCount;

	public EncodedPair(byte[] firstBytes, byte[] secondBytes, boolean flag, int firstCount, int secondCount)
	{
		this.firstBytes = firstBytes;
		this.secondBytes = secondBytes;
		this.flag = flag;
		this.firstCount = firstCount;
		this.secondCount = secondCount;
	}

	public byte[] getFirstBytes()
	{
		return firstBytes;
	}

	public byte[] getSecondBytes()
	{
		return secondBytes;
	}

	public boolean isFlag()
	{
		return flag;
	}

	public int getFirstCount() {
		return firstCount;
	}

	public int getSecondCount()
	{
		return secondCount;
	}
}
