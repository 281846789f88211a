/*
 * Converts a pair of EMU offset properties into a polar value in Point2D2, and writes a polar
 * value back as offset properties. A missing offset property is read as 2 pt, and on writing an
 * offset is added only when it differs from that 2 pt default, so a default offset round-trips as
 * absent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;

class VectorConverter {
    // Converts two EMU offsets into a distance in points and an angle in degrees.
    static Point2D2 computePolar(IntProperty offsetX, IntProperty offsetY) {
        Point2D2 z = new Point2D2();
        long offsetXValue = offsetX != null ? offsetX.getValue() : 25400; // 2pt
        long offsetYValue = offsetY != null ? offsetY.getValue() : 25400; // 2pt

        // Masking and the int cast read the low 32 bits as signed, so a stored 0xFFFFCE64 becomes
        // -12700 EMU, which is -1 pt.
        double x1 = offsetX != null ? (int) (offsetXValue & 0xFFFFFFFFL) / 12700.0 : 2.0; // 2.0 = 2pt
        double x2 = offsetY != null ? (int) (offsetYValue & 0xFFFFFFFFL) / 12700.0 : 2.0; // 2.0 = 2pt

        z.radius = MathUtils.sqrt(x1 * x1 + x2 * x2);
        z.weight = (float) (MathUtils.acos(x1 / z.radius) * 180.0 / 3.141592653589793); // Math.PI

        // acos only yields 0 to 180 degrees, so negative Y offsets are mirrored; an offset of (0,
        // -2) gives 90 and then 270.
        if (x2 < 0.0) z.weight = 360.0f - z.weight;

        // Both offsets being zero makes the radius 0 and the division NaN, which is reported as an
        // angle of 0.
        if (FloatUtil.isNaN(z.weight)) z.weight = 0.0f;

        return z;
    }

    static void applyPolar(Point2D2 polar, PropertyHolder holder) {
        PropertyList list = holder.getProperties();
        double v1 = polar.radius * MathUtils.cos(polar.weight * 3.141592653589793 / 180.0); // Math.PI
        double v2 = polar.radius * MathUtils.sin(polar.weight * 3.141592653589793 / 180.0); // Math.PI

        // Adding half with the value's sign rounds away from zero, so -2.5 EMU becomes -3 rather
        // than -2.
        long x1 = (long) (v1 * 12700.0 + MathUtils.signDouble(v1) * 0.5);
        long x2 = (long) (v2 * 12700.0 + MathUtils.signDouble(v2) * 0.5);

        if ((x1 & 0xFFFFFFFFL) != 25400) // 2pt
            list.add(new IntProperty(517, x1));

        if ((x2 & 0xFFFFFFFFL) != 25400) // 2pt
            list.add(new IntProperty(518, x2));
    }
}
