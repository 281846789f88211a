/*
 * Wraps a threshold effect as a comparable, describable value that applies the effect's threshold
 * to a bitmap. A NaN threshold reads as 0, and both equality and the description use that read
 * value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class LengthValue extends ValueBase2<ThresholdEffect> implements Marker, ShapeMarkerC, ElementWriter
{
    LengthValue(ThresholdEffect effect)
    {
        super(effect);
    }

    public final float getValue()
    {
        // A NaN threshold reports 0.
        if (!ObjectUtils.equalsValue(owner.getThreshold(), Float.NaN))
        {
            return owner.getThreshold();
        }
		
        return 0f;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // Objects of other types cast to null and compare unequal.
        LengthValue v = TypeUtil.cast(obj, LengthValue.class);
        if (v == null)
        {
            return false;
        }

        // Compares the read values, so two NaN thresholds are equal because both read as 0.
        return getValue() == v.getValue();
    }

    @Override
    public final BitmapHandle applyTo(BitmapHandle b)
    {
        return ThresholdEffect.applyThreshold(b, getValue());
    }

    @Override
    public final String describe()
    {
        // Type name, a space, then the formatted value.
        return StringUtil.concatValues(ObjectUtils.getTypeHandle(this).getName(), ' ', FloatUtil.format(getValue()));
    }
}
