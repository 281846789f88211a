/*
 * Supplies equality and hashing for Effects values to HashComparerBase, whose computeHash and
 * compareValues hooks cast to Effects and delegate here. Both methods walk the same nine members
 * in the same order, each through its own comparer singleton, so values judged equal hash equally
 * as long as every member comparer keeps its own equals and hash consistent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.runtime.system.HashUtil;

class RunPropertiesComparer extends HashComparerBase
{
	/**
	 * Shared instance; the class keeps no state.
	 */
	public static final RunPropertiesComparer INSTANCE = new RunPropertiesComparer();

	protected boolean equalValues(Effects x, Effects y)
	{
		// Evaluation stops at the first differing member; the effect type is compared directly
		// with ==.
		return x.getEffectType() == y.getEffectType()
				&& RadiusEqualityComparer.INSTANCE.equals(x.getRadius(), y.getRadius())
				&& EntryComparer3.INSTANCE.equals(x.getEntry(), y.getEntry())
				&& EffectComparer.INSTANCE.equals(x.getEffect(), y.getEffect())
				&& EntryComparer4.INSTANCE.equals(x.getSecondaryEntry(), y.getSecondaryEntry())
				&& GraphicPropertiesComparer.INSTANCE.equals(x.getGraphicProperties(), y.getGraphicProperties())
				&& TextStyleComparer.INSTANCE.equals(x.getTextStyle(), y.getTextStyle())
				&& ShapeEqualityComparer.INSTANCE.equals(x.getShape(), y.getShape())
				&& RadiusComparer.instance.equals(x.getRadiusValue(), y.getRadiusValue());
	}

	protected int hashValues(Effects n)
	{
		// Starts from a fixed seed and, for each member in turn, multiplies the running value by a
		// fixed multiplier and adds that member's hash; int overflow simply wraps, and reordering
		// the members changes every hash.
		return ((((((((-324743029 + HashUtil.getHashCode(n.getEffectType())) * 486187739
				+ RadiusEqualityComparer.INSTANCE.hashOfObject(n.getRadius())) * 486187739 + EntryComparer3.INSTANCE.hashOfObject(n.getEntry()))
				* 486187739 + EffectComparer.INSTANCE.hashOfObject(n.getEffect())) * 486187739 + EntryComparer4.INSTANCE.hashOfObject(n.getSecondaryEntry()))
				* 486187739 + GraphicPropertiesComparer.INSTANCE.hashOfObject(n.getGraphicProperties())) * 486187739 + TextStyleComparer.INSTANCE.hashOfObject(n.getTextStyle()))
				* 486187739 + ShapeEqualityComparer.INSTANCE.hashOfObject(n.getShape())) * 486187739 + RadiusComparer.instance.hashOfObject(n.getRadiusValue());
	}

	@Override
	protected int computeHash(Object obj)
	{
		// A non-Effects argument ends in a ClassCastException.
		return hashValues((Effects) obj);
	}

	@Override
	protected boolean compareValues(Object x, Object y)
	{
		return equalValues((Effects) x, (Effects) y);
	}
}
