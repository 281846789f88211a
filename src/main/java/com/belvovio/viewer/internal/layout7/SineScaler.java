/*
 * Multiplies value by the sine of scale after AngleUtil.toRadians converts the angle.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.AngleUtil;

final class SineScaler implements BinaryOperation {
    @Override
    public final double apply(double value, double scale) {
        return value * Math.sin(AngleUtil.toRadians(scale));
    }
}
