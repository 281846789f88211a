/*
 * Evaluates a one-argument function, chosen from a fixed set of seven names, on a measured
 * argument. measure first measures the argument with the same scaler, then dispatches on the
 * name's position in knownFunctions. The constructor accepts any name, so an unknown one fails
 * only when measured, with NotSupportedException2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class TrigFunctionNode implements Measurer {
    public final String functionName;
    public final Measurer argument;
    /**
     * The positions in this list are the case labels in both switches, so reordering the names
     * changes which function each one maps to.
     */
    private static final StringIndexMap knownFunctions = new StringIndexMap("sin", "cos", "tan", "asin", "acos", "atan", "ln");

    public TrigFunctionNode(String functionName, Measurer argument) {
        this.functionName = functionName;
        this.argument = argument;
    }

    @Override
    public final float measure(SlideScaler scaler) {
        float value = this.argument.measure(scaler);
        switch (knownFunctions.indexOf(this.functionName)) {
            case 0:
                return (float) MathUtils.sin(value);
            case 1:
                return (float) MathUtils.cos(value);
            case 2:
                return (float) MathUtils.tan(value);
            case 3:
                return (float) MathUtils.asin(value);
            case 4:
                return (float) MathUtils.acos(value);
            case 5:
                return (float) MathUtils.atan(value);
            case 6:
                return (float) MathUtils.log(value);
            default:
                throw new NotSupportedException2();
        }
    }

    /**
     * Lets callers reject a name before building a node, since measure throws for anything outside
     * positions 0 to 6.
     */
    public static boolean isKnownFunction(String name) {
        switch (knownFunctions.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }
}
