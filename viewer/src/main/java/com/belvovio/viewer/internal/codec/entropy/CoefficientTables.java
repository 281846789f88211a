/*
 * Holds two three-value double tables; final fixes the array references but not their elements.
 */
package com.belvovio.viewer.internal.codec.entropy;

public final class CoefficientTables
{
    public static final double coefficientsA[] = {1.732, 0.8292, 0.8292};
    
    public static final double coefficientsB[] = {1.732, 1.805, 1.573};
}
