package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

/**
 * PDF operator "l", which appends a straight line from the current point to (x, y).
 */
public class LineToOperator extends AppearanceElement {

    /**
     * Gets X of target point.
     */
    private double xOffset;
    /**
     * Gets Y of target point.
     */
    private double yOffset;

    public double getX() {
        return this.xOffset;
    }

    public double getY() {
        return this.yOffset;
    }

    /**
     * Initializes new instance
     */
    public LineToOperator(int offset, CommandBase parameters) {
        super(offset, parameters);

        // Coordinates are read only when exactly two operands are present. Otherwise both stay 0
        // and no error is raised.
        if (parameters.getParameterCount() == 2) {
            this.xOffset = parameters.getParameter(0).asReal();
            this.yOffset = parameters.getParameter(1).asReal();
        }
    }

    /**
     * Builds the operator from coordinates, with no parsed command.
     */
    public LineToOperator(double x, double y) {
        super(-1, null);
        this.xOffset = x;
        this.yOffset = y;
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
        // Written as "x y l" with both numbers passed through formatNumber.
        return StringHelper.format("{0} {1} l", formatNumber(this.xOffset), formatNumber(this.yOffset));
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
            this.xOffset = ((PdfNumber) parent.getParameter(0).getValue()).getValue();
        }

        if (parent.getParameterCount() > 1) {
            this.yOffset = ((PdfNumber) parent.getParameter(1).getValue()).getValue();
        }

        super.readOperands(parent);
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
    @Override // AppearanceElement
    protected CommandBase createWriter() {
        // The writer uses the current coordinates, including any updated by readOperands.
        return new com.belvovio.viewer.internal.c.a.pd.internal.paths.LineToFilter(this.xOffset, this.yOffset);
    }
}
