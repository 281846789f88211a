/*
 * Container of type 61743 with header version 15 that returns its children of types 61752 and
 * 61738, cast to ShapeRecord and FormulaEvaluator.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentRecord3 extends EscherContainer {
    /**
     * Given to the base container by getOrderKeys.
     */
    private static final int[] childIds = new int[]{61752, Integer.MAX_VALUE, 61738, Integer.MAX_VALUE};

    public DocumentRecord3() {
        super(61743);
        this.getHeader().setVersion((byte) 15);
    }

    public final ShapeRecord getFirstChild() {
        return (ShapeRecord) this.findChildValue(61752);
    }

    public final FormulaEvaluator getSecondChild() {
        return (FormulaEvaluator) this.findChildValue(61738);
    }

    @Override
    protected int[] getOrderKeys() {
        return childIds;
    }
}
