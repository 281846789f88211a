package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public final class SignMath {
    /* Calculate the sign mask: sign of input number
     *
     * alternative: ((input < 0) ? -1 : 0)
     */
    public static int signMask(int input) {
        // Perform arithmetic (signed) right shift by 31 bits.
        return input >> 31;
    }

    /* Get the sign: +1 / -1 depending on the sign of input
     *
     * alternative: ((input < 0) ? -1 : 1)
     */
    public static int signMaskOrOne(int input) {
        return (input >> 31) | 1;
    }
}
