/*
 * Prepares a CharMap over ExpressionField keys for subclasses to build on. The constructor fixes
 * the slot count at 809, records two preferred ids and keeps the given dictionary as the glyph
 * index map. It then allocates a KeyedIndex array of that count and fills fixed positions. The
 * order matters because the array length is read back through getCount, so setCount must run
 * before setGlyphs. Subclass constructors run after all of this, so they see the filled array and
 * the stored dictionary.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

abstract class PageIndexTableBase extends CharMap<ExpressionField, Integer> {
	protected PageIndexTableBase(Dictionary3<Integer, ByteSlice2> table) {
		setCount(809);
		setPreferredIds(new int[] { 131093, 50331669 });
		setGlyphIndexMap(table);
		// getCount returns 809 here, so valid positions run from 0 to 808; the highest position
		// filled below is 803.
		setGlyphs(new KeyedIndex[getCount()]);
		initEntries();
	}

	/**
	 * Writes 44 KeyedIndex entries at hard-coded positions, each built from two integers. The
	 * order of the assignments has no effect because every position is distinct, and any position
	 * not listed stays null.
	 */
	private void initEntries() {
		getGlyphs()[29] = new KeyedIndex<Integer>(8, 65);
		getGlyphs()[19] = new KeyedIndex<Integer>(9, 1);
		getGlyphs()[11] = new KeyedIndex<Integer>(3, 2);
		getGlyphs()[48] = new KeyedIndex<Integer>(3, 3);
		getGlyphs()[39] = new KeyedIndex<Integer>(16, 4);
		getGlyphs()[14] = new KeyedIndex<Integer>(16, 6);
		getGlyphs()[53] = new KeyedIndex<Integer>(5, 8);
		getGlyphs()[803] = new KeyedIndex<Integer>(1, 9);
		getGlyphs()[57] = new KeyedIndex<Integer>(2, 12);
		getGlyphs()[58] = new KeyedIndex<Integer>(2, 13);
		getGlyphs()[52] = new KeyedIndex<Integer>(5, 16);
		getGlyphs()[51] = new KeyedIndex<Integer>(5, 17);
		getGlyphs()[699] = new KeyedIndex<Integer>(19, 18);
		getGlyphs()[10] = new KeyedIndex<Integer>(1, 23);
		getGlyphs()[12] = new KeyedIndex<Integer>(3, 25);
		getGlyphs()[18] = new KeyedIndex<Integer>(3, 27);
		getGlyphs()[24] = new KeyedIndex<Integer>(5, 29);
		getGlyphs()[726] = new KeyedIndex<Integer>(2, 30);
		getGlyphs()[268] = new KeyedIndex<Integer>(5, 31);
		getGlyphs()[35] = new KeyedIndex<Integer>(1, 33);
		getGlyphs()[262] = new KeyedIndex<Integer>(2, 39);
		getGlyphs()[138] = new KeyedIndex<Integer>(1, 43);
		getGlyphs()[139] = new KeyedIndex<Integer>(1, 44);
		getGlyphs()[140] = new KeyedIndex<Integer>(1, 46);
		getGlyphs()[299] = new KeyedIndex<Integer>(1, 54);
		getGlyphs()[4] = new KeyedIndex<Integer>(23, 55);
		getGlyphs()[1] = new KeyedIndex<Integer>(1, 0);
		getGlyphs()[25] = new KeyedIndex<Integer>(4, 59);
		getGlyphs()[47] = new KeyedIndex<Integer>(3, 60);
		getGlyphs()[16] = new KeyedIndex<Integer>(16, 63);
		getGlyphs()[26] = new KeyedIndex<Integer>(23, 64);
		getGlyphs()[252] = new KeyedIndex<Integer>(1, 66);
		getGlyphs()[38] = new KeyedIndex<Integer>(16, 68);
		getGlyphs()[21] = new KeyedIndex<Integer>(3, 69);
		getGlyphs()[49] = new KeyedIndex<Integer>(3, 70);
		getGlyphs()[40] = new KeyedIndex<Integer>(16, 71);
		getGlyphs()[22] = new KeyedIndex<Integer>(16, 72);
		getGlyphs()[54] = new KeyedIndex<Integer>(5, 32);
		getGlyphs()[300] = new KeyedIndex<Integer>(14, 77);
		getGlyphs()[13] = new KeyedIndex<Integer>(16, 82);
		getGlyphs()[23] = new KeyedIndex<Integer>(5, 85);
		getGlyphs()[272] = new KeyedIndex<Integer>(27, 84);
		getGlyphs()[720] = new KeyedIndex<Integer>(16, 7);
		getGlyphs()[721] = new KeyedIndex<Integer>(16, 5);
	}
}
