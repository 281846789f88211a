package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

class ShadingStyleMapper
{
	// Short and long style names ("S"/"solid", "C"/"cloudy") map to 0 and 1; anything else maps to 0.
	public static int mapShadingStyle(String glossarity)
	{
		switch (SHADING_STYLE_MAP.indexOf(glossarity))
		{
			case 0:
			case 1:
				return 0;
			case 2:
			case 3:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Order matters here: positions 0-1 and 2-3 are the pairs that the switch groups.
	 */
	private static final NameIndex SHADING_STYLE_MAP = new NameIndex("S", "solid", "C", "cloudy");
}
