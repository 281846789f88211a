/*
 * Base for length-valued style properties that accept a keyword, a length or a percentage, and
 * that resolve a value to a number against a base length.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

abstract class AbstractLengthProperty extends ChildSelectorBase {
    protected AbstractLengthProperty(String name) {
        super(name, false, CssValue.INITIAL_VALUE, CssValueSet.union(CssValueSet.of(CssValue.KEYWORD_VALUE), CssValueSet.LENGTHS, CssValueSet.PERCENTAGES));
    }

    static double getValueOrZero(CssValueContainer container) {
        double value = CssValueConverter.getNumericValue(container);
        // -1.7976931348623157E308 is -Double.MAX_VALUE; when the converter returns it, the result
        // is 0.0 instead.
        return DoubleComparer.areEqual(value, -1.7976931348623157E308) ? 0.0 : value;
    }

    protected static double resolveLength(CssValue value, double base) {
        double result = 0.0;
        switch (value.getValueType()) {
            // Value type 5 is read as a PercentValue and scaled by base: 50% of a base of 200
            // gives 100.0.
            case 5:
                result = ((PercentValue) value).getDoubleValue() * base / 100.0;
                break;
            default:
                double converted = CssValueConverter.toFontSize(value);
                // A -Double.MAX_VALUE result from toFontSize leaves the result at 0.0.
                if (!DoubleComparer.areEqual(converted, -1.7976931348623157E308)) {
                    result = converted;
                }
        }

        return result;
    }
}
