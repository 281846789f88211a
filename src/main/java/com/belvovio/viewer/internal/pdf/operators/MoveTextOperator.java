package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

import java.util.Locale;

/**
 * Move text position.
 */
public class MoveTextOperator extends TextStateOp {

    private double offsetX;
    private double offsetY;

    /**
     * Gets X for text position.
     */
    public double getX() {
        return this.offsetX;
    }

    /**
     * Gets Y for text position.
     */
    public double getY() {
        return this.offsetY;
    }

    /**
     * Initializes new instance.
     */
    public MoveTextOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
        // Reads two operands with no count check, unlike LineToOperator.
        this.offsetX = parameters.getParameter(0).asReal();
        this.offsetY = parameters.getParameter(1).asReal();
    }

    /**
     * Builds the operator from offsets, with no parsed command.
     */
    public MoveTextOperator(double x, double y) {
        super(-1, null);
        this.offsetX = x;
        this.offsetY = y;
    }


    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // A parsed operator reproduces its source form. A built one formats with four decimals,
        // always using "." as the decimal separator. Example: (12.5, -3) gives "12.5000 -3.0000 Td".
        if (this.getSource() != null) {
            return super.toString();
        }

        return String.format(Locale.ROOT, "%.4f %.4f Td", this.offsetX, this.offsetY);
    }

    /**
     * Reads operands from nested command.
     *
     * @param parent Parent command.
     */
/*
Overrides:
    readOperands in class AppearanceElement
 */
    @Override
    protected void readOperands(CommandBase parent) {
        // Each offset changes only if its operand exists, and a missing one keeps its previous
        // value. A non-number operand fails the PdfNumber cast.
        if (parent.getParameterCount() > 0) {
            this.offsetX = ((PdfNumber) parent.getParameter(0).getValue()).getValue();
        }

        if (parent.getParameterCount() > 1) {
            this.offsetY = ((PdfNumber) parent.getParameter(1).getValue()).getValue();
        }

        super.readOperands(parent);
    }

    /**
     * Creates command for this operator.
     *
     * @return New command.
     */
/*
Overrides:
    createWriter in class AppearanceElement
 */
    @Override
    protected CommandBase createWriter() {
        // The command uses the current offsets, including any updated by readOperands.
        return new com.belvovio.viewer.internal.c.a.pd.internal.textpositioning.MoveTextCommand(this.offsetX, this.offsetY);
    }
}
