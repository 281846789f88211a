/*
 * Abstract factory for Brush2 points: subclasses create offset-scaled, indexed, start and end
 * points, and createEmpty returns null unless overridden.
 */
package com.belvovio.viewer.internal.shapes;

abstract class PrismMapper {
	
	public abstract Brush2 createPoint(double offset, double xScale);
	
	public abstract Brush2 createIndexedPoint(double offset, double xScale, int resolution);

	public abstract Brush2 createStartPoint();
	
	public abstract Brush2 createEndPoint();
	
	public Brush2 createEmpty() {
		return null;
	}
}
