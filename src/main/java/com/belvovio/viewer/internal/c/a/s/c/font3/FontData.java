/*
 * Wraps a font byte array as an IndexEntry: createSource reads it through a BufferStream, and
 * getValue returns a new FontData holding the same array reference.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class FontData extends IndexEntry
{
	private FontData()
	{
	}

	public FontData(byte[] data)
	{
		_data = data;
	}
	
	private byte[] _data;
	public final byte[] getData()
	{
		return _data;
	}

	@Override
	public AsyncStream createSource() 
	{
		return new BufferStream(_data);
	}
	
	@Override
	public Object getValue()
    {
        return new FontData(_data);
    }
}
