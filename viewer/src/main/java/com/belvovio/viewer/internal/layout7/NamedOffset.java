/*
 * Mutable holder for a 64-bit offset and a label; offset starts at 0 and label at null.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedOffset
{
	private long offset;
	private String label;

	public NamedOffset()
	{
	}
	public final long getOffset()
	{
		return offset;
	}
	public final void setOffset(long value)
	{
		offset = value;
	}
	public final String getLabel()
	{
		return label;
	}
	public final void setLabel(String value)
	{
		label = value;
	}
}
