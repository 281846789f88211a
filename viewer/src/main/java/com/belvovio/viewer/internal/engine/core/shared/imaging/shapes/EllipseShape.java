/*
 * Float ellipse whose outline, also through the inherited flattening overload, comes from
 * EllipseIterator built on this shape's bounds and the given transform.
 */
package com.belvovio.viewer.internal.engine.core.shared.imaging.shapes;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;

public class EllipseShape extends Ellipse2D.Float {

	public EllipseShape(float x, float y, float w, float h) {
		super(x, y, w, h);
	}
	
	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return new EllipseIterator(this, at);
	}

}
