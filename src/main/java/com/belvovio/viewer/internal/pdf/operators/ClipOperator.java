/*
 * Models the W clipping operator: it prints as W, dispatches to the visitor's matching overload,
 * and creates a new ClipOperands on each createOperands call; getOperatorName is left to the
 * inherited version.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.clipping.ClipOperands;

public class ClipOperator extends PdfOperator {
    public ClipOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public ClipOperator() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "W";
    }

    @Override
    protected CommandBase createOperands() {
        return new ClipOperands();
    }
}
