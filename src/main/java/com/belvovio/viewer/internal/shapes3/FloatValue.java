/*
 * Carries a ScaleOperation as a marker value whose number comes from RadiusHolder, with NaN read
 * as 0. It uses that number to scale a PixelBuffer, to test equality and to describe itself.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class FloatValue extends ValueBase2<ScaleOperation> implements Marker, ShapeMarker2, ElementWriter {
    FloatValue(ScaleOperation text) {
        super(text);
    }

    public final float getFloatValue() {
        return !ObjectUtils.equalsValue(RadiusHolder.getValue(), Float.NaN) ? RadiusHolder.getValue() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        FloatValue other = TypeUtil.cast(obj, FloatValue.class);
        if (other == null)
            return false;

        // Since NaN becomes 0 first, two instances whose source is NaN compare equal here, which a
        // plain == on NaN would not allow.
        return getFloatValue() == other.getFloatValue();
    }

    @Override
    public final PixelBuffer applyTo(PixelBuffer binary) {
        return ScaleOperation.apply(binary, getFloatValue());
    }

    @Override
    public final String describe() {
        return StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(), ' ', FloatUtil.toStringValue(getFloatValue()));
    }
}
