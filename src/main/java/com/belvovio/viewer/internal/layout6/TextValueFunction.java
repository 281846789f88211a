/*
 * One-argument formula function that evaluates its argument, converts it to a Dimension2 in the
 * owner context, and returns its double value. The owner comes from the argument as a LayoutNode,
 * or else as an ExpressionField. Other argument types and any runtime failure end in a
 * FormulaException naming this function.
 */
package com.belvovio.viewer.internal.layout6;

class TextValueFunction extends ElementBase2 {
    public TextValueFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new TextValueFunction();
    }

    @Override
    public Object resolveValue(Object rawArg) {
        try {
            LayoutNode elem = com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(rawArg, LayoutNode.class);
            Context context;
            if (elem != null) {
                context = elem.getOwner();
            } else {
                ExpressionField expr = (ExpressionField) rawArg;
                context = expr.getOwner();
            }
            return convertValue(context, new FormulaEvaluator(getChildren().childAt(0).getToken()).evaluate(rawArg)).copy().getDoubleValue();
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
