package com.belvovio.viewer.internal.core.render.ps.engine.outline;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class RowAccumulator {
    private double[][] firstRows;
    private double[][] secondRows;
    private int column;
    private boolean active = false;
    private int firstRemaining;
    private int secondRemaining;

    public final double[][] getSecondRows() {
        return secondRows;
    }

    public final double[][] getFirstRows() {
        return firstRows;
    }

    public final void reset() {
        active = false;
    }

    public final void addValue(double b) {
        double input = b;

        if (firstRows == null) {
            firstRemaining = TypeHelper.toInt(b);
            firstRows = new double[firstRemaining][];
        } else if (firstRemaining > 0) {
            firstRows[firstRows.length - firstRemaining][column] = MathOps.abs(input);
            if (b < 0) {
                firstRemaining--;
                column = 0;
            }
        } else if (secondRows == null) {
            secondRemaining = TypeHelper.toInt(b);
            secondRows = new double[secondRemaining][];
        } else if (secondRemaining > 0) {
            secondRows[secondRows.length - secondRemaining][column] = MathOps.abs(input);
            if (b < 0) {
                secondRemaining--;
                column = 0;
            }
        }
    }
}
