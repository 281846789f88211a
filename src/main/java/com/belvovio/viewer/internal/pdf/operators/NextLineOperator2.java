/*
 * Adds only visitor dispatch and operand creation to NumericOperator: createOperands always
 * returns a new TextRenderingMode built with no arguments, so no stored number flows into the
 * rebuilt operand.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRenderingMode;

public class NextLineOperator2 extends NumericOperator {
    public NextLineOperator2() {
        super(-1, null);
    }

    public NextLineOperator2(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected CommandBase createOperands() {
        return new TextRenderingMode();
    }
}
