/*
 * Picks the higher-ranked of two break class codes, using a fixed ranking of the five codes it
 * accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Utility class to perform some operations with break class.
 */
public class BreakClassUtil
{

	// Constructor

	private BreakClassUtil()
	{

	}

	// Helper Methods

	private static int breakClassRank(int breakClass)
	{
		// Ranks run 9, then 28, then 104, with 100 and 44 sharing the top rank, and any other code
		// throws ArgumentException3.
		switch (breakClass)
		{
			case 28:
				return 1;

			case 9:
				return 0;

			case 104:
				return 2;

			case 100:
			case 44:
				return 3;

			default:
				throw new ArgumentException3(StringHelper
						.concat(new String[] { "Illegal value for breakClass: ", IntParser.toString(breakClass) }));
		}
	}

	public static int maxBreakClass(int first, int second)
	{
		// A tie returns first, so maxBreakClass(100, 44) gives 100, while maxBreakClass(28, 104)
		// compares 1 < 2 and gives 104.
		return breakClassRank(first) < breakClassRank(second) ? second : first;
	}
}
