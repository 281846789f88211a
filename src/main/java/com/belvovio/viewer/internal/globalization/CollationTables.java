/*
 * Declares three public static final references to CultureInfo2 arrays, each set to null.
 */
package com.belvovio.viewer.internal.globalization;

public class CollationTables
{
    public static final CultureInfo2[] tableOne = null;
    public static final CultureInfo2[] tableTwo = null;
    public static final CultureInfo2[] tableThree = null;
}
