/*
 * Formula element that evaluates its first child's expression against the context and returns the
 * length of the result's toString as a Double, or null for a null result; copyValue returns a
 * fresh instance.
 */
package com.belvovio.viewer.internal.layout6;

class StringLengthFunction extends ElementBase2 {
    public StringLengthFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new StringLengthFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object value = new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context);
        return value != null ? (Object)Double.valueOf(value.toString().length()) : null;
    }

    @Override
    protected int count() {
        return 1;
    }
}
