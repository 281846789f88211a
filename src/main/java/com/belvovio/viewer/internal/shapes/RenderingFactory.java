/*
 * Value factory whose fills receive the low two bits of flags, plus formula evaluator settings
 * only when bit value 4 is set.
 */
package com.belvovio.viewer.internal.shapes;

class RenderingFactory extends ValueFactory2 {
    private final int flags;

    RenderingFactory(int flags) {
        this.flags = flags;
    }

    @Override
    public CellRecord createFill(byte dataType, CellKey position, FormulaEvaluator formulaEvaluator) {
        return new FillRecord(dataType, position, this.flags & 3, (this.flags & 4) != 0 ? formulaEvaluator.exp.settings : null);
    }
}
