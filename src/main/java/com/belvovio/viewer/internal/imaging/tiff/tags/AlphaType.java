/*
 * Holds the codes 0, 1 and 2 for what an extra sample channel holds, and registers each under a
 * display name with EnumBase.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class AlphaType extends EnumBase
{
	public static final int unspecified = 0;
	public static final int associated = 1;
	public static final int unassociated = 2;

	static
	{
		// Runs once, when the class is first initialized; reading one of the int constants does
		// not trigger it, since compile-time constants are inlined.
		EnumBase.register(new AlphaTypeEntries());
	}

	private static final class AlphaTypeEntries extends EnumBase.PlainEnumInfo
	{
		AlphaTypeEntries()
		{
			super(AlphaType.class, Integer.class);

			addConstant("Unspecified", unspecified);
			addConstant("Associated", associated);
			addConstant("Unassociated", unassociated);
		}
	}

	private AlphaType()
	{
	}
}
