/*
 * Maps an int code to another int through a fixed table of 30 pairs, which is built lazily on the
 * first lookup. Codes not in the table give 0. RecordParser2 treats 0 as unresolved, because its
 * tryLookup only queries ids above 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

class FontIdLookup
{
	private static Dictionary2<Integer, Integer> cache;

	public static int lookup(int code)
	{
		return BufferLookup.getOrDefault(getCache(), code, 0);
	}

	private static Dictionary2<Integer, Integer> getCache()
	{
		// The first call builds the table, and later calls reuse it.
		if (cache == null)
		{
			initCache();
		}

		return cache;
	}

	private static void initCache()
	{
		Dictionary2<Integer, Integer> map = new Dictionary2<Integer, Integer>(30);
		// Keys come in consecutive runs of three or seven, and each run maps to a consecutive run
		// of values.
		map.set_Item(255852657, 255852660);
		map.set_Item(255852658, 255852661);
		map.set_Item(255852659, 255852662);

		map.set_Item(255852720, 255852782);
		map.set_Item(255852721, 255852783);
		map.set_Item(255852722, 255852784);
		map.set_Item(255852723, 255852785);
		map.set_Item(255852724, 255852786);
		map.set_Item(255852725, 255852787);
		map.set_Item(255852726, 255852788);

		map.set_Item(205521013, 205521016);
		map.set_Item(205521014, 205521017);
		map.set_Item(205521015, 205521018);

		map.set_Item(205521079, 205521141);
		map.set_Item(205521080, 205521142);
		map.set_Item(205521081, 205521143);
		map.set_Item(205521082, 205521144);
		map.set_Item(205521083, 205521145);
		map.set_Item(205521084, 205521146);
		map.set_Item(205521085, 205521147);

		map.set_Item(188743783, 188743863);
		map.set_Item(188743784, 188743864);
		map.set_Item(188743785, 188743865);

		map.set_Item(188743955, 188744017);
		map.set_Item(188743956, 188744018);
		map.set_Item(188743957, 188744019);
		map.set_Item(188743958, 188744020);
		map.set_Item(188743959, 188744021);
		map.set_Item(188743960, 188744022);
		map.set_Item(188743961, 188744023);

		// The field is set only after all 30 entries are added, a count that matches the capacity
		// passed to the constructor.
		cache = map;
	}
}
