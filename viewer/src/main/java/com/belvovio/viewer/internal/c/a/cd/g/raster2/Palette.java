/*
 * Declares an empty interface with no methods or constants.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface Palette {
}
