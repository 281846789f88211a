/*
 * Models the h operator: getOperatorName returns h, accept dispatches to the visitor's matching
 * overload, and createOperands returns a new ClosePathOperands; toString is not overridden here,
 * so the text form is inherited.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.pathconstruction.ClosePathOperands;

public class ClosePathOperator extends PdfOperator {
    public ClosePathOperator() {
        super(-1, null);
    }

    public ClosePathOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public String getOperatorName() {
        return "h";
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected CommandBase createOperands() {
        return new ClosePathOperands();
    }
}
