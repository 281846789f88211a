/*
 * Formula token that evaluates its first child's expression against the data and returns the
 * result's string upper-cased by StringHelper.toUpperInvariant, passing a null result through as
 * null; only child 0 is read.
 */
package com.belvovio.viewer.internal.layout6;

class UpperTextFunction extends ValueToken {
    public UpperTextFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new UpperTextFunction();
    }

    @Override
    public Object resolveValue(Object data) {
        Object result = new FormulaEvaluator(this.getChildren().getChildAt(0).getExpression()).evaluate(data);
        return result != null ? com.belvovio.viewer.internal.layout6.common.arrays.StringHelper.toUpperInvariant(result.toString()) : null;
    }


    @Override
    protected int count() {
        return 1;
    }
}
