/*
 * Supplies equality and hashing for ElementPlacement keys through HashComparerBase's Object hooks,
 * with one shared INSTANCE. Two placements match when location, size and rotation agree under
 * CommonUtil.doubleEquals and floatEquals and both alignments are identical.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class StyleKeyComparer extends HashComparerBase
{
	public static final StyleKeyComparer INSTANCE = new StyleKeyComparer();

	protected boolean keysEqual(ElementPlacement x, ElementPlacement y)
	{
		return CommonUtil.doubleEquals(x.getLocation().x, y.getLocation().x) &&
				CommonUtil.doubleEquals(x.getLocation().y, y.getLocation().y) &&
				CommonUtil.doubleEquals(x.getSize().x, y.getSize().x) &&
				CommonUtil.doubleEquals(x.getSize().y, y.getSize().y) &&
				CommonUtil.floatEquals(x.getRotation(), y.getRotation()) &&
				x.getHorizontalAlignment() == y.getHorizontalAlignment() &&
				x.getVerticalAlignment() == y.getVerticalAlignment();
	}

	protected int keyHash(ElementPlacement value)
	{
		// The hash starts from -324743029 and folds in location, size, rotation and both
		// alignments with the multiplier 486187739; int overflow wraps.
		int hashCode = -324743029 + value.getLocation().hashCode();
		hashCode = hashCode * 486187739 + value.getSize().hashCode();
		hashCode = hashCode * 486187739 + FloatUtil.getHashCode(value.getRotation());
		hashCode = hashCode * 486187739 + EnumConverter.getHashCode(value.getHorizontalAlignment());
		hashCode = hashCode * 486187739 + EnumConverter.getHashCode(value.getVerticalAlignment());
		return hashCode;
	}

	/**
	 * Both Object overrides cast straight to ElementPlacement, so any other argument type fails
	 * with ClassCastException.
	 */
	@Override
	protected int hashOf(Object value)
	{
		return keyHash((ElementPlacement)value);
	}

	@Override
	protected boolean equalsOf(Object x, Object y)
	{
		return keysEqual((ElementPlacement)x, (ElementPlacement)y);
	}
}
