/*
 * Converts a measure to pixels for two supported unit codes: one is scaled using resolution over
 * 72, the other passes through unchanged. Any other code raises NotSupportedException naming the
 * unit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paths3;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureUnit;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;

/**
 * Unit converter for measures.
 */
public final class UnitConverter {

    public static double toPixels(double measure, double resolution, int unit) {
        switch (unit) {
            case 592473716:
                // Example: measure 10 at resolution 144 gives 10 * (144 / 72) = 20.
                return measure * (resolution / 72d); // 72 Point in Inch by default.
            case 592476268:
                return measure;
        }
        throw new NotSupportedException(StringFormatter.concat(new String[]{EnumNames.toString(MeasureUnit.class, unit), " is not supported in conversion to pixels."}));
    }

    /**
     * Writes its result into output[0] instead of returning it, so the caller must pass an array
     * of length at least one. An unsupported unit throws before output is touched.
     */
    public static void toPixels(double measure, double resolution, int unit, double[] output) {
        switch (unit) {
            case 592473716:
                output[0] = measure / (resolution / 72d); // 72 Point in Inch by default.
                break;
            case 592476268:
                output[0] = measure;
                break;
            default:
                throw new NotSupportedException(StringFormatter.concat(new String[]{EnumNames.toString(MeasureUnit.class, unit), " is not supported in conversion to pixels."}));
        }
    }
}
