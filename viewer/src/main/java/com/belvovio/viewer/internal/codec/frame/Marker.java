/*
 * Takes a short code, a long offset and an int length through three setters.
 */
package com.belvovio.viewer.internal.codec.frame;

public class Marker
{
	private short code;
	private long offset;
	private int length;

	public void setCode(short value)
	{
		this.code = value;
	}

	public void setOffset(long value)
	{
		this.offset = value;
	}

	public void setLength(int value)
	{
		this.length = value;
	}
}
