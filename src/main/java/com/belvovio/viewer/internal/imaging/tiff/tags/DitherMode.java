/*
 * Holds the codes 1 to 3 for no dithering, halftone and error diffusion, registered with EnumBase
 * under display names when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DitherMode extends EnumBase
{
	/**
	 * Numbering starts at 1, so 0 matches no constant.
	 */
	public static final int noDithering = 1;
	public static final int halfTone = 2;
	public static final int errorDiffuse = 3;

	static
	{
		EnumBase.register(new DitherModeEntries());
	}

	private static final class DitherModeEntries extends EnumBase.PlainEnumInfo
	{
		DitherModeEntries()
		{
			super(DitherMode.class, Integer.class);

			addConstant("NoDithering", noDithering);
			addConstant("HalfTone", halfTone);
			addConstant("ErrorDiffuse", errorDiffuse);
		}
	}

	private DitherMode()
	{
	}
}
