/*
 * Models the line cap setting as an appearance element that holds an int cap style. toPdfObject
 * converts it to a graphics-state LineCapOperator command, and visitors dispatch through accept.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;

import java.awt.BasicStroke;

public class LineCapOperator extends AppearanceElement {
    // Fields
    private int cap;

    public LineCapOperator(int cap) {
        super(-1, null);
        this.cap = clampLineCap(cap);
    }

    /**
     * Maps codes 0, 1 and 2 to BasicStroke's CAP_BUTT, CAP_ROUND and CAP_SQUARE. Any other code,
     * such as -1 or 5, yields CAP_BUTT, so the int constructor always stores one of those three
     * constants.
     */
    static int clampLineCap(int cap) {
        switch (cap) {
            case 0:
                return BasicStroke.CAP_BUTT;
            case 1:
                return BasicStroke.CAP_ROUND;
            case 2:
                return BasicStroke.CAP_SQUARE;
        }

        // Unknown values fall back to butt caps
        return BasicStroke.CAP_BUTT;
    }

    public LineCapOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    protected CommandBase toPdfObject() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.LineCapOperator(this.cap);
    }

    @Override
    protected void parseOperands(CommandBase operands) {
        // The base parsing runs first. Then the first operand, if present, sets cap from its
        // numeric value directly, without passing through clampLineCap.
        super.parseOperands(operands);
        if (operands.getOperandCount() > 0) {
            this.cap = operands.getOperand(0).getObject().asNumber().intValue();
        }
    }
}
