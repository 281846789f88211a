/*
 * Value object holding a color transform, an angle, an Angle offset and a scale, with equality,
 * hashing and copying built over all four on top of ComparableValue2. A new instance starts with a
 * ShapeFill3 transform whose alpha modifier is a Stroke2 set to 0.5.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.core.render.layout.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.DoubleComparer;

final class PlacementState extends ComparableValue2 implements Cloneable
{
	private ColorTransform transform = new ShapeFill3();
	private double angle;
	private Angle offset = new Angle(0.0);
	private double scale;

	PlacementState()
	{
		transform.setAlphaModifier(new Stroke2());
		transform.getAlphaModifier().setValue(0.5);
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		PlacementState rhs = (PlacementState)obj;
		return ObjectUtil.areEqual(rhs.transform, this.transform) && ObjectUtil.areEqual(rhs.offset, this.offset) && DoubleComparer.areEqual(rhs.angle, this.angle) && DoubleComparer.areEqual(rhs.scale, this.scale);
	}

	@Override
	public final int hashCode()
	{
		// A null transform adds nothing to the hash; the two doubles and the offset's raw value
		// are folded in by XOR.
		int hash = super.hashCode();

		if (transform != null)
		{
			hash ^= transform.hashCode();
		}

		hash ^= HashUtils.hash(this.angle);
		hash ^= HashUtils.hash(offset.getRawValue());
		hash ^= HashUtils.hash(this.scale);

		return hash;
	}

	@Override
	final ComparableValue2 copy()
	{
		// Object.clone copies fields shallowly, so the copy shares the offset Angle with this
		// instance, while the transform is copied separately.
		PlacementState cloned = (PlacementState)memberwiseClone();

		if (transform != null)
		{
			cloned.transform = transform.copy();
		}

		return cloned;
	}

	@Override
	final int computeKey()
	{
		return 1;
	}

	final ColorTransform getTransform()
	{
		return transform;
	}

	final void setTransform(ColorTransform value)
	{
		transform = value;
	}

	final double getAngle()
	{
		return angle;
	}

	final void setAngle(double value)
	{
		angle = value;
	}

	final Angle getOffset()
	{
		return offset;
	}

	final void setOffset(Angle value)
	{
		offset = value;
	}

	final double getScale()
	{
		return scale;
	}

	final void setScale(double value)
	{
		scale = value;
	}

	/**
	 * Cloneable is implemented, so clone is expected to succeed; the checked exception is rethrown
	 * unchecked.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			throw new IllegalStateException(exception);
		}
	}
}
