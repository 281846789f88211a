/*
 * Translates small integer codes through a fixed pair of static tables built once at class load;
 * lookup reads only the inverse table and passes its default through to DictionaryLookup.find.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class IndexTranslator
{
	private static final Dictionary3<Integer, Integer> inverseMap;
	private static final Dictionary3<Integer, Integer> forwardMap = new Dictionary2<Integer, Integer>(8);

	public static int lookup(int key, int defaultValue)
	{
		return DictionaryLookup.find(getInverseMap(), key, defaultValue);
	}

	static
	{
		forwardMap.addItem(-1, 0);
		forwardMap.addItem(0, 1);
		forwardMap.addItem(1, 2);
		forwardMap.addItem(2, 3);
		forwardMap.addItem(3, 4);
		forwardMap.addItem(4, 5);
		forwardMap.addItem(5, 7);
		forwardMap.addItem(6, 8);
		// The inverse table holds each forward pair reversed, so lookup(7, d) gives 5 and
		// lookup(0, d) gives -1, while 6 is not one of its keys.
		inverseMap = new Dictionary2<Integer, Integer>(8);
		inverseMap.addItem(0, -1);
		inverseMap.addItem(1, 0);
		inverseMap.addItem(2, 1);
		inverseMap.addItem(3, 2);
		inverseMap.addItem(4, 3);
		inverseMap.addItem(5, 4);
		inverseMap.addItem(7, 5);
		inverseMap.addItem(8, 6);
	}

	static Dictionary3<Integer, Integer> getInverseMap()
	{
		return inverseMap;
	}
}
