package com.belvovio.viewer.internal.c.a.i.internal.tilebuffer;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Kind of buffer that holds the data of a region.
 */
final public class BufferType extends EnumBase
{
	/**
	 * The region does not match any of the regions added and buffered sources.
	 */
	public static final short MISSES_DATA = -1;

	/**
	 * The region lies in the pending buffer copied from earlier scanlines.
	 */
	public static final short BUFFER = 0;

	/**
	 * The region lies in the scanlines written last.
	 */
	public static final short PIXELS = 1;

	static
	{
		register(new BufferTypeInfo());
	}

	private BufferType()
	{
	}

	private static final class BufferTypeInfo extends PlainEnumInfo
	{
		BufferTypeInfo()
		{
			super(BufferType.class, Short.class);
			this.addConstant("MissesData", MISSES_DATA);
			this.addConstant("Buffer", BUFFER);
			this.addConstant("Pixels", PIXELS);
		}
	}
}
