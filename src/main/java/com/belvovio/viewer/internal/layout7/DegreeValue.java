/*
 * An angle CSS value in degrees, written as its formatted number followed by deg, that compares
 * equal to another angle within a small tolerance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class DegreeValue extends CssValue {
    private double degrees;

    DegreeValue(double degrees) {
        super(10, degrees);
        this.degrees = degrees;
    }

    @Override
    final void appendTo(StringBuilder builder) {
        ArchiveUtil.appendFormat(builder, "{0}deg", new Object[]{IntFormatter.format(degrees)});
    }

    @Override
    protected final boolean equalsValue(CssValue value) {
        // The tolerance is 0.005, so 90.0 and 90.004 are equal but 90.0 and 90.01 are not; any
        // value that is not a DegreeValue is unequal.
        return value instanceof DegreeValue && DoubleComparer.areClose(degrees, ((DegreeValue) value).degrees, 0.005);
    }

    @Override
    final double getDoubleValue() {
        return degrees;
    }
}
