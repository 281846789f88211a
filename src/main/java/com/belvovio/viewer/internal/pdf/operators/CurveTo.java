/*
 * Holds the three points of a cubic curve segment and converts them between a parsed operand
 * command, a text form and a CurveOperands object. Every constructor fills the points array, so
 * toString and createOperands index it directly without checks.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveOperands;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.DoublePoint;

/**
 * The 'c' operator.
 */
public class CurveTo extends AppearanceElement {
    private DoublePoint[] points;

    public DoublePoint[] getPoints() {
        return points;
    }

    private void ensurePoints() {
        // Rebuilds the array as three origin points when it is missing or its first slot is empty.
        // The later slots are not checked.
        if (points == null || points[0] == null) {
            points = new DoublePoint[3];
            for (int i = 0; i < 3; ++i) {
                points[i] = new DoublePoint(0, 0);
            }
        }
    }

    public CurveTo(int index, CommandBase data) {
        super(index, data);
        ensurePoints();
    }

    public CurveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        super(-1, null);
        ensurePoints();
        this.points[0] = new DoublePoint(x1, y1);
        this.points[1] = new DoublePoint(x2, y2);
        this.points[2] = new DoublePoint(x3, y3);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Each point adds 'x y ', and then ' c' is appended. Points (1,2), (3,4) and (5,6)
        // therefore give the six numbers, as formatNumber prints them, with two spaces before c.
        StringBuilder builder = new StringBuilder();
        for (DoublePoint point : this.points) {
            builder.append(StringHelper.format("{0} {1} ", new Object[]{formatNumber(point.getX()), formatNumber(point.getY())}));
        }
        return StringHelper.concat(new String[]{builder.toString(), " c"});
    }

    @Override
    public void readOperands(CommandBase operands) {
        ensurePoints();
        // Operands pair up as (0,1), (2,3) and (4,5) for points 0, 1 and 2. With fewer than six
        // operands the earlier points stay.
        if (operands.getParameterCount() >= 6) {
            for (int i = 0; i < 3; ++i) {
                this.points[i] = new DoublePoint(operands.getParameter(i * 2).getReal(), operands.getParameter(i * 2 + 1).getReal());
            }
        }
    }

    @Override
    public CommandBase createOperands() {
        return new CurveOperands(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY());
    }
}
