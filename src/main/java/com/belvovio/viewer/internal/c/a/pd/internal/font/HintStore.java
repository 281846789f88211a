/*
 * Groups an operand list with four RunData containers for stems, flex points and hint masks, all
 * created once in the constructor. There are no setters, so each getter always returns the same
 * instance. Callers fill these containers in place, and every holder of the store sees the
 * changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class HintStore {
    private RunData horizontalStems;
    private RunData verticalStems;
    private RunData flexPoints;
    private RunData hintMasks;
    private OperandList operands;

    public HintStore() {
        this.operands = new OperandList();
        this.horizontalStems = new RunData();
        this.verticalStems = new RunData();
        this.flexPoints = new RunData();
        this.hintMasks = new RunData();
    }

    public OperandList getOperands() {
        return this.operands;
    }

    public RunData getHorizontalStems() {
        return this.horizontalStems;
    }

    public RunData getVerticalStems() {
        return this.verticalStems;
    }

    public RunData getFlexPoints() {
        return this.flexPoints;
    }

    public RunData getHintMasks() {
        return this.hintMasks;
    }
}
