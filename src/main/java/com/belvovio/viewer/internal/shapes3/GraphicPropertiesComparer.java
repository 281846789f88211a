/*
 * Supplies equality and hashing for NumericStyleEditor style values through HashComparerBase,
 * using the shared INSTANCE. Doubles and floats are compared with CommonUtil helpers, and the fill
 * style is delegated to FillStyleComparer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.dotnet.system.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class GraphicPropertiesComparer extends HashComparerBase
{
	public final static GraphicPropertiesComparer INSTANCE = new GraphicPropertiesComparer ();
	
	protected boolean areEqual(NumericStyleEditor p1, NumericStyleEditor p2)
	{		
		// Compares the same ten properties that hashOf mixes, though in a different order; the
		// order has no effect on the result.
		return CommonUtil.doubleEquals(p1.getOpacity(), p2.getOpacity()) &&
			CommonUtil.floatEquals(p1.getScale(), p2.getScale()) &&
			CommonUtil.doubleEquals(p1.getRotation(), p2.getRotation()) &&
			p1.getLineWidthType() == p2.getLineWidthType() &&
			CommonUtil.doubleEquals(p1.getSkew(), p2.getSkew()) &&
			CommonUtil.doubleEquals(p1.getShear(), p2.getShear()) &&
			p1.isVisible() == p2.isVisible() &&
			CommonUtil.doubleEquals(p1.getMiterLimit(), p2.getMiterLimit()) &&
			CommonUtil.doubleEquals(p1.getDashOffset(), p2.getDashOffset()) &&
			FillStyleComparer.INSTANCE.equals(p1.getFillStyle(), p2.getFillStyle());
	}

	protected int hashOf(NumericStyleEditor m)
	{
		// Starts from a fixed seed and folds in each property by multiplying by 486187739 and
		// adding. Overflow wraps under Java int arithmetic, and reordering the steps changes every
		// hash value.
		int hash = -324743029;
		
		hash = hash + DoubleHelper.hashCode(m.getOpacity());
		hash = hash * 486187739 + FloatUtil.hashCode(m.getScale());
		hash = hash * 486187739 + DoubleHelper.hashCode(m.getRotation());
		hash = hash * 486187739 + FillStyleComparer.INSTANCE.hashOfObject (m.getFillStyle());
		hash = hash * 486187739 + EnumConverter.getHashCode(m.getLineWidthType());
		hash = hash * 486187739 + DoubleHelper.hashCode(m.getSkew());
		hash = hash * 486187739 + DoubleHelper.hashCode(m.getShear());
		hash = hash * 486187739 + BooleanHelper.hashCode(m.isVisible());
		hash = hash * 486187739 + DoubleHelper.hashCode(m.getMiterLimit());
		hash = hash * 486187739 + DoubleHelper.hashCode(m.getDashOffset());
		
		return hash;
	}

	/**
	 * Both untyped overrides cast their arguments, so any object that is not a NumericStyleEditor
	 * throws ClassCastException.
	 */
	@Override
	protected int getHashCode(Object obj)
	{
		return hashOf ((NumericStyleEditor)obj);
	}

	@Override
	protected boolean equalsObjects(Object o1, Object o2)
	{
		return areEqual ((NumericStyleEditor)o1, (NumericStyleEditor)o2);
	}
}
