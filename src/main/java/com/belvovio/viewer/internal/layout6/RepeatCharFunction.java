/*
 * Formula function that evaluates its one operand to a number and returns that many spaces.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.StringHelper;

class RepeatCharFunction extends ValueToken {
    public RepeatCharFunction() {
        super(EncodedStrings.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new RepeatCharFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object result = new FormulaEvaluator(this.getChildren().get(0).getOperand()).evaluate(context);
        double count = (Double) result;
        // The evaluated operand must be a Double; a count of 3.7 truncates to three spaces, while
        // a negative or NaN count fails this test and throws a FormulaException carrying the
        // function's name.
        if (count >= 0) {
            return StringHelper.repeatChar(' ', (int) count);
        }
        throw new FormulaException(this.getName());
    }

    @Override
    protected int count() {
        return 1;
    }
}
