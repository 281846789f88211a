/*
 * Decodes the low 32 bits of value as a float, subtracts dx and dy, and passes that with t to
 * GeometryMath.offsetValue.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class OffsetCalculator extends LayoutFloatConverter {
    @Override
    public final long interpolate(float dx, float dy, float t, long value) {
        return GeometryMath.offsetValue(Float.intBitsToFloat((int) value) - dx - dy, t);
    }
}
