/*
 * Rounds an integer up to the next even value: 7 becomes 8 and 8 stays 8.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding2;

public final class Padding {
    public static int padToEven(int value) {
        return value + (value & 1);
    }

}
