/*
 * Provides standard normal distribution functions, all static and without state. quantile inverts
 * the cumulative distribution with piecewise rational approximations, and scaledQuantile shifts
 * and scales its result. cumulativeOrDensity standardizes x and then returns either the cumulative
 * value or the density. The cumulative value is 0.5 plus gaussianIntegral, which picks a
 * polynomial expansion by the integer part of |x| and mirrors the sign for negative input.
 */
package com.belvovio.viewer.internal.shapes;

class NormalDistribution {
    /**
     * Calculates normal distribution quantile (inverse cumulative distribution function) for the given probability
     * {@code p}.
     *
     * @param p probability.
     * @return The quantile (inverse cumulative distribution).
     */
    public static double quantile(double p) {
        // q centers p on the median, so p = 0.5 gives q = 0 and a quantile of 0.
        double q = p - 0.5;
        double r;
        double value;

        // Coefficients in rational approximations.
        final double a0 = 3.3871328727963665;
        final double a1 = 133.14166789178438;
        final double a2 = 1971.5909503065513;
        final double a3 = 13731.69376550946;
        final double a4 = 45921.95393154987;
        final double a5 = 67265.7709270087;
        final double a6 = 33430.57558358813;
        final double a7 = 2509.0809287301227;
        final double b1 = 42.31333070160091;
        final double b2 = 687.1870074920579;
        final double b3 = 5394.196021424751;
        final double b4 = 21213.794301586597;
        final double b5 = 39307.89580009271;
        final double b6 = 28729.085735721943;
        final double b7 = 5226.495278852854;
        final double c0 = 1.4234371107496835;
        final double c1 = 4.630337846156546;
        final double c2 = 5.769497221460691;
        final double c3 = 3.6478483247632045;
        final double c4 = 1.2704582524523684;
        final double c5 = 0.2417807251774506;
        final double c6 = 0.022723844989269184;
        final double c7 = 7.745450142783414e-4;
        final double d1 = 2.053191626637759;
        final double d2 = 1.6763848301838038;
        final double d3 = 0.6897673349851;
        final double d4 = 0.14810397642748008;
        final double d5 = 0.015198666563616457;
        final double d6 = 5.475938084995345e-4;
        final double d7 = 1.0507500716444169e-9;
        final double e0 = 6.657904643501103;
        final double e1 = 5.463784911164114;
        final double e2 = 1.7848265399172913;
        final double e3 = 0.29656057182850487;
        final double e4 = 0.026532189526576124;
        final double e5 = 0.0012426609473880784;
        final double e6 = 2.7115555687434876e-5;
        final double e7 = 2.0103343992922881e-7;
        final double f1 = 0.599832206555888;
        final double f2 = 0.1369298809227358;
        final double f3 = 0.014875361290850615;
        final double f4 = 7.868691311456133e-4;
        final double f5 = 1.8463183175100548e-5;
        final double f6 = 1.421511758316446e-7;
        final double f7 = 2.0442631033899397e-15;

        // The central region |q| ≤ 0.425 covers p from 0.075 to 0.925. It uses a rational function
        // of r = 0.180625 - q², and since 0.180625 = 0.425², r stays non-negative here.
        if (Math.abs(q) <= .425) {
            r = .180625 - q * q;
            value = q * (((((((a7 * r + a6) * r + a5) * r + a4) * r + a3) * r + a2) * r + a1) * r + a0)
                    / (((((((b7 * r + b6) * r + b5) * r + b4) * r + b3) * r + b2) * r + b1) * r + 1);
        } else {
            // In the tails, r becomes the smaller tail probability, min(p, 1-p), before taking
            // sqrt(-ln r). p should lie strictly between 0 and 1; outside [0, 1] the log argument
            // is negative and Math.log yields NaN.
            if (q > 0) {
                r = 1 - p;
            } else {
                r = p;
            }
            r = Math.sqrt(-Math.log(r));
            // r ≤ 5 means -ln(tail) ≤ 25, so tail probabilities down to about e^-25 use the c/d
            // coefficients and smaller ones use e/f. Each branch first shifts r by 1.6 or 5.
            if (r <= 5.) {
                r += -1.6;
                value = (((((((c7 * r + c6) * r + c5) * r + c4) * r + c3) * r + c2) * r + c1) * r + c0)
                        / (((((((d7 * r + d6) * r + d5) * r + d4) * r + d3) * r + d2) * r + d1) * r + 1);
            } else {
                r += -5.;
                value = (((((((e7 * r + e6) * r + e5) * r + e4) * r + e3) * r + e2) * r + e1) * r + e0)
                        / (((((((f7 * r + f6) * r + f5) * r + f4) * r + f3) * r + f2) * r + f1) * r + 1);
            }
            // The tail value is computed as a magnitude, so it is negated for the lower tail.
            if (q < 0.0) {
                value = -value;
            }
        }

        return value;
    }

    /**
     * Calculates normal distribution quantile (inverse cumulative distribution function) for given values of:
     * mean, standard deviation and probability {@code p}.
     *
     * @param p    probability.
     * @param mean mean value.
     * @param sd   standard deviation.
     * @return scaled quantile (inverse cumulative distribution).
     */
    public static double scaledQuantile(double p, double mean, double sd) {
        double quantile = quantile(p);
        // For example, p = 0.5, mean 10 and sd 2 give 0 * 2 + 10 = 10.
        double scaled = quantile * sd + mean;
        return scaled;
    }

    public static double cumulativeOrDensity(double x, double mean, double sd, boolean cumulative) {
        if (cumulative) {
            // z is the standardized value; sd must be non-zero, or z becomes infinite or NaN.
            double z = (x - mean) / sd;
            return cumulative(z);
        }
        double z = (x - mean) / sd;
        // The standard density is divided by sd for the change of variable, so at x = mean the
        // result is density(0) / sd.
        return density(z) / sd;
    }

    public static double cumulative(double x) {
        // gaussianIntegral returns the signed area from 0 to x, so x = 0 gives 0 + 0.5 = 0.5.
        return 0.5 + gaussianIntegral(x);
    }

    private static double density(double x) {
        double px = 0.3989422804014327 * Math.exp(-(x * x) / 2.0);
        return px;
    }

    private static double gaussianIntegral(double x) {
        final int MAX_CHEBYSHEV_POLYNOM_DEGREE = 23;
        final int MIN_CHEBYSHEV_POLYNOM_DEGREE = 11;
        final int MAX_ASYMPTOTIC_SERIES_TERMS_COUNT = 4;
        final int MAX_SERIES_TERMS_COUNT = 20;

        final double[] CHEBYSHEV_POLYNOMS_AT_ZERO =
                {
                        0.3989422804014327, -0.06649038006690546, 0.00997355701003582,
                        -0.00118732821548045, 0.00011543468761616, -0.0000094446562595,
                        0.00000066596935163, -0.0000000412266741500000,
                        0.00000000227352982000, 0.00000000011301172000,
                        0.00000000000511243000, -0.0000000000002121800
                };

        double[] CHEBYSHEV_POLYNOMS_AT_ONE =
                {
                        0.4772498680518208, 0.05399096651318805, -0.05399096651318805,
                        0.02699548325659403, -0.00449924720943234, -0.00224962360471617,
                        0.00134977416282970, -0.00011783742691370, -0.00011515930357476,
                        0.00003704737285544, 0.00000282690796889, -0.00000354513195524,
                        0.00000037669563126, 0.00000019202407921, -0.00000005226908590,
                        -0.00000000491799345, 0.00000000366377919, -0.00000000015981997,
                        -0.00000000017381238, 0.00000000002624031, 0.00000000000560919,
                        -0.00000000000172127, -0.00000000000008634, 0.00000000000007894
                };

        double[] CHEBYSHEV_POLYNOMS_AT_THREE =
                {
                        0.4999683287581669, 0.00013383022576489, -0.00026766045152977,
                        0.00033457556441221, -0.00028996548915725, 0.00018178605666397,
                        -0.00008252863922168, 0.00002551802519049, -0.00000391665839292,
                        -0.00000074018205222, 0.00000064422023359, -0.00000017370155340,
                        0.00000000909595465, 0.00000000944943118, -0.00000000329957075,
                        0.00000000029492075, 0.00000000011874477, -0.00000000004420396,
                        0.00000000000361422, 0.00000000000143638, -0.00000000000045848
                };

        double[] COEFFICIENTS_FOR_SERIES = {-1, 1, -3, 15, -105};

        double absX = Math.abs(x);
        // n is the floor of |x|, raised by one only when |x| lies within tolerance just below the
        // next integer. This makes the branches cover |x| < 1, then [1, 3), then [3, 5), then all
        // larger values.
        short n = (short) nearestInteger(absX);
        double value;

        if (n == 0) {
            double z = absX * absX;
            // Odd expansion: a polynomial in x² times |x|, with degree 11 using all 12
            // coefficients, which gives 0 at x = 0.
            value = evaluatePolynomial(CHEBYSHEV_POLYNOMS_AT_ZERO, MIN_CHEBYSHEV_POLYNOM_DEGREE, z) * absX;
        } else if (n >= 1 && n <= 2) {
            double t = absX - 2.0;

            // Expansion around 2 in t = |x| - 2, with degree 23 using all 24 coefficients.
            value = evaluatePolynomial(CHEBYSHEV_POLYNOMS_AT_ONE, MAX_CHEBYSHEV_POLYNOM_DEGREE, t);
        } else if (n >= 3 && n <= 4) {
            double t = absX - 4.0;
            // Expansion around 4 in t = |x| - 4, with degree 20 using all 21 coefficients.
            value = evaluatePolynomial(CHEBYSHEV_POLYNOMS_AT_THREE, MAX_SERIES_TERMS_COUNT, t);
        } else {
            double z = 1.0 / (absX * absX);
            // Asymptotic tail: 0.5 + density(|x|) * (-1 + z - 3z² + 15z³ - 105z⁴) / |x| with z =
            // 1/x². At |x| = 5 the series is about -0.964, giving roughly 0.4999997.
            value = 0.5 + (density(absX)
                           * evaluatePolynomial(COEFFICIENTS_FOR_SERIES, MAX_ASYMPTOTIC_SERIES_TERMS_COUNT, z)) / absX;
        }

        // The integral is an odd function of x, so negative input takes the mirrored value.
        if (x < 0) {
            value = (-value);
        }

        return value;
    }

    private static double nearestInteger(double x) {
        double clip = Math.floor(x);
        // The floor is raised only when x is nearly one above it, that is, just under the next
        // integer, and not itself nearly equal to the floor.
        if (nearlyEqual(x - 1, clip) && !nearlyEqual(x, clip)) {
            clip += 1;
        }
        return clip;
    }

    /**
     * Returns true if doubles are equal within 15 digits.
     * This doesn't work for very small numbers...
     */
    private static boolean nearlyEqual(double a, double b) {
        // The tolerance is relative to |a|, so when a is 0 only an exact match counts.
        if (a == b) {
            return true;
        }
        double maxMistake = 3.552713678800501e-15; // 15 digits
        double diff = a - b;
        return (diff < 0 ? -diff : diff)
                < maxMistake * (a < 0 ? -a : a);
    }

    private static double evaluatePolynomial(double[] polynomialCoefficients, int degree, double x) {
        // Horner's rule from the highest coefficient down: coefficients are in ascending power
        // order, and degree must be less than the array length.
        double result = polynomialCoefficients[degree];
        for (int i = degree - 1; i >= 0; i--) {
            result = polynomialCoefficients[i] + (result * x);
        }
        return result;
    }
}
