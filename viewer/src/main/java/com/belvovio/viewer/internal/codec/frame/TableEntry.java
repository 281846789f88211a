/*
 * Pairs an int code with an int length; ComponentState holds 97 slots of these in its tables
 * array.
 */
package com.belvovio.viewer.internal.codec.frame;

public class TableEntry
{
	private int code;
	private int length;

	public int getCode()
	{
		return this.code;
	}

	public void setCode(int value)
	{
		this.code = value;
	}

	public int getLength()
	{
		return this.length;
	}

	public void setLength(int value)
	{
		this.length = value;
	}
}
