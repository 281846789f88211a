/*
 * Holds a single double value, taken from a parsed command's first operand or passed to the first
 * constructor. toPdfObject converts it to a graphics-state FlatnessOperator command, and visitors
 * dispatch through accept.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.FlatnessOperator;

public class ScalarOperator extends AppearanceElement {
    // Fields
    private double value;

    public ScalarOperator(double value) {
        super(-1, null);
        this.value = value;
    }


    public ScalarOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    // Methods
    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operands the value keeps its current setting.
        if (operands.getOperandCount() > 0) {
            this.value = operands.getOperand(0).getDouble();
        }
    }

    @Override
    protected CommandBase toPdfObject() {
        return new FlatnessOperator(this.value);
    }
}
