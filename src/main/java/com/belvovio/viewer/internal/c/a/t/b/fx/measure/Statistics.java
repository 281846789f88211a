package com.belvovio.viewer.internal.c.a.t.b.fx.measure;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

import java.util.LinkedList;
import java.util.List;

public class Statistics {

    /*
     * Computes the average of the given values
     */
    public static double mean(List<Double> values){

        // A null or empty list gives 0 instead of dividing by zero.
        if (values == null || values.size() == 0) {
            return 0;
        }

        double sum = 0;
        for (double value : values) {
            sum += value;
        }

        return sum / values.size();
    }

    /*
     * Computes the mean and the standard deviation of the given values
     */
    public static void computeMeanAndDeviation(List<Double> values, double[] mean, double[] deviation){
        // Both outputs are set to 0 for a null or empty list.
        if (values == null || values.size() == 0) {
            mean[0] = 0;
            deviation[0] = 0;
            return;
        }

        List<Double> squares = new LinkedList<Double>();
        for (double value : values) {
            squares.add(value * value);
        }

        mean[0] = mean(values);

        // -- sample correction factor n / (n - 1)
        double n = ((values.size() - 1) != 0)
                ? ((double) values.size() / (values.size() - 1))
                : Double.MAX_VALUE;

        // Variance is the mean of squares minus the square of the mean, scaled by n/(n-1).
        // Example: for 1 and 3 the mean is 2 and the mean of squares is 5, so 5 - 4 = 1, times 2
        // gives 2, and the deviation is about 1.414. A single finite value gives 0 times
        // Double.MAX_VALUE, so its deviation is 0.
        double sum = (mean(squares) - mean[0] * mean[0]);
        deviation[0] = MathHelper.sqrt(Math.max(0.0, (sum) * n));
    }

    /*
     * Computes the coefficient of variation of the given values
     */
    public static double coefficientOfVariation(List<Double> values, double[] mean, double[] deviation){
        computeMeanAndDeviation(values, mean, deviation);

        // A zero mean yields 1 rather than dividing by zero. For example, mean 2 with deviation
        // 1.414 gives about 0.707.
        return mean[0] == 0 ? 1 : deviation[0] / mean[0];
    }
}
