/*
 * Hashes a double the same way Double.hashCode does, from its bit pattern.
 */
package com.belvovio.viewer.internal.util3;

public class DoubleHasher
{

    public static int hashDouble(double value)
    {
        return new Double(value).hashCode();
    }

}
