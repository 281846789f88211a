/*
 * Holds one constant byte array inside an outer array, exposed as a public static field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public class ConstantHolder {
    public static final byte[][] encodedData = new byte[][]{
            new byte[]{50, 50, 55, 98, 52, 51, 48, 56, 45, 102, 98, 99, 48, 45, 52, 98, 49, 57, 45, 56, 53, 100,
                    99, 45, 56, 99, 100, 48, 57, 49, 57, 102, 100, 102, 57, 101}
    };
}
