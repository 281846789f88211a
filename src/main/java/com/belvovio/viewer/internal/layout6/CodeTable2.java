package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.common.layout6.system.collections.collections7.Dictionary;
import com.belvovio.viewer.internal.collections7.Dictionary2;

class CodeTable2 {

	private static final Dictionary<Short, Integer> shortToInt;

	private static final Dictionary<Integer, Short> intToShort = new Dictionary2<Integer, Short>();

	static {
		intToShort.addItem(-1, (short)0);
		intToShort.addItem(0, (short)1);
		intToShort.addItem(2, (short)2);
		intToShort.addItem(1, (short)3);
		intToShort.addItem(3, (short)4);

		shortToInt = new Dictionary2<Short, Integer>();
		shortToInt.addItem((short)0, -1);
		shortToInt.addItem((short)1, 0);
		shortToInt.addItem((short)2, 2);
		shortToInt.addItem((short)3, 1);
		shortToInt.addItem((short)4, 3);
	}

	/**
	 * Translate the given {@code short} key using the {@code shortToInt} lookup table, returning the mapped
	 * integer value or a provided default if the key is not found.
	 *
	 * @param key value to translate
	 * @param fallback default value to return if no mapping is found
	 * @return mapped integer value or the supplied {@code fallback}
	 */
	public static int mapShortToInt(short key, int fallback) {
		return BufferLookup.lookup(shortToInt, key, fallback);
	}

	public static int readDefaultCode(ByteSlice2 slice, int offset) {
		short key = ArrayOperationService.readShortAt(slice.copy(), offset);
		return mapShortToInt(key, -1);
	}

	public static int readCode(ByteSlice2 slice, int offset, int fb)
	{
		short key = ArrayOperationService.readShortAt(slice.copy(), offset);
		return mapShortToInt(key, fb);
	}
}
