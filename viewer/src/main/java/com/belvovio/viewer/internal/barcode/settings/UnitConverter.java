/*
 * Converts lengths between graphics units at a given dpi. `toPixels` and `fromPixels` are inverse
 * for the units both handle. Inputs arrive as doubles and results are narrowed to float.
 */
package com.belvovio.viewer.internal.barcode.settings;

public class UnitConverter {
    /**
     * `PIXEL` and any unlisted unit leave the value unchanged. For example, 72 pt at 96 dpi gives
     * 72 * 96 / 72 = 96 px, and 150 document units at 300 dpi give 150 px.
     */
    public static float toPixels(GraphicsUnit unit, double dpi, double value) {
        switch (unit) {
            case DISPLAY:
                value = value * dpi / 75d;
                break;
            case INCH:
                value *= dpi;
                break;
            case MILLIMETER:
                value = value * dpi / 25.4d;
                break;
            case POINT:
                value = value * dpi / 72d;
                break;
            case DOCUMENT:
                value = value * dpi / 300d;
                break;
        }

        return (float) value;
    }

    /**
     * Any unit not in the switch returns 0. A dpi of 0 divides by zero in double, giving infinity
     * or NaN rather than an exception.
     */
    public static float fromPixels(GraphicsUnit unit, double dpi, double value) {
        double outValue = 0;
        switch (unit) {
            case DOCUMENT:
                outValue = value * 300d / dpi;
                break;
            case PIXEL:
                outValue = value;
                break;
            case MILLIMETER:
                outValue = value * 25.4d / dpi;
                break;
            case POINT:
                outValue = value * 72d / dpi;
                break;
            case DISPLAY:
                outValue = value * 75d / dpi;
                break;
            case INCH:
                outValue = value / dpi;
                break;
        }

        return (float) outValue;
    }

    /**
     * Each case applies a fixed factor and ignores dpi, except `PIXEL`, which multiplies by dpi
     * and divides by 25.4. `MILLIMETER` passes through, and unlisted units return 0.
     */
    public static float toMillimeters(GraphicsUnit unit, double dpi, double value) {
        double outValue = 0;
        switch (unit) {
            case DOCUMENT:
                outValue = value * 11.811d;
                break;
            case PIXEL:
                outValue = value * dpi / 25.4d;
                break;
            case MILLIMETER:
                outValue = value;
                break;
            case POINT:
                outValue = value * 2.835d;
                break;
            case DISPLAY:
                outValue = value * 2.953d;
                break;
            case INCH:
                outValue = value / 25.4d;
                break;
        }

        return (float) outValue;
    }
}
