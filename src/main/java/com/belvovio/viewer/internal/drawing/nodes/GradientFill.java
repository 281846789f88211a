/*
 * Fill whose gradient stops are kept as an array of PointF2 values, stored by reference.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class GradientFill extends Fill {
	private PointF2[] stops;

	public PointF2[] getStops() {      return stops;   }

	public void setStops( PointF2[] value) {      stops = value;   }
}
