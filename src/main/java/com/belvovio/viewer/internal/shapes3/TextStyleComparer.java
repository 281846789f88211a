/*
 * Gives TextStyle values equality and hashing through HashComparerBase. Spacing, scale, flags and
 * fill are compared, and hashes are built from the same four fields; INSTANCE is a shared
 * ready-made comparer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class TextStyleComparer extends HashComparerBase {
	public static final TextStyleComparer INSTANCE = new TextStyleComparer();

	@Override
	protected boolean compareValues(Object xObj, Object yObj) {
		TextStyle x = (TextStyle)xObj;
		TextStyle y = (TextStyle)yObj;
		return equalStyles(x, y);
	}

	protected boolean equalStyles(TextStyle x, TextStyle y) {
		// All four fields must match. Spacing and scale go through CommonUtil's float and double
		// comparisons, and the fill goes through FillStyleComparer.
		return CommonUtil.floatEquals(x.getSpacing(), y.getSpacing()) && CommonUtil.doubleEquals(x.getScale(), y.getScale())
				&& x.getFlags() == y.getFlags() && FillStyleComparer.INSTANCE.equals(x.getFill(), y.getFill());
	}

	@Override
	protected int computeHash(Object objStyle) {
		return hashStyle((TextStyle)objStyle);
	}

	protected int hashStyle(TextStyle style) {
		// Starts from a fixed seed and folds in spacing, scale, fill and flags with the same
		// multiplier; int overflow simply wraps around.
		int hashNum = -324743029 + FloatUtil.hashFloat(style.getSpacing());
		hashNum = hashNum * 486187739 + DoubleHelper.hashCode2(style.getScale());
		hashNum = hashNum * 486187739 + FillStyleComparer.INSTANCE.hashOfObject(style.getFill());
		hashNum = hashNum * 486187739 + EnumConverter.hashInt(style.getFlags());
		return hashNum;
	}
}
