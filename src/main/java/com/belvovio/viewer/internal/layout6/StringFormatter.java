/*
 * Formula function of two arguments that repeats one character n times. The first argument is
 * evaluated and converted to the int n, and the second is evaluated to text. If
 * IntFormatter.parseIndex accepts that text, the parsed number is used as the character code;
 * otherwise the text's first character is repeated. A negative n, and any RuntimeException during
 * evaluation, become a FormulaException carrying the function's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.engine.layout.base.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class StringFormatter extends ValueToken {
    public StringFormatter() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        StringFormatter imp = new StringFormatter();
        return imp;
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            // For example, a first argument of 3 and a second argument of x, if parseIndex rejects
            // x, give xxx.
            int n = TypeHelper.toInt((new FormulaEvaluator(this.getChildren().getChildAt(0).getExpression())).evaluate(context), 14);
            if (n < 0) {
                throw new FormulaException(this.getName());
            } else {
                String text = ValueConverter.toStr((new FormulaEvaluator(this.getChildren().getChildAt(1).getExpression())).evaluate(context));
                int[] newLength = new int[]{0};
                // Empty text reaches charAt(0) and throws, and the catch turns that into a
                // FormulaException.
                String result = IntFormatter.parseIndex(text, newLength) ? StringUtils.repeatChar((char) newLength[0], n) : StringUtils.repeatChar(text.charAt(0), n);
                int currentPos = newLength[0];
                return result;
            }
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        // Two arguments, matching the two children read in resolveValue.
        return 2;
    }
}
