/*
 * Two fixed lookup tables convert in both directions between a palette size of 2, 4, ..., 256
 * entries and an index width of 1 to 8 bits.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.quantization;

import com.belvovio.viewer.internal.core.drawing.ps.CellRange;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;

public final class QuantizerBitTables {
	private static final IntDictionary bitsByCount = new IntDictionary();
	private static final IntDictionary countByBits;


	public static int getBitCount(CellRange palette) {
		// A null palette gives 0 bits; a 16-entry palette gives 4.
		return palette != null ? bitsByCount.getValue(palette.getEntriesCount()) : 0;
	}


	public static int getEntryCount(int bitCount) {
		return countByBits.getValue(bitCount);
	}


	private QuantizerBitTables() {
	}


	static {
		bitsByCount.add(2, 1);
		bitsByCount.add(4, 2);
		bitsByCount.add(8, 3);
		bitsByCount.add(16, 4);
		bitsByCount.add(32, 5);
		bitsByCount.add(64, 6);
		bitsByCount.add(128, 7);
		bitsByCount.add(256, 8);
		countByBits = new IntDictionary();
		countByBits.add(1, 2);
		countByBits.add(2, 4);
		countByBits.add(3, 8);
		countByBits.add(4, 16);
		countByBits.add(5, 32);
		countByBits.add(6, 64);
		countByBits.add(7, 128);
		countByBits.add(8, 256);
	}
}
