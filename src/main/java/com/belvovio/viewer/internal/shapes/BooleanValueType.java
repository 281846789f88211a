/*
 * A fixed four-byte CellRecord whose value always reads as the #N/A error: formula cells show that
 * error and other cells show as empty, only error expressions match, every expression is accepted,
 * and rank and compare treat all values as equal.
 */
package com.belvovio.viewer.internal.shapes;

class BooleanValueType extends CellRecord {

    BooleanValueType() {
        super((byte) 11, 0);
    }

    @Override
    CellRecord createInstance(byte flags) {
        return new BooleanValueType();
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public Expression toExpression() {
        // #N/A
        return ErrorValue.NA;
    }

    @Override
    public Expression toCellExpression() {
        return isFormula() ? toExpression() : EmptyValue.INSTANCE;
    }

    @Override
    public boolean canConvert(int index, Object source) {
        // Only conversion slot 3 is accepted; every other index returns false.
        return index == 3;
    }

    @Override
    public boolean matches(Expression src) {
        return src.isError();
    }

    @Override
    public boolean accepts(Expression src) {
        return true;
    }

    @Override
    public int rank(Expression src) {
        return 0;
    }

    @Override
    public int compare(Expression currentLeft, Expression currentRight) {
        return 0;
    }

}
