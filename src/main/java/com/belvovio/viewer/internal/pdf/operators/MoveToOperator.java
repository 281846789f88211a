package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.MoveToFilter;

/**
 * PDF operator "m", which begins a new subpath at (x, y).
 */
public class MoveToOperator extends AppearanceElement {

    private double targetX;
    private double targetY;

    /**
     * Gets X of target point.
     */
    public double getX() {
        return this.targetX;
    }

    /**
     * Gets Y of target point.
     */
    public double getY() {
        return this.targetY;
    }

    /**
     * Initializes new instance.
     */
    public MoveToOperator(int offset, CommandBase parameters) {
        super(offset, parameters);

        // Exactly two operands are required, otherwise ArgumentException. LineToOperator instead
        // leaves both coordinates at 0.
        if (parameters.getParameterCount() != 2) {
            throw new ArgumentException("Invalid parameters count for m operator.");
        }

        this.targetX = parameters.getParameter(0).asReal();
        this.targetY = parameters.getParameter(1).asReal();
    }

    /**
     * Builds the operator from coordinates, with no parsed command.
     */
    public MoveToOperator(double x, double y) {
        super(-1, null);
        this.targetX = x;
        this.targetY = y;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns string representation of this operator.
     */
/*
Overrides:
    toString in class Object
 */
    @Override
    public String toString() {
        // Written as "x y m" with both numbers passed through formatNumber.
        return StringHelper.format("{0} {1} m", formatNumber(this.targetX), formatNumber(this.targetY));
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
        // Each coordinate changes only if its operand exists, and a missing one keeps its previous
        // value. A non-number operand fails the PdfNumber cast.
        if (parent.getParameterCount() > 0) {
            this.targetX = ((PdfNumber) parent.getParameter(0).getValue()).getValue();
        }

        if (parent.getParameterCount() > 1) {
            this.targetY = ((PdfNumber) parent.getParameter(1).getValue()).getValue();
        }

        super.readOperands(parent);
    }

    /**
     * Creates command for this operatore.
     *
     * @return New Command for this operator.
     */
    @Override // AppearanceElement
    protected CommandBase createWriter() {
        // The writer uses the current coordinates, including any updated by readOperands.
        return new MoveToFilter(this.targetX, this.targetY);
    }
}
