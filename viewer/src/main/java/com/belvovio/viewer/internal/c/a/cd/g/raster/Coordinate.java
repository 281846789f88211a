/*
 * A mutable X/Y offset pair whose timestamp starts at Long.MIN_VALUE.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster;

public class Coordinate {
	public double offsetX;
    public double offsetY;
    public long timestamp = Long.MIN_VALUE;
}
