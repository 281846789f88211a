/*
 * Formula function returning the weekday number of its first argument; an optional second argument
 * chooses the numbering type, 1 by default. resolveValue evaluates both operands in the given
 * context and hands the date and type to weekdayOf. Any RuntimeException raised while evaluating,
 * including the range check, is rethrown as a FormulaException carrying the function name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class WeekdayFunction extends ValueToken {
    public WeekdayFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new WeekdayFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            int type = 1;
            if (this.getChildren().size() > 1) {
                FormulaEvaluator argument2Evaluator = new FormulaEvaluator(this.getChildren().get(1).getOperand());
                Double typeValue = ValueConverter.toDouble(argument2Evaluator.evaluate(context));
                // A second argument that does not convert to a double keeps the default type 1.
                if (typeValue != null) {
                    type = TypeHelper.toInt(typeValue, 14);
                }
            }

            // Only types above 7 are rejected here; 0 is accepted and treated as 1 in weekdayOf.
            if (type > 7) {
                throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}));
            } else {
                FormulaEvaluator argument1Evaluator = new FormulaEvaluator(this.getChildren().get(0).getOperand());
                Object result1 = argument1Evaluator.evaluate(context);
                double result = this.weekdayOf(asReference(result1).getValue().getValue(), type);
                return result;
            }
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    private double weekdayOf(DateValue date, int type) {
        if (type == 0) {
            type = 1;
        }

        int offset = date.getDayOfWeek();
        // Example: day 3 with type 2 gives (3 + 7 - 2 + 1) % 7 + 1 = 3; day 0 with type 1 gives 1.
        return (offset + 7 - type + 1) % 7.0 + 1.0;
    }

    @Override
    protected int count() {
        // Accepts two arguments at most, with minArgumentCount requiring the first.
        return 2;
    }

    @Override
    public int minArgumentCount() {
        return 1;
    }
}
