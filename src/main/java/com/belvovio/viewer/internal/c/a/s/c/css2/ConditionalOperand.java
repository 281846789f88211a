package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Polynomial utilities. A polynomial is stored as its coefficients, lowest power first.
 */
public class ConditionalOperand {
    /**
     * Evaluates a polynomial with coefficients stored in <c>p[0]</c>,
     * <c>p[1]</c>, etc.
     *
     * @param p The p.
     * @param x The x.
     * @return The value of the polynomial at x.
     */
    public static double evaluate(double[] p, double x) {
        double y;
        double xi = 1;

        y = 0;
        // xi carries x^k for the current term and is advanced after each term. For example, p =
        // {1, 2, 3} at x = 2 gives 1 + 4 + 12 = 17. An empty p yields 0.
        for (int k = 0; k < p.length; xi *= x, k++) {
            y += p[k] * xi;
        }
        return y;
    }

    /**
     * Returns index of highest non-zero coefficient +1.
     *
     * @param p The p.
     * @return The <see cref="T:System.Int32"/>.
     */
    public static int degree(double[] p) {
        int k;
        for (k = p.length - 1; k >= 0; k--) {
            if (MathUtils.absDouble(p[k]) > 0) {
                break;
            }
        }
        // The result is the count of coefficients up to the last non-zero one, so {1, 2, 0} gives
        // 2 and an all-zero or empty array gives 0.
        return k + 1;
    }

    /**
     * Returns p without its trailing zero coefficients, or p itself when it has none.
     *
     * @param p The p.
     * @return The <see cref="T:System.Double[]"/>.
     */
    public static double[] trimmed(double[] p) {
        int k = degree(p);
        if (k == p.length) {
            // The caller's own array is returned here, so the result must not be modified unless
            // the input may change too.
            return p;
        }
        double[] ret = new double[k];
        for (int i = 0; i < k; i++) {
            ret[i] = p[i];
        }
        return ret;
    }

    /**
     * Same as {@link #trimmed(double[])}, except this version returns a clone of p when it has no trailing zero coefficients.
     *
     * @param p The p.
     * @return The <see cref="T:System.Double[]"/>.
     */
    public static double[] trimmedCopy(double[] p) {
        int k = degree(p);
        if (k == p.length) {
            return (double[]) p.clone();
        }
        double[] ret = new double[k];
        for (int i = 0; i < k; i++) {
            ret[i] = p[i];
        }
        return ret;
    }

    /**
     * Calculates the derivative of a polynomial.
     *
     * @param p The p.
     * @return The <see cref="T:System.Double[]"/>.
     */
    public static double[] derivative(double[] p) {
        int k = degree(p);
        // p needs at least one non-zero coefficient, otherwise the length would be -1. For
        // example, {5, 3, 2} becomes {3, 4}.
        double[] ret = new double[k - 1];
        for (int i = 1; i < k; i++) {
            ret[i - 1] = p[i] * i;
        }
        return ret;
    }

    /**
     * Divides numerator p by denominator d. Returns the quotient terms and stores the remainder in <c>rem[0]</c>.
     *
     * @param p   The p.
     * @param d   The d.
     * @param rem The rem.
     * @return The <see cref="T:System.Double[]"/>.
     */
    public static double[] divide(double[] p, double[] d, double[][] rem) {
        double[] n;
        double[] dd;
        int dg;
        int ng;
        int k;
        int i;
        int qg;
        double[] q;
        int j;
        // The numerator is reduced in place, so it needs its own copy. The divisor is only read,
        // so trimmed is enough.
        n = trimmedCopy(p);
        dd = trimmed(d);
        dg = dd.length;
        ng = n.length;
        // qg is the quotient length. A quadratic (3 coefficients) divided by a linear term (2
        // coefficients) gives 2.
        qg = ng - dg + 1;
        if (qg <= 0) {
            rem[0] = n;
            return new double[0];
        }
        q = new double[qg];
        for (j = qg - 1; j >= 0; j--) {
            // Each step cancels the current top term of n using the divisor's leading coefficient,
            // so d must have a non-zero coefficient.
            q[j] = n[j + dg - 1] / dd[dg - 1];
            for (i = 0; i < dg; i++) {
                n[j + i] -= dd[i] * q[j];
            }
            // The top term is forced to exactly zero so rounding residue cannot keep it alive when
            // the remainder is trimmed.
            n[j + dg - 1] = 0;
        }
        rem[0] = trimmed(n);
        return q;
    }

    /**
     * Generates an array of polynomials representing the Sturm sequence for this polynomial.
     *
     * @param p The p.
     * @return The array of polynomials of the Sturm chain.
     */
    public static double[][] sturmSequence(double[] p) {
        int k;
        double[][] seq;
        k = degree(p);
        // Trailing zeros are dropped into a fresh array, so the caller's p is never modified.
        if (k < p.length) {
            double[] t = p;
            p = new double[k];
            for (int i = 0; i < k; i++) {
                p[i] = t[i];
            }
        }
        // The chain can hold at most k polynomials.
        seq = new double[k][];
        seq[0] = p;
        if (k > 1) {
            // Only a polynomial of at least first degree has a non-empty derivative.
            seq[1] = derivative(p);
        }
        for (k = 1; k < seq.length - 1; k++) {
            // The chain ends once a constant or empty remainder is reached.
            if (seq[k].length <= 1) {
                break;
            }
            double[][] rem = new double[1][];
            // divide always overwrites rem[0], so this initial value is never used.
            rem[0] = seq[k + 1];
            divide(seq[k - 1], seq[k], rem);
            int i;
            seq[k + 1] = rem[0];
            for (i = 0; i < seq[k + 1].length; i++) {
                // Sturm's construction takes the negated remainder.
                seq[k + 1][i] = -seq[k + 1][i];
            }
        }
        // Here k points at the last computed entry, which is kept only if it is non-empty. Entries
        // after it, empty or never filled, are then cut off.
        if (k < seq.length && seq[k].length > 0) {
            k++;
        }
        if (k < seq.length) {
            double[][] t = seq;
            seq = new double[k][];
            for (int i = 0; i < k; i++) {
                seq[i] = t[i];
            }
        }
        return seq;
    }

    /**
     * Counts the sign changes of the Sturm sequence at lo minus those at hi.
     *
     * @param seq The seq.
     * @param lo  The lo.
     * @param hi  The hi.
     * @return The number of roots between lo and hi.
     */
    public static int countRootsBetween(double[][] seq, double lo, double hi) {
        int ncv0;
        int ncv1;
        double pf;
        double f;
        ncv0 = 0;
        ncv1 = 0;
        pf = 0;
        for (double[] p : seq) {
            f = evaluate(p, lo);
            // pf changes only on a counted sign change or while it is still zero. Zero terms are
            // therefore skipped, and products above -1e-5 do not count as changes.
            if (f * pf < -1e-5) {
                pf = f;
                ncv0++;
            }
            if (pf == 0) {
                pf = f;
            }
        }
        pf = 0;
        for (double[] p : seq) {
            f = evaluate(p, hi);
            if (f * pf < -1e-5) {
                pf = f;
                ncv1++;
            }
            if (pf == 0) {
                pf = f;
            }
        }
        // The drop in sign changes between lo and hi counts the distinct real roots in that range.
        return ncv0 - ncv1;
    }

    /**
     * Finds the roots of p between lo and hi.
     *
     * @param p  The p.
     * @param lo The lo.
     * @param hi The hi.
     * @return The sorted roots.
     */
    public static double[] isolateRoots(double[] p, double lo, double hi) {
        double tol = 1e-8;
        double vtol = 1e-3;
        double x;
        double dx;
        double prevDx;
        double[][] seq;
        ObjectArrayList roots = new ObjectArrayList();

        double[][] rem = new double[1][];

        // Roots exactly at an endpoint are divided out first, because the Sturm count needs p to
        // be non-zero at both ends. {-lo, 1} is the factor (x - lo).
        while (evaluate(p, lo) == 0) {
            p = divide(p, new double[] {-lo, 1}, rem);
            roots.addItem(lo);
        }
        while (evaluate(p, hi) == 0) {
            p = divide(p, new double[] {-hi, 1}, rem);
            roots.addItem(hi);
        }
        seq = sturmSequence(p);
        for (int numberOfRootsBetween = countRootsBetween(seq, lo, hi); numberOfRootsBetween > 0; numberOfRootsBetween = countRootsBetween(seq, lo, hi)) {
            // seq[1] is the derivative of the current p and supplies the Newton slope.
            double[] d = seq[1];
            // Newton iteration from the middle of the interval
            x = (lo + hi) / 2;
            // A huge first step ensures the shrinking-step test passes on the first iteration.
            dx = 1e300;
            do {
                prevDx = dx;
                dx = -evaluate(p, x) / evaluate(d, x);
                x = x + dx;
            } while (MathUtils.absDouble(prevDx) >= MathUtils.absDouble(dx) && MathUtils.absDouble(dx) >= tol);
            if (MathUtils.absDouble(dx) < tol) {
                if (MathUtils.absDouble(evaluate(p, x)) < vtol) {
                    // A near-zero residual accepts x, and p is deflated repeatedly so that
                    // multiple roots are removed too. Roots outside [lo, hi] are divided out but
                    // not reported.
                    do {
                        p = divide(p, new double[] {-x, 1}, rem);
                        if (lo <= x && x <= hi) {
                            roots.addItem(x);
                        }
                    } while (p.length > 1 && MathUtils.absDouble(evaluate(p, x)) < vtol);
                    // The chain must be rebuilt after deflation, or the next count would still
                    // include the removed roots.
                    seq = sturmSequence(p);
                    continue;
                }
            }
            // When Newton diverges or the residual stays large, the search stops and roots still
            // uncounted are not returned.
            break;
        }
        roots.sort();
        return (double[]) SystemArray.createView(roots.toTypedArray(TypeUtil.typeOf(double.class)));
    }

}
