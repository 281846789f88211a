/*
 * Formula function that evaluates its single child and returns one of two decoded strings,
 * choosing the first when the value is a Double and the second otherwise.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class IsNumberFunction extends ValueToken
{
    @Override
    public FormulaValue copyValue() {
        return new IsNumberFunction();
    }
    
    @Override
    public Object resolveValue(final Object context) {
        return TypeHelper.isInstanceOf(new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context), Double.class) ? StringDecoder.decode(new byte[0]) : StringDecoder.decode(new byte[0]);
    }
    
    @Override
    protected int count() {
        return 1;
    }
    
    public IsNumberFunction() {
        super(StringDecoder.decode(new byte[0]));
    }
}
