package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a value in polar space in one dimension. The dimension is represented by radius.
 */
final class RadiusValue extends ValueBase2<ShapeBase7> implements Marker, ValueProvider, ElementWriter {
    /**
     * Initializes a new instance of the RadiusValue class with specified owner.
     */
    RadiusValue(ShapeBase7 owner2) {
        super(owner2);
    }

    @Override
    public final double getRadius() {
        // A NaN owner radius is reported as 0.
        return !ObjectUtils.equalsValue(owner.getRadius(), Double.NaN)
                ? owner.getRadius()
                : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        RadiusValue other = TypeUtil.cast(obj, RadiusValue.class);
        if (other == null) {
            return false;
        }
        // Only the radius is compared, so two values whose owners both have NaN radius are equal
        // because both report 0.
        return getRadius() == other.getRadius();
    }

    @Override
    public final PixelBuffer transform(PixelBuffer psPt) {
        // Radius values need no transformation, so the input is returned unchanged.
        return psPt;
    }

    /**
     * Returns string representation of the RadiusValue instance.
     */
    @Override
    public final String describe() {
        // Produces the type name, a space, and the radius in invariant format.
        return StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(), Character.valueOf(' '), DoubleHelper.toStringInvariant(getRadius()));
    }
}
