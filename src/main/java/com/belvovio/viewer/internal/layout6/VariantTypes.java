/*
 * Registers the property type tags that PropertySetParser reads, so its isKnownType check accepts
 * the eleven values defined here.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

final class VariantTypes extends EnumBase
{
	private VariantTypes()
	{
	}

	static
	{
		// Each constant is registered with Integer as the underlying type; a constant added below
		// but not registered here fails isKnownType, and readValue then returns null for it.
		register(new PlainEnumInfo(VariantTypes.class, Integer.class)
		{
			{
				defineValue(EncodedStrings.decode(new byte[] {}), EMPTY);
				defineValue(EncodedStrings.decode(new byte[] {}), I2);
				defineValue(EncodedStrings.decode(new byte[] {}), I4);
				defineValue(EncodedStrings.decode(new byte[] {}), R8);
				defineValue(EncodedStrings.decode(new byte[] {}), BOOL);
				defineValue(EncodedStrings.decode(new byte[] {}), UI4);
				defineValue(EncodedStrings.decode(new byte[] {}), LPS);
				defineValue(EncodedStrings.decode(new byte[] {}), FILETIME);
				defineValue(EncodedStrings.decode(new byte[] {}), BLOB);
				defineValue(EncodedStrings.decode(new byte[] {}), VECTOR_VARIANT);
				defineValue(EncodedStrings.decode(new byte[] {}), VECTOR_LPSTR);
			}
		});
	}

	static final int EMPTY = 0x00;
	static final int I2 = 0x02;
	static final int I4 = 0x03;
	static final int R8 = 0x05;
	static final int BOOL = 0x0b;
	static final int UI4 = 0x13;
	static final int LPS = 0x1e;
	static final int FILETIME = 0x40;
	static final int BLOB = 0x41;
	/**
	 * Both vector tags set 0x1000, and VECTOR_LPSTR is 0x1000 combined with LPS (0x1e).
	 */
	static final int VECTOR_VARIANT = 0x100C;
	static final int VECTOR_LPSTR = 0x101E;
}
