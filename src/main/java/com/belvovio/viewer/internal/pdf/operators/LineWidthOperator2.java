/*
 * Models the line width setting as an appearance element that holds a double width. The width
 * comes from a parsed command or from the second constructor. toString prints it in w syntax using
 * the inherited formatNumber, and toPdfObject wraps it in a LineWidthOperator command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineWidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

public class LineWidthOperator2 extends AppearanceElement {
    // Fields
    private double width;

    /**
     * The width is taken from the first operand after the base constructor has run, so when that
     * operand is a number this value replaces anything set during super.
     */
    public LineWidthOperator2(int id, CommandBase operands) {
        super(id, operands);
        if (operands.getOperandCount() > 0) {
            // When the cast yields no number, the null check leaves width at whatever value it
            // held after super.
            PdfNumber numberOperand = TypeHelper.castAs(operands.getOperand(0).getObject(),
                    PdfNumber.class);
            if (numberOperand != null) {
                width = numberOperand.doubleValue();
            }
        }
    }

    public LineWidthOperator2(double width) {
        super(-1, null);
        this.width = width;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public String toString() {
        // The inherited formatNumber turns the width into text, and " w" is appended to it.
        return StringHelper.concat(new String[]{formatNumber(width), " w"});
    }

    @Override
    protected void parseOperands(CommandBase operands) {
        // Unlike the constructor, this reads the operand with getDouble. With no operands it
        // resets width to 1 rather than keeping the earlier value.
        if (operands.getOperandCount() > 0) {
            width = operands.getOperand(0).getDouble();
        } else {
            // Default line width
            width = 1;
        }
    }


    @Override
    protected CommandBase toPdfObject() {
        return new LineWidthOperator(width);
    }
}
