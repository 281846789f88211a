/*
 * Holds the TIFF resolution unit codes 1 to 3 and registers them with EnumBase; with none, the X
 * and Y resolutions give only an aspect ratio, not a physical size.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ResolutionUnit extends EnumBase
{
	public static final int none = 1;
	public static final int inch = 2;
	public static final int centimeter = 3;

	static
	{
		EnumBase.register(new ResolutionUnitEntries());
	}

	private static final class ResolutionUnitEntries extends EnumBase.PlainEnumInfo
	{
		ResolutionUnitEntries()
		{
			super(ResolutionUnit.class, Integer.class);

			addConstant("None", none);
			addConstant("Inch", inch);
			addConstant("Centimeter", centimeter);
		}
	}

	private ResolutionUnit()
	{
	}
}
