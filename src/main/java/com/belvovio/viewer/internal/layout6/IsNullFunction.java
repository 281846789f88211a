/*
 * Formula function that evaluates its single child and returns a boxed boolean, true exactly when
 * that child's value is null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class IsNullFunction extends ValueToken
{
    @Override
    public FormulaValue copyValue() {
        return new IsNullFunction();
    }
    
    @Override
    public Object resolveValue(final Object context) {
        return TypeHelper.boxBoolean(new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context) == null);
    }
    
    @Override
    protected int count() {
        return 1;
    }
    
    public IsNullFunction() {
        super(StringDecoder.decode(new byte[0]));
    }
}
