/*
 * Looks up fixed page descriptions by numeric paper type in portrait or landscape tables, which a
 * static block fills once, falling back to type 26 for unknown ids. It also maps paper codes,
 * builds quarter-turn rotations and finds the description whose width-to-height ratio is the
 * nearest at or above a given one. The ratio index is built from both tables on its first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PaperSizes2 {
	/**
	 * Portrait and landscape tables share the same twelve ids; each landscape entry repeats the
	 * portrait name with its first two numbers swapped and its final flag true.
	 */
	private static Map<java.lang.Integer, PclPenImpl> portraitSizes = new HashMap<java.lang.Integer, PclPenImpl>();
	private static Map<java.lang.Integer, PclPenImpl> landscapeSizes = new HashMap<java.lang.Integer, PclPenImpl>();
	/**
	 * Read by getPaperCode for codes 0 to 6.
	 */
	private static Map<java.lang.Integer, java.lang.Integer> paperCodes = new HashMap<java.lang.Integer, java.lang.Integer>();
	// key width/height
	private static TreeMap<java.lang.Float, PclPenImpl> sizesByRatio = new TreeMap<java.lang.Float, PclPenImpl>();

	static {
		// initialize portraitSizes
		PclPenImpl pl;
		pl = new PclPenImpl(1, "EXECUTIVE", 2175, 3150, 2025, 3150, 75, 0, 50, 150, false);
		portraitSizes.put(1, pl);
		pl = new PclPenImpl(2, "LETTER", 2550, 3300, 2400, 3300, 75, 0, 50, 150, false);
		portraitSizes.put(2, pl);
		pl = new PclPenImpl(3, "Legal", 2550, 4200, 2400, 4200, 75, 0, 50, 150, false);
		portraitSizes.put(3, pl);
		pl = new PclPenImpl(6, "LEDGER", 3300, 5100, 3150, 5100, 75, 0, 50, 150, false);
		portraitSizes.put(6, pl);
		pl = new PclPenImpl(11, "JIS B5", 2149, 3035, 1999, 3035, 75, 0, 50, 150, false);
		portraitSizes.put(11, pl);
		pl = new PclPenImpl(26, "A4", 2480, 3507, 2338, 3507, 71, 0, 50, 150, false);
		portraitSizes.put(26, pl);
		pl = new PclPenImpl(27, "A3", 3507, 4960, 3365, 4960, 71, 0, 50, 150, false);
		portraitSizes.put(27, pl);
		pl = new PclPenImpl(80, "MONARCH", 1162, 2250, 1012, 2250, 75, 0, 50, 150, false);
		portraitSizes.put(80, pl);
		pl = new PclPenImpl(81, "COM-10", 1237, 2850, 1087, 2850, 75, 0, 50, 150, false);
		portraitSizes.put(81, pl);
		pl = new PclPenImpl(90, "DL", 1299, 2598, 1157, 2598, 71, 0, 50, 150, false);
		portraitSizes.put(90, pl);
		pl = new PclPenImpl(91, "C5", 1913, 2704, 1771, 2704, 71, 0, 50, 150, false);
		portraitSizes.put(91, pl);
		pl = new PclPenImpl(100, "B5", 2078, 2952, 1936, 2952, 71, 0, 50, 150, false);
		portraitSizes.put(100, pl);

		// initialize landscapeSizes
		pl = new PclPenImpl(1, "EXECUTIVE", 3150, 2175, 3030, 2175, 60, 0, 50, 150, true);
		landscapeSizes.put(1, pl);
		pl = new PclPenImpl(2, "LETTER", 3300, 2550, 3180, 2550, 60, 0, 50, 150, true);
		landscapeSizes.put(2, pl);
		pl = new PclPenImpl(3, "Legal", 4200, 2550, 4080, 2550, 60, 0, 50, 150, true);
		landscapeSizes.put(3, pl);
		pl = new PclPenImpl(6, "LEDGER", 5100, 3300, 4980, 3300, 60, 0, 50, 150, true);
		landscapeSizes.put(6, pl);
		pl = new PclPenImpl(11, "JIS B5", 3035, 2149, 2915, 2149, 60, 0, 50, 150, true);
		landscapeSizes.put(11, pl);
		pl = new PclPenImpl(26, "A4", 3507, 2480, 3389, 2480, 59, 0, 50, 150, true);
		landscapeSizes.put(26, pl);
		pl = new PclPenImpl(27, "A3", 4960, 3507, 4842, 3507, 59, 0, 50, 150, true);
		landscapeSizes.put(27, pl);
		pl = new PclPenImpl(80, "MONARCH", 2250, 1162, 2130, 1162, 60, 0, 50, 150, true);
		landscapeSizes.put(80, pl);
		pl = new PclPenImpl(81, "COM-10", 2850, 1237, 2730, 1237, 60, 0, 50, 150, true);
		landscapeSizes.put(81, pl);
		pl = new PclPenImpl(90, "DL", 2598, 1299, 2480, 1299, 59, 0, 50, 150, true);
		landscapeSizes.put(90, pl);
		pl = new PclPenImpl(91, "C5", 2704, 1913, 2586, 1913, 59, 0, 50, 150, true);
		landscapeSizes.put(91, pl);
		pl = new PclPenImpl(100, "B5", 2952, 2078, 2834, 2078, 59, 0, 50, 150, true);
		landscapeSizes.put(100, pl);
		paperCodes.put(0, 0);
		paperCodes.put(1, 1);
		paperCodes.put(2, 8);
		paperCodes.put(3, 7);
		paperCodes.put(4, 6);
		paperCodes.put(5, 5);
		paperCodes.put(6, 2);
	}

	/**
	 * An id missing from the chosen table falls back to id 26 in the same orientation. The
	 * recursion ends because 26 is in both tables, e.g. getPaperSize(5, true) returns the
	 * landscape entry for 26.
	 */
	public static PclPenImpl getPaperSize(int paperType, boolean landscape) {
		PclPenImpl p = null;
		if (landscape) {
			p = landscapeSizes.get(paperType);
		} else {
			p = portraitSizes.get(paperType);
		}

		if (p == null) {
			p = getPaperSize(26, landscape);
		}
		return p;
	}

	/**
	 * Odd orientations choose landscape and even ones portrait. Java's % keeps the sign, so -1 % 2
	 * is -1 and picks portrait, while 3 picks landscape. Unknown ids fall back to 26 as in
	 * getPaperSize.
	 */
	public static PclPenImpl getPaperSizeByOrientation(int paperType, int orientation) {
		PclPenImpl ppi = null;
		if (orientation % 2 == 1) {
			ppi = landscapeSizes.get(paperType);
		} else {
			ppi = portraitSizes.get(paperType);
		}

		if (ppi == null) {
			return getPaperSizeByOrientation(26, orientation);
		} else {
			return ppi;
		}
	}

	/**
	 * Codes above 19 all give 4. Codes 0 to 6 are read from paperCodes, e.g. 2 gives 8, and 7 to
	 * 19 or any negative code gives -1.
	 */
	public static int getPaperCode(int code) {
		if (code > 19) {
			return 4;
		} else if (paperCodes.containsKey(code)) {
			return paperCodes.get(code);
		} else {
			return -1;
		}
	}

	/**
	 * degrees / 90 is integer division, so only whole quarter turns count: 135 gives one quarter
	 * turn, 45 gives the identity and -90 gives one quarter turn the other way.
	 */
	public static AffineTransform createRotation(int degrees) {
		AffineTransform transform = new AffineTransform();
		transform.quadrantRotate(degrees / 90);
		return transform;
	}

	/**
	 * The index is filled only while empty, so it is built on the first call and reused
	 * afterwards. The TreeMap's ordering lets ceilingEntry find the nearest ratio from above.
	 */
	public static PclPenImpl findPaperSizeByRatio(int width, int height) {
		if (sizesByRatio.isEmpty()) {
			buildRatioIndex();
		}

		// The cast makes this float division, e.g. 2480 by 3507 gives about 0.707.
		float r = (float) width / height;
		// smallest indexed ratio not below the requested one
		return sizesByRatio.ceilingEntry(r).getValue();
	}

	/**
	 * Both orientations go into one index keyed by ratio, so an entry whose ratio equals an
	 * earlier one replaces it, leaving one description per ratio.
	 */
	private static void buildRatioIndex() {
		for (java.lang.Integer i : portraitSizes.keySet()) {
			PclPenImpl p = portraitSizes.get(i);
			float r = p.getWidth() / p.getHeight();
			sizesByRatio.put(r, p);
		}

		for (java.lang.Integer i : landscapeSizes.keySet()) {
			PclPenImpl p = landscapeSizes.get(i);
			float r = p.getWidth() / p.getHeight();
			sizesByRatio.put(r, p);
		}
	}

}
