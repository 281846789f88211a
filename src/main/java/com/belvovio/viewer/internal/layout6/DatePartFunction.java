/*
 * Formula function that returns one part of a date as a double. The first child names the part,
 * which FunctionIndex maps to 0..9, and the second supplies the date. An optional third child sets
 * a week start of 0 to 7, which only the day-of-week and week-of-year cases use.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.system.arrays.DateValue;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class DatePartFunction extends ElementBase2 {
    public DatePartFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new DatePartFunction();
    }

    @Override
    public Object resolveValue(Object value) {
        try {
            // Function name
            int index =
                    FunctionIndex.getFunctionIndex(new FormulaEvaluator(getChildren().getAt(0).getExpression()).evaluate(value).toString());

            // Arg 1 - Date
            DateValue date =
                    asReference(new FormulaEvaluator(getChildren().getAt(1).getExpression()).evaluate(value)).copy();

            // Arg 2 - Weekday start
            int weekStart = 0;
            // Without a third child, weekStart stays 0.
            if (getChildren().size() > 2) {
                weekStart = readWeekStart(value);
            }

            double result = 0;
            // Index order: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 quarter, 6 second, 7 day of
            // week, 8 week of year, 9 day of year; any other index throws.
            switch (index) {
                case 0:
                    result = date.getYear();
                    break;
                case 1:
                    result = date.getMonth();
                    break;
                case 2:
                    result = date.getDay();
                    break;
                case 3:
                    result = date.getHour();
                    break;
                case 4:
                    result = date.getMinute();
                    break;
                case 5:
                    result = DateFormatter.getQuarter(date.copy());
                    break;
                case 6:
                    result = date.getSecond();
                    break;
                case 7:
                    // Example: a calendar result of 6 with weekStart 1 gives (6 + 1) % 8 = 7; with
                    // weekStart 0 the result is the calendar value modulo 7.
                    result =
                            (CultureData.getCurrentCulture().getCalendar().getDayOfWeek
                            (date.copy()) + weekStart) % (weekStart + 7);
                    break;
                case 8:
                    result =
                            CultureData.getCurrentCulture().getCalendar().getWeekOfYear
                            (date.copy(), 0, weekStart);
                    break;
                case 9:
                    result = date.getDayOfYear();
                    break;
                default:
                    throw new FormulaException(getName());
            }
            return (Object) result;
        } catch (RuntimeException e) {
            // Any RuntimeException from evaluation, casting, name lookup or range checks is
            // rethrown as a FormulaException carrying getName().
            throw new FormulaException(getName());
        }


    }

    private int readWeekStart(Object value) {
        // The evaluated third argument goes through toNumber and is boxed as a Double before
        // TypeHelper.toInt converts it.
        int weekStart =
                TypeHelper.toInt(
                        Double.valueOf(toNumber(new FormulaEvaluator(getChildren().getAt(2).getExpression()).evaluate
                        (value))), 14);
        // Accepts 0 through 7 inclusive.
        if (weekStart < 0 || weekStart > 7) {
            throw new com.belvovio.viewer.internal.core.document.layout.exceptions.ArgumentOutOfRangeException();
        }
        return weekStart;
    }

    @Override
    protected int count() {
        return 4;
    }

    @Override
    public int requiredCount() {
        return 2;
    }
}
