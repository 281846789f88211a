/*
 * Enumeration registered through EnumBase rather than a Java enum: it adds six named Integer
 * constants, Unknown at -1 and five others numbered 0 to 4.
 */
package com.belvovio.viewer.internal.core.imaging.codec.support.types;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ParseException2 extends EnumBase
{
	// Registers the named values of this enumeration.
	static
	{
		EnumBase.register(new EnumBase.SimpleEnumInfo(ParseException2.class, Integer.class)
		{
			{
				addConstant("Unknown", -1L);

				addConstant("Lrcp", 0L);

				addConstant("Rlcp", 1L);

				addConstant("Rpcl", 2L);

				addConstant("Pcrl", 3L);

				addConstant("Cprl", 4L);
			}
		});
	}

	/**
	 * Private, so no instances are made; the values exist only through the registration above.
	 */
	private ParseException2()
	{
	}
}
