package com.belvovio.viewer.internal.shapes;

class StudentT {
    /**
     * Gets StudentT density curve for DF degrees of freedom.
     */
    static double studentTDensity(double x, double df) {
        // Gamma((df+1)/2) / (sqrt(df*pi) * Gamma(df/2)) * (1 + x*x/df)^(-(df+1)/2). For df 1 and x
        // 0 this gives 1/pi, about 0.318.
        return (BulletFormat
                .gamma(((df + 1) / 2))) / (Math.sqrt(df * Math.PI)) / BulletFormat.gamma(df / 2)
                * Math.pow((1 + (x * x) / df), -(df + 1) / 2);
    }

    /**
     * Gets StudentT probability.
     */
    public static double studentTProbability(double x, double df, int tail) {
        //check if probability is to be computed
        if (df < 1 || tail > 2 || tail < 1 || x < 0) return Double.NaN;

        try {
            //integrate the density from 0 to x and subtract from 0.5
            PowerCurve st = new PowerCurve(df);
            // The integral is split at 5. Tail 2 doubles the one-tailed value, so x 0 gives 0.5 or
            // 1.0.
            final double HIGH_LIM = 5; //split point of the integration interval
            double tmp = x;

            if (tmp < HIGH_LIM) return (0.5 - st.integrate(0, tmp, 1e-20)) * tail;
            else
                return (0.5 - (st.integrate(0, HIGH_LIM, 1e-20) + st.integrate(HIGH_LIM, tmp, 1e-20))) * tail;
        } catch (Exception e) {
            // Any failure during integration yields NaN.
            return Double.NaN;
        }
    }

}
