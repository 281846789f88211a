/*
 * Serves font bytes held in memory as a font source: each openStream call wraps the same array in
 * a new memory stream, and the length and presence checks treat a null array as empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ByteArrayFontSource extends FontSource2
{
	private final byte[] data;
	private boolean flag;
	
	public byte[] getData()
	{
		return data;
	}
	
	public ByteArrayFontSource(final byte[] bytes)
	{
		this.data = bytes;
	}
	
	public ByteArrayFontSource(final byte[] data, boolean flag)
	{
		this.data = data;
		setFlag(flag);
	}
	
	@Override
	public Stream openStream()
	{
		return new MemoryStream2(getData());
	}
	
	@Override
	public int getLength()
	{
		// A null array gives length 0 rather than failing.
		if (!hasData())
		{
			return 0;
		}

		return getData().length;
	}
	
	@Override
	public boolean hasData()
	{
		return getData() != null;
	}
	
	boolean isFlag()
	{
		return flag;
	}
	
	private void setFlag(boolean value)
	{
		this.flag = value;
	}
}
