/*
 * Wraps a rotate-angle operation and exposes its radius clamped to zero or above, with NaN turned
 * into 0. That clamped value is used for equality, for transforming a pixel buffer and for a
 * display string made of the class name and the value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class BoundedFloat extends ValueBase2<RotateAngleOperation> implements Marker, Describable, ElementWriter
{
	BoundedFloat(RotateAngleOperation operation)
	{
		super(operation);
	}
	
	public final float clampedValue()
	{
		float fClamp = CommonUtil.clampFloat(operation.getRadius(), 0.0f, Float.POSITIVE_INFINITY);
		if (!ObjectUtils.equalsValue(fClamp, (float)(Float.NaN)))
		{
			return fClamp;
		}

		return 0.0f;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		BoundedFloat other = TypeUtil.<BoundedFloat>cast(obj, BoundedFloat.class);
		if (other == null)
		{
			return false;
		}

		// Equality compares only the clamped values, so radii of -3 and 0 count as equal.
		return clampedValue() == other.clampedValue();
	}

	@Override
	public final PixelBuffer transform(PixelBuffer input)
	{
		return RotateAngleOperation.apply(input, clampedValue());
	}
	
	@Override
	public final String toDisplayString()
	{
		return StringUtil.join(ObjectUtils.getTypeHandle(this).getName(), ' ', FloatUtil.toText(clampedValue()));
	}
}
