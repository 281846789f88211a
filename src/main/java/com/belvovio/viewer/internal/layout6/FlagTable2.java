/*
 * Configures the inherited flag table with two fixed lists, each entry pairing a numeric id with a
 * byte position and a one-bit mask. The constructor passes the context and starting value to the
 * base class, then installs the secondary list before the primary list.
 */
package com.belvovio.viewer.internal.layout6;

class FlagTable2 extends StyleFlagTableOne {

	/**
	 * Masks rise one bit at a time and roll over to the next byte after 0x80, so these twenty
	 * entries cover byte 28 bit 5 through byte 31 bit 0 with no gaps; the ids are consecutive
	 * except for the jump after 205521031.
	 */
	private static final FontKey[] entriesFirst = new FontKey[] { new FontKey(205521022, 28, (byte) 32),
			new FontKey(205521023, 28, (byte) 64), new FontKey(205521024, 28, (byte) 0x80),
			new FontKey(205521025, 29, (byte) 1), new FontKey(205521026, 29, (byte) 2),
			new FontKey(205521027, 29, (byte) 4), new FontKey(205521028, 29, (byte) 8),
			new FontKey(205521029, 29, (byte) 16), new FontKey(205521030, 29, (byte) 32),
			new FontKey(205521031, 29, (byte) 64), new FontKey(205521091, 29, (byte) 0x80),
			new FontKey(205521092, 30, (byte) 1), new FontKey(205521093, 30, (byte) 2),
			new FontKey(205521094, 30, (byte) 4), new FontKey(205521095, 30, (byte) 8),
			new FontKey(205521096, 30, (byte) 16), new FontKey(205521097, 30, (byte) 32),
			new FontKey(205521098, 30, (byte) 64), new FontKey(205521099, 30, (byte) 0x80),
			new FontKey(205521100, 31, (byte) 1) };
	/**
	 * Uses the same bit walk from byte 35 bit 6 to byte 38 bit 1, twenty entries in all, with the
	 * ids jumping after 188743761.
	 */
	private static final FontKey[] entriesSecond = new FontKey[] { new FontKey(188743752, 35, (byte) 64),
			new FontKey(188743753, 35, (byte) 0x80), new FontKey(188743754, 36, (byte) 1),
			new FontKey(188743755, 36, (byte) 2), new FontKey(188743756, 36, (byte) 4),
			new FontKey(188743757, 36, (byte) 8), new FontKey(188743758, 36, (byte) 16),
			new FontKey(188743759, 36, (byte) 32), new FontKey(188743760, 36, (byte) 64),
			new FontKey(188743761, 36, (byte) 0x80), new FontKey(188743972, 37, (byte) 1),
			new FontKey(188743973, 37, (byte) 2), new FontKey(188743974, 37, (byte) 4),
			new FontKey(188743975, 37, (byte) 8), new FontKey(188743976, 37, (byte) 16),
			new FontKey(188743977, 37, (byte) 32), new FontKey(188743978, 37, (byte) 64),
			new FontKey(188743979, 37, (byte) 0x80), new FontKey(188743980, 38, (byte) 1),
			new FontKey(188743981, 38, (byte) 2) };

	public FlagTable2(Context context, int first) {
		super(context, first);
		setSecondaryEntries(entriesSecond);
		setPrimaryEntries(entriesFirst);
	}
}
