/*
 * Computes an aggregate result from a count and a list of Double values, chosen by a numeric id.
 * The list items must be Double or the casts fail.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ResultFactory {

    static Expression create(int id, int count, ArrayList values, boolean naAsEmpty) {

        // With no counted items and naAsEmpty false, every id yields EmptyValue, even before the
        // id is checked.
        if (count == 0 && !naAsEmpty) {
            return EmptyValue.INSTANCE;
        }
        switch (id) {
            case 0: {
                return new NumberValue(sum(values));
            }
            case 1: {
                // Id 1 returns the count argument, while id 6 returns the list size; the two can
                // differ.
                return ValueFactory.fromInt(count);
            }
            case 2: {
                // naAsEmpty is passed as naAsErr, so an empty list gives NA when it is true and
                // zero otherwise.
                return mean(values, naAsEmpty);
            }
            case 3: {
                return max(values);
            }
            case 4: {
                return min(values);
            }
            case 5: {
                return product(values);
            }
            case 6: {
                return ValueFactory.fromInt(values.size());
            }
            case 7: {
                return sampleStdDev(values);
            }
            case 8: {
                return populationStdDev(values);
            }
            case 9: {
                return sampleVariance(values);
            }
            case 10: {
                return populationVariance(values);
            }
            default: {
                return EmptyValue.INSTANCE;
            }
        }
    }

    private static double sum(ArrayList values) {
        double r = 0.0;
        for (int i = 0; i < values.size(); i++) {
            r += (Double) values.get(i);
        }

        return r;
    }

    private static Expression max(ArrayList values) {
        if (values.size() == 0) {
            // An empty list yields zero rather than an error, as for min and product.
            return NumberValue.ZERO;
        }
        double r = (Double) values.get(0);
        for (int i = 1; i < values.size(); i++) {
            if ((Double) values.get(i) > r) {
                r = (Double) values.get(i);
            }
        }

        return new NumberValue(r);
    }

    private static Expression min(ArrayList values) {
        if (values.size() == 0) {
            return NumberValue.ZERO;
        }
        double r = (Double) values.get(0);
        for (int i = 1; i < values.size(); i++) {
            if ((Double) values.get(i) < r) {
                r = (Double) values.get(i);
            }
        }

        return new NumberValue(r);
    }

    private static Expression product(ArrayList values) {
        if (values.size() == 0) {
            return NumberValue.ZERO;
        }
        double r = 1.0;
        for (int i = 0; i < values.size(); i++) {
            r *= (Double) values.get(i);
        }

        return new NumberValue(r);
    }

    private static Expression populationStdDev(ArrayList values) {
        double s = 0.0, a2 = 0.0;
        int n;
        if (values.size() < 1) {
            return ErrorValue.DIV0;
        }
        n = values.size();
        for (int i = 0; i < values.size(); i++) {
            double a = (Double) values.get(i);
            s += a;
            a2 += a * a;
        }

        // Uses the one-pass form (n·Σa² − (Σa)²)/n², so for 1, 2, 3 it takes the square root of
        // (3·14 − 36)/9 = 0.667.
        return new NumberValue(Math.sqrt((n * a2 - s * s) / (n * n)));
    }

    private static Expression populationVariance(ArrayList values) {
        double s = 0.0, a2 = 0.0;
        int n;
        if (values.size() < 1) {
            return ErrorValue.DIV0;
        }
        n = values.size();
        for (int i = 0; i < values.size(); i++) {
            double a = (Double) values.get(i);
            s += a;
            a2 += a * a;
        }

        return new NumberValue((n * a2 - s * s) / (n * n));
    }

    private static Expression sampleVariance(ArrayList values) {
        double s = 0.0, a2 = 0.0, n;
        // At least two values are required because the divisor is n(n − 1); for 1, 2, 3 the result
        // is (42 − 36)/6 = 1.
        if (values.size() < 2) {
            return ErrorValue.DIV0;
        }
        n = values.size();
        for (int i = 0; i < values.size(); i++) {
            double a = (Double) values.get(i);
            s += a;
            a2 += a * a;
        }

        return new NumberValue((n * a2 - s * s) / (n * (n - 1)));
    }

    private static Expression mean(ArrayList values, boolean naAsErr) {
        if (values.size() == 0) {
            if (naAsErr) {
                return ErrorValue.NA;
            } else {
                return NumberValue.ZERO;
            }
        }
        double r = 0.0;
        for (int i = 0; i < values.size(); i++) {
            r += (Double) values.get(i);
        }

        // Divides by the list size, not by the count argument.
        return new NumberValue(r / values.size());
    }

    private static Expression sampleStdDev(ArrayList values) {
        double s = 0.0, a2 = 0.0, n;
        if (values.size() < 2) {
            return ErrorValue.DIV0;
        }

        n = values.size();
        for (int i = 0; i < values.size(); i++) {
            double a = (Double) values.get(i);
            s += a;
            a2 += a * a;
        }

        return new NumberValue(Math.sqrt((n * a2 - s * s) / (n * (n - 1))));
    }
}
