/*
 * Formula function that evaluates its first argument to a Dimension2 in the owner context,
 * converts it to a unit chosen by precision, and returns the result as text. The precision
 * defaults to the context's tagKeyInteger32 integer and is replaced by the second argument when
 * that argument is present.
 */
package com.belvovio.viewer.internal.layout6;

class FormatValueFunction extends ElementBase2 {
    /**
     * The table is keyed by precision as a Double, so both the context integer and the second
     * argument are widened to double before the lookup.
     */
    private final static com.belvovio.viewer.internal.collections7.Dictionary3<Double, Integer> unitsByPrecision = CodeTables.buildDoubleCodeMap();

    public FormatValueFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new FormatValueFunction();
    }

    @Override
    public Object resolveValue(Object rawArg) {
        try {
            // The argument is either a LayoutNode or else an ExpressionField; any other type fails
            // the cast and is reported as FormulaException.
            LayoutNode elem = com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(rawArg, LayoutNode.class);
            Context context;
            if (elem != null) {
                context = elem.getOwner();
            } else {
                ExpressionField expr = (ExpressionField) rawArg;
                context = expr.getOwner();
            }
            Dimension2 val = convertValue(context, new FormulaEvaluator(getChildren().childAt(0).getToken()).evaluate(rawArg)).copy();
            double precision = context.getValue(KeyTags.tagKeyInteger32.getKey()).intValue();
            if (getChildren().size() > 1) {
                precision = toDouble(new FormulaEvaluator(getChildren().childAt(1).getToken()).evaluate(rawArg));
            }
            return val.toUnit(unitsByPrecision.get_Item(precision).intValue()).toString();
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 2;
    }

    @Override
    public int size37() {
        return 1;
    }
}
