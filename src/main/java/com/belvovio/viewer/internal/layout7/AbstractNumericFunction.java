package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Measure;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

/**
 * Abstract function that works with a single numeric argument.
 */
abstract class AbstractNumericFunction extends ChildSelectorBase {

    /**
     * @param name Name of the function.
     */
    protected AbstractNumericFunction(String name) {
        // Accepts either a NUMBER or an INTEGER value.
        super(name, false, CssValue.DEFAULT, ValueMatchers.combine(ValueMatchers.NUMBER, ValueMatchers.INTEGER));
    }

    /**
     * Returns the number evaluated from the provided set of values, or 0 when
     * the set does not hold exactly one value.
     *
     * @param valueContainer set of values.
     * @return Number.
     */
    static double computeNumber(CssValueContainer valueContainer) {
        double result = 0.0D;
        // Zero values or more than one value give 0, not an error.
        if (valueContainer.getValueCount() == 1) {
            Measure measure = new Measure(0.0D);
            assignValue(valueContainer.getSingleValue(), measure);
            result = measure.getValue();
        }
        return result;
    }

    /**
     * Assigns the numeric value of the provided CssValue to the measure,
     * or 0 if it has none.
     *
     * @param value The CssValue to assign.
     * @param ab    The measure to assign to.
     * @return True if value was assigned.
     */
    protected static boolean assignValue(CssValue value, Measure ab) {
        double number = BorderWidths.toFontSize(value);
        // A result equal to the lowest double value means the value has no numeric form.
        if (!DoubleComparer.areEqual(number, -1.7976931348623157E308D)) {
            ab.setValue(number);
            return true;
        } else {
            // Resetting to 0 keeps that marker value out of the measure, and false tells the
            // caller nothing was taken.
            ab.setValue(0.0D);
            return false;
        }
    }
}
