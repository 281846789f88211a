/*
 * Keeps one seek offset, and every instance reports the same fixed index of 11.
 */
package com.belvovio.viewer.internal.pdf.content;

public class LongObject implements SeekPosition
{
	private long value;

	@Override
	public int getIndex()
	{
		return 11;
	}

	@Override
	public long getOffset()
	{
		return this.value;
	}

	@Override
	public void setOffset(long offset)
	{
		this.value = offset;
	}
}
