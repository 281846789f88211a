/*
 * Turns the entries of a delimited list into a compact set of integer codes. load clears the
 * previous state, then passes each entry after the first to addCode, either as an integer or as a
 * name translated through a fixed keyword table. addCode keeps only codes from 1 to 152 that have
 * not been seen before. getCodesTerminated then returns the codes in first-seen order, followed by
 * -1. The codes array, the used flags and the count are shared instance state, so a load's result
 * must be read before the next load overwrites it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

/**
 * Maps list entries to known codes, collecting only valid, non-duplicate entries.
 */
class CodeMapper2 {
	/**
	 * Number of codes stored so far, which is also the index where the next code or the -1
	 * terminator is written.
	 */
	private int codeCount;
	/**
	 * At most 152 distinct codes fit, at indices 0 to 151, with the terminator at 152, so this
	 * 154-entry array never overflows.
	 */
	private final int[] codes = new int[154];
	/**
	 * Indexed by code value, so used[c] turns true once c is added in the current load. The length
	 * of 153 makes 152 the largest accepted code.
	 */
	private final boolean[] used = new boolean[153];
	/**
	 * Keyword table whose positions lookupCode translates into codes, so each entry's position,
	 * not its content, decides which code a name gets.
	 */
	private static final KeywordTable lookup = new KeywordTable(Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}), Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}),
			Ascii85.decode(new byte[]{}));

	/**
	 * Stores a code once per load, in the order first seen.
	 */
	private void addCode(final int code) {
		// Rejects codes of 153 or more, the 0 that lookupCode returns for unknown names, and
		// repeats; adding 5, 5 and 200 stores a single 5.
		if (code >= this.used.length || code == 0 || this.used[code]) {
			return;
		}
		// The flag is set as the code is stored, so a later duplicate in the same load is dropped.
		this.used[code] = true;
		this.codes[this.codeCount++] = code;
	}

	/**
	 * Positions 0 to 112 map to rising codes with gaps: position 15 gives 16 but position 16 gives
	 * 20, so codes 17 to 19 never come from a name. Any other result from indexOf falls to the
	 * default of 0, which addCode discards.
	 */
	private int lookupCode(final String name) {
		switch (lookup.indexOf(name)) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		case 7:
			return 8;
		case 8:
			return 9;
		case 9:
			return 10;
		case 10:
			return 11;
		case 11:
			return 12;
		case 12:
			return 13;
		case 13:
			return 14;
		case 14:
			return 15;
		case 15:
			return 16;
		case 16:
			return 20;
		case 17:
			return 21;
		case 18:
			return 22;
		case 19:
			return 23;
		case 20:
			return 24;
		case 21:
			return 25;
		case 22:
			return 30;
		case 23:
			return 31;
		case 24:
			return 32;
		case 25:
			return 33;
		case 26:
			return 34;
		case 27:
			return 35;
		case 28:
			return 36;
		case 29:
			return 37;
		case 30:
			return 38;
		case 31:
			return 40;
		case 32:
			return 41;
		case 33:
			return 42;
		case 34:
			return 43;
		case 35:
			return 44;
		case 36:
			return 45;
		case 37:
			return 46;
		case 38:
			return 47;
		case 39:
			return 48;
		case 40:
			return 50;
		case 41:
			return 51;
		case 42:
			return 52;
		case 43:
			return 53;
		case 44:
			return 54;
		case 45:
			return 55;
		case 46:
			return 56;
		case 47:
			return 57;
		case 48:
			return 58;
		case 49:
			return 59;
		case 50:
			return 60;
		case 51:
			return 61;
		case 52:
			return 62;
		case 53:
			return 63;
		case 54:
			return 64;
		case 55:
			return 65;
		case 56:
			return 66;
		case 57:
			return 67;
		case 58:
			return 68;
		case 59:
			return 70;
		case 60:
			return 71;
		case 61:
			return 72;
		case 62:
			return 73;
		case 63:
			return 74;
		case 64:
			return 75;
		case 65:
			return 80;
		case 66:
			return 81;
		case 67:
			return 82;
		case 68:
			return 83;
		case 69:
			return 84;
		case 70:
			return 85;
		case 71:
			return 86;
		case 72:
			return 87;
		case 73:
			return 88;
		case 74:
			return 90;
		case 75:
			return 91;
		case 76:
			return 92;
		case 77:
			return 93;
		case 78:
			return 94;
		case 79:
			return 95;
		case 80:
			return 96;
		case 81:
			return 97;
		case 82:
			return 98;
		case 83:
			return 99;
		case 84:
			return 110;
		case 85:
			return 111;
		case 86:
			return 112;
		case 87:
			return 113;
		case 88:
			return 114;
		case 89:
			return 115;
		case 90:
			return 116;
		case 91:
			return 117;
		case 92:
			return 118;
		case 93:
			return 119;
		case 94:
			return 120;
		case 95:
			return 121;
		case 96:
			return 122;
		case 97:
			return 123;
		case 98:
			return 125;
		case 99:
			return 126;
		case 100:
			return 127;
		case 101:
			return 128;
		case 102:
			return 129;
		case 103:
			return 135;
		case 104:
			return 136;
		case 105:
			return 140;
		case 106:
			return 141;
		case 107:
			return 142;
		case 108:
			return 143;
		case 109:
			return 144;
		case 110:
			return 150;
		case 111:
			return 151;
		case 112:
			return 152;
		default:
			return 0;
		}
	}

	/**
	 * Writes -1 just after the last stored code and returns the internal array itself, so callers
	 * must stop at -1 rather than at the array length. With 3 and 7 loaded, the result begins 3,
	 * 7, -1, and its contents change on the next load.
	 */
	public final int[] getCodesTerminated() {
		this.codes[this.codeCount] = -1;
		return this.codes;
	}

	final void load(final DelimitedValueReader list, final boolean byName) {
		// Resetting the count and every flag lets one instance be reused; without clearing used,
		// codes from an earlier load would be rejected as duplicates.
		this.codeCount = 0;
		for (int i = 0; i < this.used.length; ++i) {
			this.used[i] = false;
		}
		final int count = list.getCount();
		// The loop starts at 1, so the first list entry is never treated as a code, and a list
		// with a count of 1 or less yields no codes.
		for (int i = 1; i < count; ++i) {
			// When byName is true, each entry is looked up as a keyword string; when false, it is
			// read directly as an integer.
			this.addCode(byName ? this.lookupCode(list.getStringAt(i)) : list.getIntAt(i));
		}
	}
}
