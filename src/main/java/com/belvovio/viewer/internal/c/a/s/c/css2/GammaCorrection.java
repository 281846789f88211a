/*
 * Converts colour channels between linear and gamma-encoded values, rewriting only element 0 of
 * each of the three arrays in place.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class GammaCorrection {
    // exponent 1 / 2.2
    public static void encodeGamma(float[] r, float[] g, float[] b) {
        r[0] = (float) MathUtils.pow(r[0], 0.45454545454545453);
        g[0] = (float) MathUtils.pow(g[0], 0.45454545454545453);
        b[0] = (float) MathUtils.pow(b[0], 0.45454545454545453);
    }

    /**
     * The inverse of encodeGamma, raising each channel to 2.2; for example 0.5 becomes about
     * 0.2176, and encoding that value gives 0.5 again.
     */
    public static void decodeGamma(float[] r, float[] g, float[] b) {
        r[0] = (float) MathUtils.pow(r[0], 2.2);
        g[0] = (float) MathUtils.pow(g[0], 2.2);
        b[0] = (float) MathUtils.pow(b[0], 2.2);
    }
}
