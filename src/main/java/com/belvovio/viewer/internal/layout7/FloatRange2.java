package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

/*
 * Represents property of some object used for rendering content.
 */
final class FloatRange2 extends Stroke3
{
	private ColumnLayout3 target;

	public FloatRange2(float strokeWidth, ColumnLayout3 target)
	{
		super(strokeWidth, target);
		this.target = target;
	}

	/*
	 * Applies the stroke width to the target object
	 */
	@Override
	public final void render()
	{
		// The target's maximum value becomes the stroke width.
		this.target.setMaxValue(getStrokeWidth());
	}

	/*
	 * Determines whether the property has the same paint and stroke width
	 */
	@Override
	public final boolean matches(FloatRange2 property)
	{
		// Paint is compared by reference, while stroke widths are compared through DoubleComparer
		// instead of with ==.
		return this.getPaint() == property.getPaint() && DoubleComparer.areEqual(this.getStrokeWidth(),
			property.getStrokeWidth());
	}
}
