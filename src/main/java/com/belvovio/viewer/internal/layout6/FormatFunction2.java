/*
 * A one-argument formula element. It evaluates its child expression against the input and turns
 * the result into a double: dates go through convertDate, text through TextValueParser when
 * canParse accepts it, and other text through DoubleUtils.parse. The double is then formatted
 * through formatDouble. Any RuntimeException along the way is rethrown as a FormulaException
 * carrying the element's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class FormatFunction2 extends ElementBase2 {
    public FormatFunction2() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new FormatFunction2();
    }

    private String formatDouble(double number) {
        // The boxed number and the fixed code 14 go to TypeHelper.toInt, and the resulting int is
        // formatted with IntFormatter.
        return IntFormatter.format(TypeHelper.toInt(Double.valueOf(number), 14), StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Object resolveValue(Object input) {
        Token argument;
        FormulaEvaluator evaluator;
        try {
            argument = getChildren().getChild(0);
            evaluator = new FormulaEvaluator(argument.getExpression());
            Object result = evaluator.evaluate(input);
            if (result instanceof DateValue) {
                return this.formatDouble(this.convertDate((DateValue) result));
            }
            // A null result throws here, and the catch below turns that into a FormulaException.
            String text = result.toString();
            return this.formatDouble(TextValueParser.canParse(text) ? TextValueParser.toDouble(TextValueParser.parse(text)) : DoubleUtils.parse(text));
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
