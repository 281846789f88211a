/*
 * Two editions. copyValues returns a new array of both in declaration order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public enum LicenseEdition {
    Professional,
    Enterprise;

    public static LicenseEdition[] copyValues() {
        return values().clone();
    }
}
