/*
 * Models the BX operator: it reports BX both as its text and as its operator name, dispatches to
 * the visitor's matching overload, and builds a new BeginCompatibilityOperands whenever operands
 * are requested.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.compatibility.BeginCompatibilityOperands;

public class BeginCompatibilityOperator extends PdfOperator {
    public BeginCompatibilityOperator() {
        // Standalone form: id -1 and no operands, the same pair the other standalone constructors
        // here pass.
        this(-1, null);
    }

    public BeginCompatibilityOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "BX";
    }

    @Override
    public String getOperatorName() {
        return "BX";
    }

    @Override
    public CommandBase createOperands() {
        return new BeginCompatibilityOperands();
    }
}
