/*
 * Marker interface with no members.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface Tagged {
}
