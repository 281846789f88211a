/*
 * Models the BT operator as a ContentOperator that prints as BT, hands itself to the visitor's
 * matching overload, and supplies a fresh BeginTextOperands when operands are built.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.textobjects.BeginTextOperands;

public class BeginTextOperator extends ContentOperator {
    public BeginTextOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public BeginTextOperator() {
        // Uses id -1 and null operands, the pair every argument-free constructor in these files
        // passes.
        this(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "BT";
    }

    @Override
    public CommandBase createOperands() {
        return new BeginTextOperands();
    }
}
