/*
 * Soft-light channel on values scaled to 0..1: a source up to 0.5 darkens the backdrop by
 * (1-2s)*b*(1-b), a brighter one lightens it toward a curve, and the result is composed by alpha
 * and opacity.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.core.common.runtime.system.reflection2.Conversions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class SoftLight extends BlendMode {

    public SoftLight() {
        super(1934387572L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        float clb = ((backdrop & 0xFF)) / 255f;
        float csr = ((source & 0xFF)) / 255f;
        if (csr <= 0.5) {
            // For example, backdrop 0.5 and source 0 give 0.5 - 0.25 = 0.25, which is 63.75 before
            // Conversions.toByte.
            source = Conversions.toByte(Float.valueOf((clb - (1f - 2f * csr) * clb * (1f - clb)) * 255f));
        } else {
            double curve;
            // The curve is a cubic up to a backdrop of 0.25 and the square root above it; both
            // equal 0.5 at 0.25, so the curve is continuous.
            if (clb <= 0.25) {
                curve = ((16f * clb - 12.0) * clb + 4.0) * clb;
            } else {
                curve = MathOps.sqrt(clb);
            }
            source = Conversions.toByte(Double.valueOf((clb + (2.0 * csr - 1.0) * (curve - clb)) * 255.0));
        }
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }
}
