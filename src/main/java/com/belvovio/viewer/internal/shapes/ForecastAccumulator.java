/*
 * Accumulates least-squares sums over (value, curve) pairs fed through createPoint or
 * createIndexedPoint. createStartPoint then fits value as a straight line in curve and returns a
 * prediction, the intercept or the slope, depending on the function id. The sums are mutable state
 * shared by these methods, so every point must be added before createStartPoint is called.
 */
package com.belvovio.viewer.internal.shapes;

class ForecastAccumulator extends PointFactory {
    private final int function;
    private final FormulaEvaluator context;
    private final Expression values;
    private double sumY = 0.0D;
    private double sumX = 0.0D;
    private double sumXY = 0.0D;
    private double sumXX = 0.0D;
    private int count = 0;

    ForecastAccumulator(int function, FormulaEvaluator context, Expression values) {
        this.function = function;
        this.context = context;
        this.values = values;
    }

    @Override
    public Expression createPoint(double value, double curve) {
        ++this.count;
        this.sumX += value;
        this.sumY += curve;
        this.sumXY += value * curve;
        this.sumXX += curve * curve;
        return null;
    }

    @Override
    public Expression createIndexedPoint(double value, double curve, int index) {
        // Adds the pair as if it were repeated index times; index 3 yields the same sums as three
        // identical createPoint calls.
        this.count += index;
        double x = value * index;
        this.sumX += x;
        this.sumXY += x * curve;
        double y = curve * index;
        this.sumY += y;
        this.sumXX += y * curve;
        return null;
    }

    @Override
    public Expression createStartPoint() {
        // d is the count times the sum of squared curve values, minus the squared curve sum. It is
        // zero when no points were added or all curve values are equal. Example: pairs (2,1) and
        // (4,2) give d = 2*5 - 9 = 1, b = (2*10 - 3*6)/1 = 2, and a = 6/2 - 2*3/2 = 0.
        double d = this.sumXX * (double)this.count - this.sumY * this.sumY;
        if (d == 0.0D) {
            return ErrorValue.DIV0;
        } else {
            double b = (this.sumXY * (double)this.count - this.sumY * this.sumX) / d;
            switch (this.function) {
                case 309:
                case 556:
                    double a = this.sumX / (double)this.count - b * this.sumY / (double)this.count;
                    double m = b;
                    double[] x = new double[1];
                    // Reads the single number at which to predict from values; any error from that
                    // read is returned in place of a result.
                    ErrorValue v = ValueFactory.collectNumbers(new Expression[]{this.values}, this.context, 0, x, 7);
                    if (v != null) {
                        return v;
                    }

                    return ValueFactory.fromDouble(a + m * x[0]);
                case 311:
                    return ValueFactory.fromDouble(this.sumX / (double)this.count - b * this.sumY / (double)this.count);
                case 315:
                    return ValueFactory.fromDouble(b);
                default:
                    throw new FormatException2(7, "Invalid function in FORECAST algorithm.");
            }
        }
    }

    @Override
    public Expression createEndPoint() {
        return ErrorValue.DIV0;
    }
}
