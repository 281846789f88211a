/*
 * Returns a times the cosine of b taken in degrees: a = 4, b = 60 gives about 2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class CosineFunction2 implements BinaryOperation {
    @Override
    public final double apply(double a, double b) {
        return a * Math.cos(ArchiveUtil.degreesToRadians(b));
    }
}
