/*
 * Holds a miter limit as a double, taken from a parsed command's first operand or from the second
 * constructor. The value is exposed through a getter and a setter and turned into a graphics-state
 * MiterLimitOperator command by toPdfObject.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;

public class MiterLimitOperator extends AppearanceElement {
    // Fields
    private double miterLimit;

    public MiterLimitOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public MiterLimitOperator(double miterLimit) {
        super(-1, null);
        this.miterLimit = miterLimit;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(double value) {
        miterLimit = value;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operands the limit is left unchanged. When an operand exists, the value goes
        // through setMiterLimit, the same path external callers use.
        if (operands.getOperandCount() > 0) {
            setMiterLimit(operands.getOperand(0).getDouble());
        }
    }


    @Override
    protected CommandBase toPdfObject() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.MiterLimitOperator(getMiterLimit());
    }
}
