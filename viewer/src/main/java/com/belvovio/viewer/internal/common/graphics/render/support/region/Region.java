/*
 * Point hit-test contract for the areas a gradient fill looks up.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.region;

public abstract class Region {

	public abstract boolean contains(double x, double y);

	public abstract boolean isOnEdge(double x, double y);
}
