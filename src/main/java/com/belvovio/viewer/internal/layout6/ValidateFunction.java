/*
 * Formula function that checks its single argument against DateValue and returns one of two
 * decoded strings. A DateValue returns at once; any other value goes through tryParseDate, whose
 * success picks the string. Any RuntimeException during evaluation or parsing becomes a
 * FormulaException carrying this function's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class ValidateFunction extends ValueToken
{
    @Override
    public FormulaValue copyValue() {
        return new ValidateFunction();
    }
    
    @Override
    public Object resolveValue(final Object context) {
        try {
            DateValue dateValue = new DateValue();
            final Object evaluate = new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context);
            if (evaluate instanceof DateValue) {
                return StringDecoder.decode(new byte[0]);
            }
            final DateValue[] dateTimeHolder = { dateValue };
            final String s = this.tryParseDate(evaluate, dateTimeHolder) ? StringDecoder.decode(new byte[0]) : StringDecoder.decode(new byte[0]);
            dateValue = dateTimeHolder[0];
            return s;
        }
        catch (RuntimeException ex) {
            throw new FormulaException(this.getName());
        }
    }
    
    @Override
    protected int count() {
        return 1;
    }
    
    public ValidateFunction() {
        super(StringDecoder.decode(new byte[0]));
    }
}
