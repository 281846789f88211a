/*
 * Pairs a visitor dispatch with a fresh ClosePathFillStrokeOperands from createOperands; it
 * overrides neither toString nor getOperatorName, so both are inherited.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.fillstroke.ClosePathFillStrokeOperands;

public class ClosePathFillStrokeOperator extends PdfOperator {
    public ClosePathFillStrokeOperator() {
        // Chains to the two-argument constructor with id -1 and null operands.
        this(-1, null);
    }

    public ClosePathFillStrokeOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public CommandBase createOperands() {
        return new ClosePathFillStrokeOperands();
    }
}
