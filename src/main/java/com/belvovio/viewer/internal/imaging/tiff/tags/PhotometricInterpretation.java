/*
 * Lists the TIFF photometric interpretation codes that say how sample values map to color, and
 * registers each with EnumBase under a display name.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PhotometricInterpretation extends EnumBase
{
	/**
	 * minIsWhite is 0 and minIsBlack 1, so a grayscale sample inverts between them: with 8 bits,
	 * sample 0 is white under code 0 and black under code 1.
	 */
	public static final int minIsWhite = 0;
	public static final int minIsBlack = 1;
	public static final int rgb = 2;
	public static final int palette = 3;
	public static final int mask = 4;
	public static final int separated = 5;
	public static final int ycbcr = 6;
	/**
	 * Code 7 has no constant, so cielab follows ycbcr with a gap.
	 */
	public static final int cielab = 8;
	public static final int icclab = 9;
	public static final int itulab = 10;
	public static final int logl = 32844;
	public static final int logluv = 32845;

	static
	{
		EnumBase.register(new PhotometricInterpretationEntries());
	}

	private static final class PhotometricInterpretationEntries extends EnumBase.PlainEnumInfo
	{
		PhotometricInterpretationEntries()
		{
			super(PhotometricInterpretation.class, Integer.class);

			addConstant("MinIsWhite", minIsWhite);
			addConstant("MinIsBlack", minIsBlack);
			addConstant("Rgb", rgb);
			addConstant("Palette", palette);
			addConstant("Mask", mask);
			addConstant("Separated", separated);
			addConstant("Ycbcr", ycbcr);
			addConstant("Cielab", cielab);
			addConstant("Icclab", icclab);
			addConstant("Itulab", itulab);
			addConstant("Logl", logl);
			addConstant("Logluv", logluv);
		}
	}

	private PhotometricInterpretation()
	{
	}
}
