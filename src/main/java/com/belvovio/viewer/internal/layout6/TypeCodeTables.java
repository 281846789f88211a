/*
 * Translates between small integer type codes and ARGB colors using two static tables built once
 * when the class loads. The forward table is read by fromByte and fromCode, and both return
 * ArgbColor.EMPTY for code 16 without consulting it. The reverse table is keyed by a 32-bit
 * packing of each color's channels, so colors are matched by channel value rather than by object
 * identity.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * Bidirectional map between integer type codes and colors.
 */
class TypeCodeTables {
	/**
	 * Forward table from code to color, filled by createCodeMap for codes 0 through 16.
	 */
	private static final Dictionary2<Integer, ArgbColor> valuesByCode = createCodeMap();
	/**
	 * Reverse table from packed color key to code; it is built from the same known colors as the
	 * forward table.
	 */
	private static final Dictionary2<Long, Integer> codesByKey = createKeyMap();

	// Converts ARGB color to a unique long key for dictionary lookup
	private static long packKey(ArgbColor color) {
		byte alpha = color.getAlpha();
		// Places alpha in bits 24 to 31, then red, green and blue below it. For example, alpha
		// 0xFF with red 0x12, green 0x34 and blue 0x56 gives 0xFF123456, which is 4279383126. The
		// final 0xFFFFFFFFL mask keeps that key positive even though the int expression is
		// negative when alpha is at least 0x80.
		return ((color.getRed() & 0xFF) << 16 | (color.getGreen() & 0xFF) << 8 | (color.getBlue() & 0xFF | (alpha & 0xFF) << 24)) & 0xFFFFFFFFL & 0xFFFFFFFFL;
	}

	/**
	 * Resolves a type code (single byte) to a color.
	 */
	public static ArgbColor fromByte(byte typeCode) {
		// Masking gives the byte an unsigned value from 0 to 255, so byte -1 is looked up as code
		// 255.
		return (typeCode & 255) == 16 ? ArgbColor.EMPTY : fromCode(typeCode & 255);
	}

	/**
	 * Resolves a type code (integer) to a color.
	 */
	public static ArgbColor fromCode(int typeCode) {
		// Codes that are not in the table, such as 255, are looked up with a duplicate of EMPTY as
		// the default value.
		return typeCode == 16 ? ArgbColor.EMPTY : BufferLookup.getOrDefault(valuesByCode, typeCode, ArgbColor.EMPTY.duplicate());
	}

    /**
	 * Builds the table mapping type codes to colors.
	 */
	private static Dictionary2<Integer, ArgbColor> createCodeMap() {
		Dictionary2<Integer, ArgbColor> trueColor = new Dictionary2<Integer, ArgbColor>(16);
		trueColor.addItem(4, ArgbColor.knownColor30().duplicate());
		trueColor.addItem(0, ArgbColor.knownColor35().duplicate());
		trueColor.addItem(5, ArgbColor.knownColor37().duplicate());
		trueColor.addItem(16, ArgbColor.knownColor35().duplicate());
		trueColor.addItem(6, ArgbColor.knownColor73().duplicate());
		trueColor.addItem(14, ArgbColor.knownColor78().duplicate());
		trueColor.addItem(9, ArgbColor.knownColor79().duplicate());
		trueColor.addItem(3, ArgbColor.knownColor104().duplicate());
		trueColor.addItem(8, ArgbColor.knownColor108().duplicate());
		trueColor.addItem(11, ArgbColor.knownColor123().duplicate());
		trueColor.addItem(10, ArgbColor.knownColor125().duplicate());
		trueColor.addItem(12, ArgbColor.knownColor140().duplicate());
		trueColor.addItem(1, ArgbColor.knownColor141().duplicate());
		trueColor.addItem(15, ArgbColor.knownColor150().duplicate());
		trueColor.addItem(13, ArgbColor.knownColor158().duplicate());
		trueColor.addItem(7, ArgbColor.knownColor164().duplicate());
		trueColor.addItem(2, ArgbColor.knownColor166().duplicate());
		return trueColor;
	}

	/**
	 * Builds the reverse lookup table mapping colors to type codes.
	 */
	private static Dictionary2<Long, Integer> createKeyMap() {
		Dictionary2<Long, Integer> keyDict = new Dictionary2<Long, Integer>(16);
		keyDict.addItem(packKey(ArgbColor.knownColor30().duplicate()), 4);
		// knownColor35 is added here only once, under code 0, so its key maps back to 0 even
		// though the forward table lists it for code 16 as well.
		keyDict.addItem(packKey(ArgbColor.knownColor35().duplicate()), 0);
		keyDict.addItem(packKey(ArgbColor.knownColor37().duplicate()), 5);
		keyDict.addItem(packKey(ArgbColor.knownColor73().duplicate()), 6);
		keyDict.addItem(packKey(ArgbColor.knownColor78().duplicate()), 14);
		keyDict.addItem(packKey(ArgbColor.knownColor79().duplicate()), 9);
		keyDict.addItem(packKey(ArgbColor.knownColor104().duplicate()), 3);
		keyDict.addItem(packKey(ArgbColor.knownColor108().duplicate()), 8);
		keyDict.addItem(packKey(ArgbColor.knownColor123().duplicate()), 11);
		keyDict.addItem(packKey(ArgbColor.knownColor125().duplicate()), 10);
		keyDict.addItem(packKey(ArgbColor.knownColor140().duplicate()), 12);
		keyDict.addItem(packKey(ArgbColor.knownColor141().duplicate()), 1);
		keyDict.addItem(packKey(ArgbColor.knownColor150().duplicate()), 15);
		keyDict.addItem(packKey(ArgbColor.knownColor158().duplicate()), 13);
		keyDict.addItem(packKey(ArgbColor.knownColor164().duplicate()), 7);
		keyDict.addItem(packKey(ArgbColor.knownColor166().duplicate()), 2);
		return keyDict;
	}
}
