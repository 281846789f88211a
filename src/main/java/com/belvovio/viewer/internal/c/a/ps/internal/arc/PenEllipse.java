/*
 * Derives the axis radii and rotation of the ellipse traced by a pen of the given width under a
 * transform, from the conic coefficients that ConicForm supplies.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arc;

import com.belvovio.viewer.internal.c.a.ps.internal.geom.ConicForm;

import java.awt.geom.AffineTransform;

public class PenEllipse {
    public final double rotation;
    public final double radiusY;
    public final double radiusX;

    public PenEllipse(float width, AffineTransform affineTransform) {
        ConicForm form = ConicForm.fromTransform(width, affineTransform);
        this.rotation = computeRotation(form);
        double cos = Math.cos(this.rotation);
        double sin = Math.sin(this.rotation);
        // coefficients of the conic rotated onto its principal axes
        double w = (form.xx * cos * cos) + (form.xy * cos * sin) + (form.yy * sin * sin);
        double w2 = (form.xx * sin * sin) - (form.xy * cos * sin) + (form.yy * cos * cos);
        double w3 = -form.constant;
        // The expressions reduce to radiusX = sqrt(constant / w2) and radiusY = sqrt(constant /
        // w). Example: xx = yy = 1, xy = 0, constant = 4 gives w = w2 = 1 and both radii 2; a
        // negative ratio yields NaN.
        this.radiusX = Math.sqrt((-4.0d * w3 * w * w2) / (4.0d * w * w2 * w2));
        this.radiusY = Math.sqrt((-4.0d * w3 * w * w2) / (4.0d * w * w * w2));
    }

    private double computeRotation(ConicForm form) {
        return 1.5707963267948966d - normalizeAngle(Math.atan2(form.xy, form.xx - form.yy) / 2.0d);
    }

    /**
     * Adds 2π to a negative angle, then mirrors it: −π/2 becomes π/2, π/2 becomes 3π/2, and 0
     * becomes 2π, not 0.
     */
    public double normalizeAngle(double d) {
        if (d < 0.0d) {
            d += 6.283185307179586d;
        }
        return 6.283185307179586d - d;
    }
}
