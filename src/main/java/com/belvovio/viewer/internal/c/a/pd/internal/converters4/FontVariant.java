/*
 * Converts between font variant names and the codes Normal and SmallCaps for EnumHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lh;

public class FontVariant extends EnumHelper {
	/**
	 * The codes start at 1, not 0, so they differ from the positions in names.
	 */
	public static final int Normal = 1;
	public static final int SmallCaps = 2;
	private static final NameIndex names = new NameIndex("NORMAL", "SMALLCAPS");

	@Override
	protected int toValue(String sValue) {
		// Position 0 ("NORMAL") maps to Normal, which is 1, so the index cannot be returned
		// directly; unmatched input throws lh.
		switch (names.indexOf(l10l.ly(sValue))) {
			case 0: {
				return Normal;
			}
			case 1: {
				return SmallCaps;
			}
			default: {
				throw new lh();
			}

		}
	}

	@Override
	protected String toName(int eValue) {
		// Any code other than 1 or 2, including 0, throws lh.
		switch (eValue) {
			case Normal: {
				return "Normal";
			}
			case SmallCaps: {
				return "SmallCaps";
			}
			default: {
				throw new lh();
			}

		}
	}
}
