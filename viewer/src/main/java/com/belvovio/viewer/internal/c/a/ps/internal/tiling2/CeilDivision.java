/*
 * Integer division rounded up for positive divisors, so 7 over 2 gives 4.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling2;

public final class CeilDivision {
    public static int ceilDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        return (dividend > quotient * divisor) ? ++quotient : quotient;
    }
}
