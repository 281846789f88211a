/*
 * Overrides interpolate so that end and distance1 are ignored, and returns amount and start packed
 * into one long by GeometryMath.packFloats.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class DirectionConverter extends FloatLayout2 {
    @Override
    public final long interpolate(final float start, final float end, final float amount, final long distance1) {
        return GeometryMath.packFloats(amount, start);
    }
}
