/*
 * Holds a 64-entry palette of colours stored as 0xRRGGBB with the alpha byte stripped. Each
 * instance starts from a copy of the default table. Callers can look up an exact match, find the
 * nearest colour, read entries back as opaque colours, or take a lazily built cache of ArgbColor
 * objects for entries 8 to 63. Entries 0 to 7 are treated as standard colours, and both index
 * searches prefer entries 8 to 63 over them.
 */
package com.belvovio.viewer.internal.shapes;

class ColorPalette3 {
	/**
	 * Entries 8 to 15 repeat entries 0 to 7 exactly, so those colours have two indices.
	 */
	static int DEFAULT_COLORS[] = new int[64];
	static {
		// Initialize default colors
		DEFAULT_COLORS[0] = 0x000000;
		DEFAULT_COLORS[1] = 0xFFFFFF;
		DEFAULT_COLORS[2] = 0xFF0000;
		DEFAULT_COLORS[3] = 0x00FF00;
		DEFAULT_COLORS[4] = 0x0000FF;
		DEFAULT_COLORS[5] = 0xFFFF00;
		DEFAULT_COLORS[6] = 0xFF00FF;
		DEFAULT_COLORS[7] = 0x00FFFF;
		DEFAULT_COLORS[8] = 0x000000;
		DEFAULT_COLORS[9] = 0xFFFFFF;
		DEFAULT_COLORS[10] = 0xFF0000;
		DEFAULT_COLORS[11] = 0x00FF00;
		DEFAULT_COLORS[12] = 0x0000FF;
		DEFAULT_COLORS[13] = 0xFFFF00;
		DEFAULT_COLORS[14] = 0xFF00FF;
		DEFAULT_COLORS[15] = 0x00FFFF;
		DEFAULT_COLORS[16] = 0x800000;
		DEFAULT_COLORS[17] = 0x008000;
		DEFAULT_COLORS[18] = 0x000080;
		DEFAULT_COLORS[19] = 0x808000;
		DEFAULT_COLORS[20] = 0x800080;
		DEFAULT_COLORS[21] = 0x008080;
		DEFAULT_COLORS[22] = 0xC0C0C0;
		DEFAULT_COLORS[23] = 0x808080;
		DEFAULT_COLORS[24] = 0x9999FF;
		DEFAULT_COLORS[25] = 0x993366;
		DEFAULT_COLORS[26] = 0xFFFFCC;
		DEFAULT_COLORS[27] = 0xCCFFFF;
		DEFAULT_COLORS[28] = 0x660066;
		DEFAULT_COLORS[29] = 0xFF8080;
		DEFAULT_COLORS[30] = 0x0066CC;
		DEFAULT_COLORS[31] = 0xCCCCFF;
		DEFAULT_COLORS[32] = 0x000080;
		DEFAULT_COLORS[33] = 0xFF00FF;
		DEFAULT_COLORS[34] = 0xFFFF00;
		DEFAULT_COLORS[35] = 0x00FFFF;
		DEFAULT_COLORS[36] = 0x800080;
		DEFAULT_COLORS[37] = 0x800000;
		DEFAULT_COLORS[38] = 0x008080;
		DEFAULT_COLORS[39] = 0x0000FF;
		DEFAULT_COLORS[40] = 0x00CCFF;
		DEFAULT_COLORS[41] = 0xCCFFFF;
		DEFAULT_COLORS[42] = 0xCCFFCC;
		DEFAULT_COLORS[43] = 0xFFFF99;
		DEFAULT_COLORS[44] = 0x99CCFF;
		DEFAULT_COLORS[45] = 0xFF99CC;
		DEFAULT_COLORS[46] = 0xCC99FF;
		DEFAULT_COLORS[47] = 0xFFCC99;
		DEFAULT_COLORS[48] = 0x3366FF;
		DEFAULT_COLORS[49] = 0x33CCCC;
		DEFAULT_COLORS[50] = 0x99CC00;
		DEFAULT_COLORS[51] = 0xFFCC00;
		DEFAULT_COLORS[52] = 0xFF9900;
		DEFAULT_COLORS[53] = 0xFF6600;
		DEFAULT_COLORS[54] = 0x666699;
		DEFAULT_COLORS[55] = 0x969696;
		DEFAULT_COLORS[56] = 0x003366;
		DEFAULT_COLORS[57] = 0x339966;
		DEFAULT_COLORS[58] = 0x003300;
		DEFAULT_COLORS[59] = 0x333300;
		DEFAULT_COLORS[60] = 0x993300;
		DEFAULT_COLORS[61] = 0x993366;
		DEFAULT_COLORS[62] = 0x333399;
		DEFAULT_COLORS[63] = 0x333333;
	}
	/**
	 * Each instance gets its own copy, made in the constructor, so setColor and copyFrom never
	 * change DEFAULT_COLORS.
	 */
	int[] colors = new int[DEFAULT_COLORS.length];
	/**
	 * Cache for entries 8 to 63 at array index i - 8. It is null until getColorObjects builds it.
	 */
	private ArgbColor[] colorObjects;

	ColorPalette3() {
		System.arraycopy(DEFAULT_COLORS, 0, this.colors, 0, this.colors.length);
	}

	/**
	 * Swaps the low and high bytes of the low 24 bits and drops the top byte. Example: 0x112233
	 * becomes 0x332211.
	 */
	static int swapRedBlue(int bgra) {
		return (bgra & 0xFF) << 16 | (bgra & 0xFF00) | ((bgra & 0xFF0000) >> 16);
	}

	int indexOfColor(ArgbColor color) {
		int val = color.toArgb();
		val &= 0xFFFFFF; // remove alpha (most significant byte)

		// Scans from 63 down to 8 before checking 0 to 7, so a duplicated colour resolves to its
		// highest index. For example, 0x993366 gives 61 rather than 25, and white gives 9 rather
		// than 1.
		for (int i = colors.length - 1; i >= 8; --i) {
			if (val == colors[i]) {
				return i;
			}
		}
		for (int i = 0; i < 8; ++i) {
			if (val == colors[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Indices of 64 or more are ignored. The colors array keeps only the RGB bits, but a built
	 * cache stores the passed object with its own alpha.
	 */
	void setColor(int i, ArgbColor color) {
		if (i >= this.colors.length)
			return;

		// The palette stores colors without an alpha channel
		int argb = color.toArgb() & 0xFFFFFF;
		this.colors[i] = argb;

		if (colorObjects != null && i > 7) {
			colorObjects[i - 8] = color;
		}
	}

	/**
	 * Indices 64, 65, 67, 77, 78, 79, 81 and 32767 map to the empty colour, and 80 maps to the
	 * fixed colour 0xFFFFE1. All other indices read the palette entry and make it opaque.
	 */
	ArgbColor getColor(int i) {
		switch (i) {
		case 64:
		case 65:
		case 67:
		case 77:
		case 78:
		case 79:
		case 81:
		case 32767:
			return ArgbColor.empty();

		case 80:
			return ArgbColor.fromRgb(0xFF, 0xFF, 0xE1);

		default:
			if (i > this.colors.length)
				return ArgbColor.empty();

			int argb = this.colors[i];

			// add an opaque alpha channel
			return ArgbColor.fromArgb(argb | 0xFF000000);
		}

	}

	/**
	 * Compares the colour's RGB bits against all 64 entries and ignores alpha.
	 */
	boolean containsColor(ArgbColor color) {
		int val = color.toArgb();
		val &= 0xFFFFFF; // remove alpha (most significant byte)

		for (int i = 0; i < colors.length; ++i) {
			if (colors[i] == val) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses squared Euclidean distance in RGB, and a tie keeps the index found first. Example:
	 * 0xFE0000 is at distance 1 from both index 10 and index 2, so the result is 10. It returns -1
	 * only if no entry beats Integer.MAX_VALUE.
	 */
	int findNearestIndex(ArgbColor c) {
		int r1 = c.getR() & 0xFF;
		int g1 = c.getG() & 0xFF;
		int b1 = c.getB() & 0xFF;

		int dist = Integer.MAX_VALUE, minIndex = -1, dmin;

		// prefer the non standard colours 8-63
		for (int i = 8; i <= 63; ++i) {
			int clr = colors[i];
			int b2 = clr & 0xFF;
			int g2 = (clr & 0xFF00) >> 8;
			int r2 = (clr & 0xFF0000) >> 16;
			dmin = (r1 - r2) * (r1 - r2) + (b1 - b2) * (b1 - b2) + (g1 - g2) * (g1 - g2);

			if (dist > dmin) {
				dist = dmin;
				minIndex = i;
			}
		}

		// a standard colour 0-7 is taken only if it is strictly closer
		for (int i = 0; i < 8; ++i) {
			int clr = colors[i];
			int b2 = clr & 0xFF;
			int g2 = (clr & 0xFF00) >> 8;
			int r2 = (clr & 0xFF0000) >> 16;

			dmin = (r1 - r2) * (r1 - r2) + (b1 - b2) * (b1 - b2) + (g1 - g2) * (g1 - g2);

			if (dist > dmin) {
				dist = dmin;
				minIndex = i;
			}
		}
		return minIndex;
	}

	/**
	 * Builds the cache from the current entries 8 to 63 with an opaque alpha. setColor keeps the
	 * cache in step afterwards, and copyFrom drops it.
	 */
	ArgbColor[] getColorObjects() {
		if (colorObjects == null) {
			colorObjects = new ArgbColor[64 - 8];

			for (int i = 0; i < 64 - 8; ++i) {
				int argb = this.colors[i + 8];

				// add an opaque alpha channel
				colorObjects[i] = ArgbColor.fromArgb(argb | 0xFF000000);
			}
		}
		return colorObjects;
	}

	/**
	 * Copies only entries 8 to 63 and leaves entries 0 to 7 unchanged. Clearing the cache makes
	 * the next getColorObjects call rebuild it from the new values.
	 */
	void copyFrom(ColorPalette3 other) {
		for (int i = 8; i < 64; ++i) {
			this.colors[i] = other.colors[i];
		}
		colorObjects = null;
	}
}
