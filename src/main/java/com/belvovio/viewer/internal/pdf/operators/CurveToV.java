/*
 * Holds the two points of a curve segment whose command takes four numbers. It moves them between
 * a parsed command and a CurveVOperands object in a fixed order.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveVOperands;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.DoublePoint;

public class CurveToV extends AppearanceElement {
    private DoublePoint[] points;

    public DoublePoint[] getPoints() {
        return points;
    }

    private void ensurePoints() {
        if (points == null) {
            points = new DoublePoint[2];
            for (int i = 0; i < 2; ++i) {
                points[i] = new DoublePoint(0, 0);
            }
        }
    }

    /**
     * Unlike the coordinate constructor, this one leaves points null until readOperands runs, so
     * getPoints returns null before then.
     */
    public CurveToV(int index, CommandBase data) {
        super(index, data);
    }

    public CurveToV(double x2, double y2, double x3, double y3) {
        super(-1, null);
        ensurePoints();
        this.points[0] = new DoublePoint(x2, y2);
        this.points[1] = new DoublePoint(x3, y3);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        ensurePoints();
        // The first operand pair becomes points[0] and the second becomes points[1]. With fewer
        // than four operands both keep their origin or earlier values.
        if (operands.getParameterCount() >= 4) {
            for (int i = 0; i < 2; ++i) {
                this.points[i] = new DoublePoint(operands.getParameter(i * 2).getReal(), operands.getParameter(i * 2 + 1).getReal());
            }
        }
    }

    @Override
    protected CommandBase createOperands() {
        return new CurveVOperands(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }
}
