/*
 * Keeps one number as miterLimit, read from the first command parameter or given directly, and
 * rebuilds its operands as a WordSpacing holding that number.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.WordSpacing;

public class MiterLimitOperator2 extends NumericOperator {
    private double miterLimit;

    public MiterLimitOperator2(int id, CommandBase operands) {
        super(id, operands);
    }

    public MiterLimitOperator2(double value) {
        super(-1, null);
        // Set after super runs with null operands, so this is the value used when operands are
        // created.
        miterLimit = value;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(double value) {
        miterLimit = value;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Only the first parameter is read; none leaves the value unchanged.
        if (operands.getParameterCount() > 0) {
            setMiterLimit(operands.getParameter(0).getValue());
        }
    }

    @Override
    protected CommandBase createOperands() {
        return new WordSpacing(getMiterLimit());
    }
}
