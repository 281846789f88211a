package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextLeadingOperator;

/**
 * Holds two numbers that stay 0 until readOperands runs, and writes them through
 * MoveTextLeadingOperator.
 */
public class CurveOperator extends TextStateOp {

    private double pointX;
    private double pointY;


    /**
     * Initializes instance of this operator.
     *
     * @param offset     Offset.
     * @param parameters Parameters.
     */
    public CurveOperator(int offset, CommandBase parameters) {
        // The constructor reads no operands.
        super(offset, parameters);
    }


    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
/*
Overrides:
    createWriter in class AppearanceElement
 */
    @Override
    protected CommandBase createWriter() {
        // The writer uses whatever pointX and pointY hold at call time.
        return new MoveTextLeadingOperator(this.pointX, this.pointY);
    }

    /*
Overrides:
    readOperands in class AppearanceElement
 */
    @Override
    protected void readOperands(CommandBase parent) {
        // Each value changes only if its operand exists. A non-number operand fails the PdfNumber
        // cast.
        if (parent.getParameterCount() > 0) {
            this.pointX = ((PdfNumber) parent.getParameter(0).getValue()).getValue();
        }

        if (parent.getParameterCount() > 1) {
            this.pointY = ((PdfNumber) parent.getParameter(1).getValue()).getValue();
        }

        super.readOperands(parent);
    }
}
