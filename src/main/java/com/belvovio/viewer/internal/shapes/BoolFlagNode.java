/*
 * A flag-style cell record whose answers come down to two inherited results. check returns
 * primaryResult for index 0 and secondaryResult otherwise, and matches chooses the same way by
 * whether the expression is set. It reports 5 channels and an EmptyValue default, accepts every
 * expression, and ranks them all as equal, so getOrder and compare always give 0.
 */
package com.belvovio.viewer.internal.shapes;

class BoolFlagNode extends CellRecord {
    BoolFlagNode(byte b) {
        super(b, 0);
    }

    BoolFlagNode(byte b, int i) {
        super(b, i);
    }

    protected BoolFlagNode(byte b, BoolFlagNode boolFlagNode) {
        super(b, boolFlagNode);
    }

    @Override
    CellRecord createChild(byte b) {
        return new BoolFlagNode(b, this);
    }

    @Override
    public int getChannelCount() {
        return 5;
    }

    @Override
    public Expression getDefaultValue() {
        return EmptyValue.INSTANCE;
    }

    @Override
    public boolean check(int i, Object obj) {
        return i == 0 ? primaryResult() : secondaryResult();
    }

    @Override
    public boolean matches(Expression expression) {
        return expression.isSet() ? primaryResult() : secondaryResult();
    }

    @Override
    public boolean accepts(Expression expression) {
        return true;
    }

    @Override
    public int getOrder(Expression expression) {
        return 0;
    }

    @Override
    public int compare(Expression expression, Expression expression2) {
        return 0;
    }
}
