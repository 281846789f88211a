/*
 * Holds a name and a byte array that setData can replace; isValid checks only the name, comparing
 * it with a FormatTable entry through StringHelper.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class NamedBytes
{
	private String name;
	private byte[] data;

	public NamedBytes(String name, byte[] data)
	{
		this.name = name;
		this.data = data;
	}

	public final String getName()
	{
		return this.name;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	static boolean isValid(NamedBytes rtfData)
	{
		return StringHelper.equalsWithComparison(rtfData.getName(), FormatTable.getNameById(8), (short) 5);
	}
}
