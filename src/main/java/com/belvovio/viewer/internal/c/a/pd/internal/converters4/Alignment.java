/*
 * Converts between alignment names and the integer codes Center through Right, as an EnumHelper
 * subclass that supplies toValue and toName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lh;

public class Alignment extends EnumHelper {
	public static final int Center = 0;
	public static final int Inset = 1;
	public static final int Outset = 2;
	public static final int Left = 3;
	public static final int Right = 4;
	/**
	 * The order of entries must match the constant values, because toValue switches on the
	 * position found here; the keys are uppercase while toName returns mixed case.
	 */
	private static final NameIndex names = new NameIndex("CENTER", "INSET", "OUTSET", "LEFT", "RIGHT");

	@Override
	protected int toValue(String sValue) {
		// The input goes through l10l.ly before the lookup, so "INSET" gives position 1 and
		// returns Inset; any name not found falls to default and throws lh.
		switch (names.indexOf(l10l.ly(sValue))) {
			case 0: {
				return Center;
			}
			case 1: {
				return Inset;
			}
			case 2: {
				return Outset;
			}
			case 3: {
				return Left;
			}
			case 4: {
				return Right;
			}
			default: {
				throw new lh();
			}

		}
	}

	@Override
	protected String toName(int eValue) {
		// Any code outside 0 to 4 throws lh instead of returning a name.
		switch (eValue) {
			case Center: {
				return "Center";
			}
			case Inset: {
				return "Inset";
			}
			case Outset: {
				return "Outset";
			}
			case Left: {
				return "Left";
			}
			case Right: {
				return "Right";
			}
			default: {
				throw new lh();
			}

		}
	}
}
