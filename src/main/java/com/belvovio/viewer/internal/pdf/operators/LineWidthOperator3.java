/*
 * Stores one number from the first command parameter as lineWidth and, when operands are rebuilt,
 * wraps that number in a TextRise; only the id-and-operands constructor exists, so there is no
 * standalone form.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRise;

public class LineWidthOperator3 extends NumericOperator {
    private double lineWidth;

    public LineWidthOperator3(int id, CommandBase operands) {
        super(id, operands);
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Only the first parameter is used; with none, lineWidth stays unchanged.
        if (operands.getParameterCount() > 0) {
            this.setLineWidth(operands.getParameter(0).getValue());
        }
    }

    @Override
    protected CommandBase createOperands() {
        return new TextRise(getLineWidth());
    }
}
