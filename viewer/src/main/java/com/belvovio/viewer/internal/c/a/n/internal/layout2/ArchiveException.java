/*
 * One entry of AntiDiagonalPaintContext: a fixed name that the context looks up, and a value that
 * set replaces in place.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

public class ArchiveException
{
	private String name;
	private String value;

	public ArchiveException(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
