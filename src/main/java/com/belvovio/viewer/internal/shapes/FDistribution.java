/*
 * Static helpers for the F distribution: a density, a tail probability built on
 * BetaFunctions.incompleteBeta, and a quantile found by handing df1, df2 and the probability to a
 * ShredFill root solver started from a chosen guess.
 */
package com.belvovio.viewer.internal.shapes;

abstract class FDistribution {

    public static double densityF(double x, double df1, double df2) {
        if (x <= 0)
            return 0.0;

        double value = Math.sqrt(Math.pow(df1 * x, df1) * Math.pow(df2, df2) / Math.pow((df1 * x) + df2, df1 + df2));
        return value / x / BetaFunctions.beta(df1 / 2.0, df2 / 2.0);
    }

    public static double cumulativeF(double x, double df1, double df2) {
        // Negative x, and degrees of freedom below 1 or at least 1e10, all yield 0.0, as does any
        // exception from the beta routine.
        if ((x < 0.0) || (df1 < 1.0) || (df2 < 1.0) || (df1 >= 10000000000.0) || (df2 >= 10000000000.0))
            return 0.0;

        if (x == 0.0)
            return 1.0;

        try {
            // The ratio shrinks toward 0 as x grows; for example df1 = 2, df2 = 4, x = 2 gives 4 /
            // (4 + 4) = 0.5.
            double value = (double) df2 / ((double) df2 + (double) df1 * x);
            return BetaFunctions.incompleteBeta(value, (double) df2 / 2.0, (double) df1 / 2.0);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    public static double quantileF(double probability, double df1, double df2, boolean[] converged) {
        // The caller must pass an array with at least one slot. The flag starts true, so the
        // out-of-range NaN return leaves it true, while both endpoint returns and a found root set
        // it false.
        converged[0] = true;

        if ((probability < 0.0) || (probability > 1.0) || (df1 < 1.0) || (df2 < 1.0) ||
                (df1 >= 10000000000.0) || (df2 >= 10000000000.0))
            return Double.NaN;

        if (probability == 0.0) {
            converged[0] = false;
            return 1000000000.0;
        }

        if (probability == 1.0) {
            converged[0] = false;
            return 0.0;
        }

        try {
            double init = 1.0;
            // very small probabilities start the search from a larger initial value
            if (probability < 0.00001)
                init = 2000.0;

            ShredFill solver = new ShredFill(df1, df2, probability);
            // The solver gets at most 100 iterations with tolerance 1e-10; if it reports failure,
            // the result is NaN.
            if (!solver.solve(init, 100, 1e-10))
                return Double.NaN;

            converged[0] = false;
            return solver.getRoot();
        } catch (Exception ex) {
            return 0.0;
        }
    }
}
