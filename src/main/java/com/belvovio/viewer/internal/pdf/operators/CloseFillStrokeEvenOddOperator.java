/*
 * Models the b* operator: toString and getOperatorName both return b*, accept routes to the
 * visitor's matching overload, and createOperands yields a new CloseFillStrokeEvenOddOperands,
 * while the class keeps no operand values of its own.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.pathpainting.CloseFillStrokeEvenOddOperands;

public class CloseFillStrokeEvenOddOperator extends PdfOperator {
    public CloseFillStrokeEvenOddOperator() {
        super(-1, null);
    }

    public CloseFillStrokeEvenOddOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "b*";
    }

    @Override
    public String getOperatorName() {
        return "b*";
    }

    @Override
    protected CommandBase createOperands() {
        return new CloseFillStrokeEvenOddOperands();
    }
}
