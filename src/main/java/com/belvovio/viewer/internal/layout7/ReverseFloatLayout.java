/*
 * Implements interpolate by reading the bits as a float, subtracting before and after, and passing
 * that with amount to GeometryMath.clampOffset. For example, bits reading 10 with before 2 and
 * after 3 pass 5.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class ReverseFloatLayout extends FloatLayout2
{
    @Override
    public final long interpolate(final float before, final float after, final float amount, final long bits) {
        return GeometryMath.clampOffset(amount, FloatBits.bitsToFloat(bits) - before - after);
    }
}
