/*
 * Keeps the state shared by value items of an Expression: a fixed index, the owning expression,
 * two fixed flags, start and end values and a selection flag that starts false. The accessors only
 * return these fields; getOwner and getRootOwner return the same owner, and belongsTo tests a
 * given expression against that owner through isSameExpression.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractCellValue extends AbstractShape3 {

    /**
     * Start and end are the only construction values left non-final and protected, so subclasses
     * may reassign them.
     */
    protected int startValue;

    protected int endValue;
    protected final boolean firstFlag;
    protected final boolean secondFlag;

    // Selection flag of the value item.
    private boolean selected;

    // Index of the value item.
    protected final int index;

    protected final Expression owner;

    /**
     * Creates an instance of the AbstractCellValue class.
     */
    public AbstractCellValue(int index, Expression owner, int start, int end, boolean first, boolean second) {
        selected = false;
        this.index = index;
        this.owner = owner;
        startValue = start;
        endValue = end;
        firstFlag = first;
        secondFlag = second;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean value) {
        selected = value;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Expression getOwner() {
        return owner;
    }

    @Override
    public Expression getRootOwner() {
        return owner;
    }

    @Override
    public boolean belongsTo(Expression obj) {
        return isSameExpression(obj, owner);
    }

    @Override
    public boolean isFirstFlag() {
        return firstFlag;
    }

    @Override
    public boolean isSecondFlag() {
        return secondFlag;
    }
}
