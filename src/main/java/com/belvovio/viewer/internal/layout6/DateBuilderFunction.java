/*
 * Formula function that builds a date from three child expressions read as year, month and day. It
 * starts at January 1 of that year, then shifts by month - 1 months and day - 1 days through
 * addMonths and addDays. Month or day values past the calendar's range are therefore passed on as
 * offsets instead of being checked as calendar values.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.system.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class DateBuilderFunction extends ElementBase2 {
    public DateBuilderFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new DateBuilderFunction();
    }

    @Override
    public Object resolveValue(Object value) {
        try {
            short year =
                    TypeHelper.toShort((Double) new FormulaEvaluator(getChildren().getAt(0).getExpression()).evaluate
                            (value), 14);
            // The year must lie within -9999..9999 after the short conversion. Month and day below
            // only get an upper bound of 32767, so zero or negative values shift backwards.
            if (MathHelper.abs(year) > 9999) {
                throw new com.belvovio.viewer.internal.core.document.layout.exceptions.ArgumentOutOfRangeException();
            }

            int month =
                    TypeHelper.toInt((Double) new FormulaEvaluator(getChildren().getAt(1).getExpression()).evaluate
                            (value), 14);
            if (month > 32767) {
                throw new com.belvovio.viewer.internal.core.document.layout.exceptions.ArgumentOutOfRangeException();
            }

            int day =
                    TypeHelper.toInt((Double) new FormulaEvaluator(getChildren().getAt(2).getExpression()).evaluate
                            (value), 14);
            if (day > 32767) {
                throw new com.belvovio.viewer.internal.core.document.layout.exceptions.ArgumentOutOfRangeException();
            }
            // Example: year 2020, month 14, day 0 gives addMonths(13) and then addDays(-1), both
            // applied to 2020-01-01.
            return (Object) new DateValue(year, 1, 1).addMonths(month - 1).addDays
                    (day - 1);
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }


    }

    @Override
    protected int count() {
        return 3;
    }
}
