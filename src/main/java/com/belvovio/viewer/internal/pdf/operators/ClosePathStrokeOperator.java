/*
 * Models the s operator: toString returns s, accept dispatches to the visitor's matching overload,
 * and createOperands builds a new ClosePathStrokeOperands; getOperatorName is left to the
 * inherited version.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.pathpainting.ClosePathStrokeOperands;

public class ClosePathStrokeOperator extends PdfOperator {
    public ClosePathStrokeOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public ClosePathStrokeOperator() {
        // Used when the operator is built in code, so no operands are supplied.
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "s";
    }

    @Override
    protected CommandBase createOperands() {
        return new ClosePathStrokeOperands();
    }
}
