/*
 * Mutable int wrapper in which -1 reports isNone and -2 reports isDefault; the no-argument
 * constructor starts at -2.
 */
package com.belvovio.viewer.internal.shapes3;

class SentinelInt
{
	private int value;
	
	public final boolean isNone()
	{
		return this.value == -1;
	}
	
	public final boolean isDefault()
	{
		return this.value == -2;
	}
	
	public final int getValue()
	{
		return this.value;
	}
	
	public final void setValue(int value)
	{
		this.value = value;
	}
	
	public SentinelInt(int value)
	{
		this.value = value;
	}
	
	public SentinelInt()
	{
		this(-2);
	}
}
