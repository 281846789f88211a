/*
 * A three-argument conditional. The first argument is evaluated as the condition, and it picks
 * which of the other two arguments is evaluated and returned.
 */
package com.belvovio.viewer.internal.layout6;

final class ConditionalFunction2 extends ElementBase2 {
    @Override
    public Token copyValue() {
        return new ConditionalFunction2();
    }

    public ConditionalFunction2() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Object resolveValue(Object context) {
        // The condition becomes a number. A Boolean goes through BoolConverter, a Double is used
        // as it is, and any other result stays 0.0, which selects the third argument.
        Object condition = new FormulaEvaluator(this.getChildren().get(0).getArgs()).evaluate(context);
        double conditionValue = 0.0;
        if (condition instanceof Boolean) {
            conditionValue = BoolConverter.toNumber((Boolean) condition);
        } else if (condition instanceof Double) {
            conditionValue = (Double) condition;
        }

        // a missing else-branch is added as an empty argument list
        if (this.getChildren().size() == 2) {
            this.getChildren().add(new ArgumentList());
        }

        // A value within nearlyEqual's tolerance of zero counts as false and evaluates the third
        // argument. Any other value evaluates the second; for example, a condition of 2.5 picks
        // argument two.
        return CommonUtils.nearlyEqual(conditionValue, 0.0)
                ? new FormulaEvaluator(this.getChildren().get(2).getArgs()).evaluate(context)
                : new FormulaEvaluator(this.getChildren().get(1).getArgs()).evaluate(context);
    }

    @Override
    protected int count() {
        return 3;
    }

    @Override
    public int size37() {
        return 2;
    }
}
