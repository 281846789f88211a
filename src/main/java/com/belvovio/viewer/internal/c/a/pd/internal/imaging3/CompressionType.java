/*
 * Defines TIFF-style compression codes as integer constants and, when the class loads, registers
 * the same values under display names with EnumBase, so any constant change must be repeated in
 * the static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CompressionType extends EnumBase
{
	public static final int none = 1;
	public static final int rle = 2;
	public static final int lzw = 5;
	public static final int ccitt3 = 3;
	public static final int ccitt4 = 4;
	public static final int jpeg = 6;
	public static final int packBits = 32773;

	private CompressionType()
	{
	}

	static
	{
		// Registration order is not numeric, and PackBits uses 32773.
		EnumBase.register(new EnumBase.EnumBuilder(CompressionType.class, Integer.class)
		{
			{
				addValue("None", 1L);
				addValue("Rle", 2L);
				addValue("Lzw", 5L);
				addValue("Ccitt3", 3L);
				addValue("Ccitt4", 4L);
				addValue("Jpeg", 6L);
				addValue("PackBits", 32773L);
			}
		});
	}
}
