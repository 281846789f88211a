/*
 * A one-argument math function that rounds through NumberRounder. Only the first array element is
 * read.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.NumberRounder;

class RoundFunction implements MathFunction {

    public RoundFunction() {
    }

    @Override
    public double evaluate(double[] arg, int argCount) {
        // Values at or beyond the double range are returned unrounded.
        if (arg[0] >= Double.MAX_VALUE || arg[0] <= -Double.MAX_VALUE) {
            return arg[0];
        }
        // NaN fails both comparisons above, so it reaches NumberRounder along with every finite
        // value below the limits.
        return NumberRounder.round(arg[0]);
    }

    @Override
    public boolean isUnary(int argCount) {
        // True only when exactly one argument is supplied. Zero or two arguments give false.
        return argCount == 1;
    }

    @Override
    public String toString() {
        return "round(x)";
    }

}
