/*
 * Mean, sample standard deviation and coefficient of variation of a list of doubles, with results
 * passed back through single-element arrays.
 */
package com.belvovio.viewer.internal.c.a.n.internal.textmetrics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

import java.util.LinkedList;
import java.util.List;

public class DoubleStatistics {
    public static double mean(List<Double> data){
        if (data == null || data.size() == 0){
            return 0;
        }

        double accumulator = 0.0;

        for (double x : data) {
            accumulator += x;
        }

        return accumulator / data.size();
    }

    public static void meanAndStdDev(List<Double> data, double[] mean, double[] stdDev){
        if (data == null || data.size() == 0)
        {
            mean[0] = 0;
            stdDev[0] = 0;
        } else{
            List<Double> sd = new LinkedList<Double>();
            for (double q: data) {
                sd.add(q * q);
            }
            mean[0] = DoubleStatistics.mean(data);
            // Variance is the mean of squares minus the squared mean, scaled by n/(n-1) and
            // clamped at zero; for [2, 4] that is (10 - 9) * 2 = 2, so stdDev is about 1.414.
            double bias = (data.size() - 1 != 0) ? ((double) data.size() / (data.size() - 1)) : Double.MAX_VALUE;
            stdDev[0] = MathUtils.sqrt(Math.max(0.0, (DoubleStatistics.mean(sd) - mean[0] * mean[0]) * bias));
        }
    }

    public static double coefficientOfVariation(List<Double> data, double[] mean, double[] stdDev){
        meanAndStdDev(data, mean, stdDev);
        // A zero mean yields 1; for [2, 4] the result is about 1.414 / 3, roughly 0.471.
        return (mean[0] == 0.0) ?  1 : stdDev[0] / mean[0];
    }
}
