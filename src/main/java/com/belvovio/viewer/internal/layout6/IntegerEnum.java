package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntegerEnum extends EnumBase
{
	private IntegerEnum()
	{
	}
	
	static
	{
		EnumBase.register(new EnumBase.PlainEnumInfo(IntegerEnum.class, Integer.class)
		{
			{
				defineValue(StringDecoder.decode(new byte[] {}), 0L);
				defineValue(StringDecoder.decode(new byte[] {}), 1L);
				defineValue(StringDecoder.decode(new byte[] {}), 2L);
			}
		});
	}
}
