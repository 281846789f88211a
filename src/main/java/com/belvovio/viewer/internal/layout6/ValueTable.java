/*
 * Supplies a fixed dictionary from integer ids to FontKey entries through a single shared
 * RecordDispatcher instance. The table is built once during static initialization and holds twenty
 * entries, each FontKey repeating its own id together with a number and a single-bit byte.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class ValueTable extends RecordDispatcher {
		
	/**
	 * Static fields initialize in declaration order, so the table already exists when the instance
	 * is created.
	 */
	private static final Dictionary3<Integer, FontKey> values = createTable();
	private static final ValueTable instance = new ValueTable();
	
	private ValueTable() {		
	}
	
	/**
	 * Always returns the same static table, so every call sees the same entries.
	 */
	@Override
	protected Dictionary3<Integer, FontKey> getEntryMap() {
		return values;
	}
	
	public static ValueTable getInstance() {
		return instance;
	}
	
	/**
	 * Within each group the ids rise with the bit. The first group runs from 205521022 to
	 * 205521031, with bits 0x01 through 0x80 under 20 and then 0x01 and 0x02 under 21. The second
	 * runs from 205521091 to 205521100, with bits 0x08 through 0x80 under 25 and then 0x01 through
	 * 0x10 under 26.
	 */
	private static Dictionary3<Integer, FontKey> createTable() {
		Dictionary3<Integer, FontKey> table = new Dictionary2<Integer, FontKey>();
		
		table.addItem(205521023, new FontKey(205521023, 20, (byte)0x02));
		table.addItem(205521024, new FontKey(205521024, 20, (byte)0x04));
		table.addItem(205521025, new FontKey(205521025, 20, (byte)0x08));
		table.addItem(205521026, new FontKey(205521026, 20, (byte)0x10));
		table.addItem(205521027, new FontKey(205521027, 20, (byte)0x20));
		table.addItem(205521028, new FontKey(205521028, 20, (byte)0x40));
		table.addItem(205521029, new FontKey(205521029, 20, (byte)0x80));
		table.addItem(205521030, new FontKey(205521030, 21, (byte)0x01));
		table.addItem(205521031, new FontKey(205521031, 21, (byte)0x02));
		table.addItem(205521022, new FontKey(205521022, 20, (byte)0x01));
		
		table.addItem(205521091, new FontKey(205521091, 25, (byte)0x08));
		table.addItem(205521092, new FontKey(205521092, 25, (byte)0x10));
		table.addItem(205521093, new FontKey(205521093, 25, (byte)0x20));
		table.addItem(205521094, new FontKey(205521094, 25, (byte)0x40));
		table.addItem(205521095, new FontKey(205521095, 25, (byte)0x80));
		table.addItem(205521096, new FontKey(205521096, 26, (byte)0x01));
		table.addItem(205521097, new FontKey(205521097, 26, (byte)0x02));
		table.addItem(205521098, new FontKey(205521098, 26, (byte)0x04));
		table.addItem(205521099, new FontKey(205521099, 26, (byte)0x08));
		table.addItem(205521100, new FontKey(205521100, 26, (byte)0x10));
		
		return table;
	}

}
