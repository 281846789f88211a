/*
 * Holds scaling parameters for sampling. Only count has a setter; factor, index, origin, cols and
 * rows are private and never assigned in this class, so their getters return Java's default of
 * zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ScaleParams {
    private double factor;
    private int index;
    private int count;
    private int origin;
    private int cols;
    private int rows;

    public final int getCols() {
        return this.cols;
    }

    public final double getFactor() {
        return this.factor;
    }

    public final int getRows() {
        return this.rows;
    }

    public final int getOrigin() {
        return this.origin;
    }

    public final int getScaledLength() {
        // Multiplies cols by factor as a double, boxes it and converts it with TypeHelper.toInt
        // using code 14; cols 10 and factor 1.5 give 15.0 before conversion.
        return TypeHelper.toInt(Double.valueOf(this.getCols() * this.getFactor()), 14);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getIndex() {
        return this.index;
    }
}
