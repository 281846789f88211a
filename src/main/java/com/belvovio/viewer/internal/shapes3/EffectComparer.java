/*
 * Provides a shared comparer for PictureBullet values. Two values are equal when their radii match
 * under DoubleUtil.doubleEquals and their fill formats match under FillStyleComparer. The
 * HashComparerBase overrides cast Object arguments, so non-PictureBullet input throws
 * ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.numerics.DoubleUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

/**
 @hide
*/
class EffectComparer extends HashComparerBase
{

	public static final EffectComparer Instance = new EffectComparer();

	// region Object implementation

	protected boolean equalsEffect(PictureBullet value1, PictureBullet value2)
	{
		return DoubleUtil.doubleEquals(value1.getRadius(), value2.getRadius()) && FillStyleComparer.Instance.equals(value1.getFillFormat(), value2.getFillFormat());
	}

	protected int hashEffect(PictureBullet obj)
	{
		// The seed gets the radius hash added, and the result is then multiplied by 486187739
		// before the fill hash is added. Swapping the two fields changes the hash.
		int result = -324743029;
		result = result + DoubleHelper.hashCode2(obj.getRadius());
		result = result * 486187739 + FillStyleComparer.Instance.hashOfObject(obj.getFillFormat());
		return result;
	}
	// endregion

	// region HashComparerBase implementation

	@Override
	protected int computeHash(Object obj)
	{
		return hashEffect((PictureBullet)obj);
	}

	@Override
	protected boolean compareValues(Object value1, Object value2)
	{
		return equalsEffect((PictureBullet)value1, (PictureBullet)value2);
	}

	// endregion
}
