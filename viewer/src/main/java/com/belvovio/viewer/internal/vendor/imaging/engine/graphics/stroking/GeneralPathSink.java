/*
 * Collects every segment it receives into a GeneralPath and returns that path as the finished
 * Shape.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class GeneralPathSink implements PathSink {
	private GeneralPath path = new GeneralPath();

	@Override
	public void moveTo(float x, float y) {
		path.moveTo(x, y);
	}

	@Override
	public void lineTo(float x, float y) {
		path.lineTo(x, y);
	}

	@Override
	public void quadTo(float controlX, float controlY, float endX, float endY) {
		path.quadTo(controlX, controlY, endX, endY);
	}

	@Override
	public void cubicTo(float controlX1, float controlY1, float controlX2,
						float controlY2, float endX, float endY) {
		path.curveTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
	}

	@Override
	public void close() {
		// Only close if the path has a current point
		if (path.getCurrentPoint() != null) {
			path.closePath();
		}
	}

	@Override
	public void end() {
	}

	public Shape getShape() {
		// Returns the live path, so segments sent later still change the Shape the caller holds.
		return path;
	}
}
