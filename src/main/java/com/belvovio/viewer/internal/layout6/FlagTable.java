/*
 * Holds one shared dispatcher whose entry map is a fixed table, built once during class
 * initialization and returned by every getEntryMap call. Each entry maps an integer key to a
 * FontKey that repeats the same key together with a small number and a byte that has exactly one
 * bit set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Singleton {@link RecordDispatcher} with a fixed table of {@link FontKey} entries by key.
 */
final class FlagTable extends RecordDispatcher {
	private static final Dictionary3<Integer, FontKey> table;
	private static final FlagTable INSTANCE;

	@Override
	protected Dictionary3<Integer, FontKey> getEntryMap() {
		return table;
	}

	private FlagTable() {
	}

	static {
		// The table is assigned before INSTANCE is created, and class initialization finishes
		// before getInstance can return, so a caller never sees the instance while the table is
		// still null.
		table = createTable();
		INSTANCE = new FlagTable();
	}

	public static FlagTable getInstance() {
		return INSTANCE;
	}

	private static Dictionary3<Integer, FontKey> createTable() {
		Dictionary3<Integer, FontKey> entries = new Dictionary2<>();
		// Taken in key order, the bytes step through the bits from low to high, with -128 as the
		// top bit of a signed byte; after it the middle number goes up by one, so 28 with -128 is
		// followed by 29 with 1.
		entries.addItem(205521023, new FontKey(205521023, 28, (byte) 4));
		entries.addItem(205521024, new FontKey(205521024, 28, (byte) 8));
		entries.addItem(205521025, new FontKey(205521025, 28, (byte) 16));
		entries.addItem(205521026, new FontKey(205521026, 28, (byte) 32));
		entries.addItem(205521027, new FontKey(205521027, 28, (byte) 64));
		entries.addItem(205521028, new FontKey(205521028, 28, (byte) -128));
		entries.addItem(205521029, new FontKey(205521029, 29, (byte) 1));
		entries.addItem(205521030, new FontKey(205521030, 29, (byte) 2));
		entries.addItem(205521031, new FontKey(205521031, 29, (byte) 4));
		entries.addItem(205521022, new FontKey(205521022, 28, (byte) 2));
		entries.addItem(205521091, new FontKey(205521091, 29, (byte) 8));
		entries.addItem(205521092, new FontKey(205521092, 29, (byte) 16));
		entries.addItem(205521093, new FontKey(205521093, 29, (byte) 32));
		entries.addItem(205521094, new FontKey(205521094, 29, (byte) 64));
		entries.addItem(205521095, new FontKey(205521095, 29, (byte) -128));
		entries.addItem(205521096, new FontKey(205521096, 30, (byte) 1));
		entries.addItem(205521097, new FontKey(205521097, 30, (byte) 2));
		entries.addItem(205521098, new FontKey(205521098, 30, (byte) 4));
		entries.addItem(205521099, new FontKey(205521099, 30, (byte) 8));
		entries.addItem(205521100, new FontKey(205521100, 30, (byte) 16));
		return entries;
	}
}
