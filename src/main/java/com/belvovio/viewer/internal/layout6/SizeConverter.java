/*
 * Converts between EnumValue measures and plain doubles using integer mode codes. measure reads a
 * number out of a measure, and create builds a measure from a number. Modes are grouped in the
 * same way in both: 0/1/13/14 width, 2/3/15/16 height, 5/18 length, 6/19, 7/20, 8/21, 9/22 and 25,
 * with any other code going to the default branch. Scale factors come from the Context integer
 * keys 25, 26 and 27 or from its hour, month and default scales. measure rounds to two digits, and
 * create returns EMPTY for NaN or infinite input.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/**
 * Converts measures to and from mode-dependent values using context scales.
 */
final class SizeConverter {
    /**
     * Kept for scale lookups in the instance method measure; the static create takes its context
     * as a parameter.
     */
    private final Context context;

    public SizeConverter(Context context_) {
        this.context = context_;
    }

    /**
     * Used by the default branch. Example: a normalized value of 960 with tagKeyInteger25 at 480
     * gives 2.0.
     */
    private double scaleBase(EnumValue measure) {
        double useless = measure.getValue() / context.get(KeyTags.tagKeyInteger25.getTag());
        return MathHelper.roundDigits(useless, 2);
    }

    /**
     * Calculates the value of a measure for the given mode, rounded to two digits.
     *
     * @param measure Measure to convert
     * @param mode    Conversion mode
     */
    public final double measure(EnumValue measure, int mode) {
        double result;
        switch (mode) {
            // Codes not listed, such as -1, 4, 10, 11, 12, 17, 23 and 24, fall to the default
            // branch.
            case 0:
            case 1:
            case 13:
            case 14:
                result = measure.getValue();
                break;
            case 2:
            case 3:
            case 15:
            case 16:
                result = measure.getSpan();
                break;
            case 5:
            case 18:
                result = measure.getUnits();
                break;
            case 6:
            case 19:
                // Divides by tagKeyInteger26, which reverses create's multiplication for modes 6
                // and 19.
                result = scaleStep(measure.normalize());
                break;
            case 7:
            case 20:
                // Seven units per step, and modes 9/22 divide by a further 4. Example: 56 units
                // give 8 here and 2 in mode 9.
                result = measure.getUnits() / 7.0;
                break;
            case 8:
            case 21:
                result = scaleBaseAndDigit(measure.normalize());
                break;
            case 9:
            case 22:
                result = measure.getUnits() / 7.0 / 4.0;
                break;
            case 25:
                // Takes the mode-8 result and divides it by 12.
                result = scaleBaseAndDigit(measure.normalize()) / 12.0;
                break;
            default:
                result = scaleBase(measure.normalize());
                break;
        }
        // Every branch's result is rounded to two digits here, including values that their helpers
        // have already rounded.
        return MathHelper.roundDigits(result, 2);
    }

    /**
     * Divides by both tagKeyInteger25 and tagKeyInteger27 and rounds once at the end.
     */
    private double scaleBaseAndDigit(EnumValue measure) {
        return MathHelper.roundDigits(measure.getValue() / context.get(KeyTags.tagKeyInteger25.getTag())
                / context.get(KeyTags.tagKeyInteger27.getTag()), 2);
    }

    public static EnumValue create(Context context, double value, int mode) {
        // NaN or infinite input returns the shared EMPTY directly, skipping normalization and
        // truncation.
        if (DoubleUtils.isNaN(value) || DoubleUtils.isInfinity(value)) {
            return EnumValue.EMPTY;
        }

        EnumValue measure = new EnumValue();

        switch (mode) {
            case -1:
            case 12:
                // Modes -1 and 12 ignore the value and copy EMPTY.
                EnumValue.EMPTY.copyTo(measure);
                break;
            case 0:
            case 1:
            case 13:
            case 14:
                EnumValue.ofWidth(value).copyTo(measure);
                break;
            case 2:
            case 3:
            case 15:
            case 16:
                EnumValue.ofHeight(value).copyTo(measure);
                break;
            case 5:
            case 18:
                EnumValue.ofLength(value).copyTo(measure);
                break;
            case 6:
            case 19:
                // Multiplies by tagKeyInteger26, the inverse of scaleStep.
                EnumValue.ofWidth(value * context.get(KeyTags.tagKeyInteger26.getTag())).copyTo(measure);
                break;
            case 7:
            case 20:
                EnumValue.ofLength(value * 7.0).copyTo(measure);
                break;
            case 8:
            case 21:
                // Example: a value of 2 with an hour scale of 1 gives a width of 120.
                EnumValue.ofWidth(value * context.getHourScale() * 60.0).copyTo(measure);
                break;
            case 9:
            case 22:
                EnumValue.ofLength(value * 7.0 * 4.0).copyTo(measure);
                break;
            case 25:
                EnumValue.ofWidth(value * context.getMonthScale() * 60.0).copyTo(measure);
                break;
            default:
                EnumValue.ofWidth(value * context.getDefaultScale() * 60.0).copyTo(measure);
                break;
        }
        // Every non-EMPTY result is normalized and then passed through truncateSpan.
        return CommonUtils.truncateSpan(measure.normalize());
    }

    private double scaleStep(EnumValue measure) {
        return MathHelper.roundDigits(measure.getValue() / context.get(KeyTags.tagKeyInteger26.getTag()), 2);
    }
}
