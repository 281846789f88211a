/*
 * Evaluates a binary comparison between two formula operands and produces a numeric truth value,
 * or the shared null marker when either side is blank. evaluate hands non-blank operands to
 * evaluateOperands, which tries interpretations in a fixed order: coerced doubles, numbers parsed
 * from text, coerced dates, dates parsed from text, booleans, then strings. If none of these
 * applies, the result is false. Each try method writes its outcome into a one-element result array
 * and returns whether it applied. getType() picks the operator: 14 to 19 select equal, not equal,
 * less, less-or-equal, greater and greater-or-equal.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.core.layout.formula.runtime.arrays.Strings;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class ComparisonOperator extends BoolConverter {
    public ComparisonOperator(int type, String text, int priority) {
        super(type, text, priority);
    }

    @Override
    public Object evaluate(Object x, Object y, int i) {
        // A blank on either side short-circuits to the null marker, so the result is not a truth
        // value and no interpretation is attempted.
        if (Cell.isBlankValue(x) || Cell.isBlankValue(y))
            return Cell.getNullMarker();
        return evaluateOperands(x, y);
    }

    // Tries each operand interpretation in turn; -1.0 means true, 0.0 false
    private double evaluateOperands(Object x, Object y) {
        double[] result = new double[]{0.0};
        Double number = null;
        Double number2 = null;
        // Single-element holders let tryCompareDoubles pass back the coerced values, which the
        // boolean step below reuses instead of coercing again.
        Double[] number3 = new Double[]{number};
        Double[] number4 = new Double[]{number2};
        boolean flag = tryCompareDoubles(x, y, number3, number4, result);
        number = number3[0];
        number2 = number4[0];
        double value = result[0];
        if (flag)
            return value;
        result[0] = value;
        flag = tryCompareNumbers(x, y, result);
        value = result[0];
        if (flag)
            return value;
        result[0] = value;
        flag = tryCompareDateValues(x, y, result);
        value = result[0];
        if (flag)
            return value;
        result[0] = value;
        flag = tryCompareTimeValues(x, y, result);
        value = result[0];
        if (flag)
            return value;
        result[0] = value;
        // number2 (y's coerced double) goes in the first slot and number (x's) in the second. A
        // boolean x is therefore paired with y's number, and a boolean y with x's number.
        flag = tryCompareBooleanOrNumber(x, y, number2, number, result);
        value = result[0];
        if (flag)
            return value;
        result[0] = value;
        // Strings are the last resort; when they also fail, the comparison is false.
        return tryCompareStrings(x, y, result) ? result[0] : toDouble(false);
    }

    /**
     * Example: with type 16, x = 2 and y = 3, x < y holds and the method returns -1.0. A type
     * outside 14 to 19 leaves flag false and returns 0.0.
     */
    private double compareDoubles(double x, double y) {
        boolean flag = false;
        switch (getType()) {
            case 14:
                // Equality goes through CommonUtils.nearlyEqual rather than exact ==, and
                // inequality is its negation.
                flag = CommonUtils.nearlyEqual(x, y);
                break;
            case 15:
                flag = !CommonUtils.nearlyEqual(x, y);
                break;
            case 16:
                flag = x < y;
                break;
            case 17:
                flag = x <= y;
                break;
            case 18:
                flag = x > y;
                break;
            case 19:
                flag = x >= y;
                break;
        }
        return flag ? -1.0 : 0.0;
    }

    private double compareDates(DateValue x, DateValue y) {
        boolean flag = false;
        switch (getType()) {
            case 14:
                flag = x.equals(y.cloneValue());
                break;
            case 15:
                flag = !x.equals(y.cloneValue());
                break;
            case 16:
                flag = DateValue.isLess(x, y);
                break;
            case 17:
                flag = DateValue.isLessOrEqual(x, y);
                break;
            case 18:
                flag = DateValue.isGreater(x, y);
                break;
            case 19:
                flag = DateValue.isGreaterOrEqual(x, y);
                break;
        }
        return flag ? -1.0 : 0.0;
    }

    private double compareBooleans(boolean x, boolean y) {
        return compareDoubles(toDouble(x), toDouble(y));
    }

    /**
     * Only equality (14) and inequality (15) are defined for text; ordering types fall through and
     * yield 0.0.
     */
    private double compareStrings(String x, String y) {
        boolean flag = false;
        switch (getType()) {
            case 14:
                flag = Strings.areEqual(x, y);
                break;
            case 15:
                flag = !Strings.areEqual(x, y);
        }
        return flag ? -1.0 : 0.0;
    }

    private DateValue parseDateValue(Object value) {
        DateValue dateValue = new DateValue();
        DateValue[] result = new DateValue[]{dateValue};
        // A null operand skips parsing. Otherwise its toString() is parsed with the invariant
        // culture and style 0 into the holder.
        boolean flag = value != null && DateValue.tryParse(value.toString(), CultureData.getInvariantCulture(), 0, result);
        DateValue dateValue2 = result[0];
        // Returns a copy of the parsed date, or null when parsing did not succeed.
        return flag ? dateValue2.cloneValue() : null;
    }

    private Double parseNumber(Object value) {
        double[] result = new double[]{0.0};
        boolean flag = value != null && DoubleUtils.tryParse(value.toString(), result);
        double number = result[0];
        // Null marks an operand that is null or whose text does not parse as a number.
        return flag ? number : null;
    }

    private boolean tryCompareBooleanOrNumber(Object x, Object y, Double number, Double number2, double[] result) {
        Boolean flagX = TypeHelper.coerce(x, Boolean.class);
        Boolean flagY = TypeHelper.coerce(y, Boolean.class);
        // When both sides coerce to Boolean they compare as booleans. Otherwise a single boolean
        // side is compared against the other side's coerced double, if one exists.
        if (flagX != null && flagY != null) {
            result[0] = compareBooleans(flagX, flagY);
            return true;
        }
        if (flagX != null && number != null) {
            result[0] = compareDoubles(toDouble(flagX.booleanValue()), number.doubleValue());
            return true;
        }
        if (flagY != null && number2 != null) {
            result[0] = compareDoubles(toDouble(flagY.booleanValue()), number2.doubleValue());
            return true;
        }
        // Every try method resets the result to 0.0 when it does not apply, so a false return
        // always carries a false value.
        result[0] = 0.0;
        return false;
    }

    private boolean tryCompareNumbers(Object x, Object y, double[] result) {
        Double number = parseNumber(x);
        Double number2 = parseNumber(y);
        if (number != null && number2 != null) {
            // Both texts parsed as numbers, so the whole interpretation chain is rerun on the two
            // Double values.
            result[0] = evaluateOperands(number, number2);
            return true;
        }
        result[0] = 0.0;
        return false;
    }

    private boolean tryCompareDoubles(Object x, Object y, Double[] number, Double[] number2, double[] result) {
        number[0] = TypeHelper.coerce(x, Double.class);
        number2[0] = TypeHelper.coerce(y, Double.class);
        boolean flag = number[0] != null;
        boolean flag2 = number2[0] != null;
        if (flag && flag2) {
            result[0] = compareDoubles(number[0].doubleValue(), number2[0].doubleValue());
            return true;
        }
        result[0] = 0.0;
        return false;
    }

    private boolean tryCompareDateValues(Object x, Object y, double[] result) {
        // Direct coercion to DateValue, unlike tryCompareTimeValues, which parses the operands'
        // text.
        DateValue dateValue = TypeHelper.coerce(x, DateValue.class);
        DateValue dateValue2 = TypeHelper.coerce(y, DateValue.class);
        if (dateValue != null && dateValue2 != null) {
            result[0] = compareDates(dateValue.cloneValue(), dateValue2.cloneValue());
            return true;
        }
        result[0] = 0.0;
        return false;
    }

    private boolean tryCompareStrings(Object x, Object y, double[] result) {
        String string = TypeHelper.coerce(x, String.class);
        String string2 = TypeHelper.coerce(y, String.class);
        if (string != null && string2 != null) {
            result[0] = compareStrings(string, string2);
            return true;
        }
        result[0] = 0.0;
        return false;
    }

    private boolean tryCompareTimeValues(Object x, Object y, double[] result) {
        DateValue dateValue = parseDateValue(x);
        DateValue dateValue2 = parseDateValue(y);
        if (dateValue != null && dateValue2 != null) {
            result[0] = compareDates(dateValue.cloneValue(), dateValue2.cloneValue());
            return true;
        }
        result[0] = 0.0;
        return false;
    }
}
