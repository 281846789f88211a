/*
 * Pairs an X and a Y expression as one point; both are always present because the setters replace
 * null with zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

public class PointValue {
    private ExpressionValue xValue;
    private ExpressionValue yValue;

    /**
     * Each text becomes an expression; null or blank text becomes an empty expression.
     */
    public PointValue(String xExpr, String yExpr) {
        this.setXValue(new ExpressionValue(xExpr));
        this.setYValue(new ExpressionValue(yExpr));
    }

    public PointValue(double x, double y) {
        this.setXValue(new ExpressionValue(x));
        this.setYValue(new ExpressionValue(y));
    }

    /**
     * The default point is the origin, which the Bezier constructors use for null entries.
     */
    public PointValue() {
        this.setXValue(new ExpressionValue(0.0));
        this.setYValue(new ExpressionValue(0.0));
    }

    public ExpressionValue getXValue() {
        return xValue;
    }

    public void setXValue(ExpressionValue value) {
        // Null becomes a zero expression, so getXValue never returns null; the Y setter below does
        // the same.
        xValue = value != null ? value : new ExpressionValue(0.0);
    }

    public ExpressionValue getYValue() {
        return yValue;
    }

    public void setYValue(ExpressionValue value) {
        yValue = value != null ? value : new ExpressionValue(0.0);
    }

}
