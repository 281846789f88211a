/*
 * Defines a one-unknown equation in y, passes its value and derivative to the inherited iterate
 * routine, and returns the y found as a NumberValue. The equation is principal·(1+y)^rate plus a
 * payment term scaled by (1+y·growth) plus residual. The static solve method fills the fields
 * before iterating, so each call uses its own solver instance.
 */
package com.belvovio.viewer.internal.shapes;

class GrowthSolver extends IterativeSolver {
    private double rate;
    private double payment;
    private double principal;
    private double residual;
    private double growth;

    @Override
    public double derivative(double y) {
        // Derivative of value() with respect to y.
        double df = Math.pow(1.0 + y, rate - 1.0);
        final double a = payment / (y * y);
        final double b = rate * principal;
        final double c = rate * payment * (growth + 1.0 / y);
        final double d = payment / y;
        // (1+y)^rate equals (1+y)·df, so the -a·(1+y)^rate term from the quotient rule splits into
        // -a·df - d·df, which leaves a as the only term outside df.
        return (b + c - d - a) * df + a;
    }

    @Override
    protected boolean isValidStart(double y, double fy) {
        return false;
    }

    @Override
    protected boolean isValidEnd(double y, double fy) {
        return true;
    }

    @Override
    public double value(double y) {
        return principal * Math.pow(1.0 + y, rate) +
                payment * (1.0 + y * growth) * (Math.pow(1.0 + y, rate) - 1.0) / y +
                residual;
    }

    /**
     * The parameters map n→rate, p→payment, y→principal, t→residual and g→growth, and r is the
     * starting guess handed to iterate.
     */
    static Expression solve(final double n, final double p, final double y,
                            final double t, final double g, final double r) {
        final GrowthSolver solver = new GrowthSolver();
        solver.rate = n;
        solver.payment = p;
        solver.principal = y;
        solver.residual = t;
        solver.growth = g;
        // Uses a tolerance of 1e-07 and at most 20 steps; a false result yields ErrorCodes.NUM
        // instead of a number.
        return solver.iterate(r, 1e-07, 20) ?
                new NumberValue(solver.result) : ErrorCodes.NUM;
    }

}
