/*
 * Holds a single double value, taken from the first operand of a parsed command or passed to the
 * second constructor. The value is exposed through a getter and a setter, converted to a command
 * by toPdfObject, and handed to visitors through accept.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.HorizontalScale;

public class FlatnessOperator extends NumericOperator {
    // Fields
    private double flatness;

    public FlatnessOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public FlatnessOperator(double flatness) {
        super(-1,null);
        this.flatness = flatness;
    }

    // Properties
    public double getFlatness() {
        return flatness;
    }

    public void setFlatness(double value) {
        flatness = value;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operands the stored value is left unchanged; the setter is the only path that
        // writes it here.
        if (operands.getOperandCount() > 0) {
            setFlatness(operands.getOperand(0).getDouble());
        }
    }


    @Override
    protected CommandBase toPdfObject() {
        return new HorizontalScale(getFlatness());
    }
}
