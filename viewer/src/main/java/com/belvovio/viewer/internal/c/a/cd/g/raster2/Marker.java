/*
 * Empty class with no fields or methods; only the type exists.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public class Marker
{
}
