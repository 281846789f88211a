/*
 * Enumeration of TIFF compression kinds registered with EnumHelper. The static block adds seven
 * named values, 0 through 6, as Integer values. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

// TIFF compression kinds
public final class TiffCompression extends EnumHelper
{
	static
	{
		register(new ValueEnumInfo(TiffCompression.class, Integer.class)
		{
			{
				addValue("None", 0L);
				addValue("Rle", 1L);
				addValue("Ccitt3", 2L);
				addValue("Ccitt4", 3L);
				addValue("Lzw", 4L);
				addValue("PackBits", 5L);
				addValue("Jpeg", 6L);
			}
		});
	}

	private TiffCompression()
	{
		// Enum
	}
}
