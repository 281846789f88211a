package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Maps mode codes to converted values.
 */
class ValueConverter2
{
	/**
	 * Forward mapping used by convert.
	 */
	private final static Dictionary3<Integer, Integer> primaryMap;

	/**
	 * Reverse mapping.
	 */
	private final static Dictionary3<Integer, Integer> secondaryMap;

	static
	{
		// Both maps are built once, when the class loads.
		primaryMap = createPrimaryMap();
		secondaryMap = createSecondaryMap();
	}

	/**
	 * Converts value using Map; unknown values give 2.
	 *
	 * @param mode Original mode
	 * @return Converted mode
	 */
	static int convert(int mode)
	{
		// Unknown modes give 2, the same as modes 0 and 2. For example, 3 gives 4 and 9 gives 2.
		return BufferLookup.getOrDefault(primaryMap, mode, 2);
	}

	private static Dictionary3<Integer, Integer> createPrimaryMap()
	{
		Dictionary2<Integer, Integer> useless = new Dictionary2<Integer, Integer>();
			useless.addItem(0,2);
			useless.addItem(1,0);
			useless.addItem(2,2);
			useless.addItem(3,4);
			useless.addItem(4,6);
			useless.addItem(5,8);
			return useless;
	}

	private static Dictionary3<Integer, Integer> createSecondaryMap()
	{
		Dictionary2<Integer, Integer> useless = new Dictionary2<Integer, Integer>();
			// Reverse of primaryMap. Because 0 and 2 both map to 2, the value 2 maps back to 2
			// only.
			useless.addItem(-1,0);
			useless.addItem(0,1);
			useless.addItem(2,2);
			useless.addItem(4,3);
			useless.addItem(6,4);
			useless.addItem(8,5);
			return useless;
	}
}
