/*
 * Walks an ellipse's bounding box as a closed Java2D path of four cubic curves. Step 0 moves to
 * the point at full width and half height, steps 1 to 4 draw curves ending at fractions (0.5, 1),
 * (0, 0.5), (0.5, 0) and (1, 0.5) of the box, step 5 closes, and any later step is done. Each
 * point is a fraction of width and height added to x and y, then mapped through the transform when
 * one is given.
 */
package com.belvovio.viewer.internal.engine.core.shared.imaging.shapes;

class EllipseIterator implements java.awt.geom.PathIterator {

	double x, y, width, height;
	java.awt.geom.AffineTransform transform;
	/**
	 * Starts at 0 and is never reset, so each iterator walks the path once.
	 */
	int index;

	EllipseIterator(java.awt.geom.Ellipse2D e, java.awt.geom.AffineTransform t) {
		this.x = e.getX();
		this.y = e.getY();
		this.width = e.getWidth();
		this.height = e.getHeight();
		this.transform = t;
	}

	/**
	 * Each row is one curve: two control points then the end point, as x and y fractions.
	 */
	private static double[][] CONTROL_POINTS = { 
            {1.0, 0.7761423749153966, 0.7761423749153966, 1.0, 0.5, 1.0},
            {0.22385762508460333, 1.0, 0.0, 0.7761423749153966, 0.0, 0.5},
            {0.0, 0.22385762508460333, 0.22385762508460333, 0.0, 0.5, 0.0},
            {0.7761423749153966, 0.0, 1.0, 0.22385762508460333, 1.0, 0.5}
    };

	@Override
	public int getWindingRule() {
		return java.awt.geom.PathIterator.WIND_NON_ZERO;
	}

	@Override
	public boolean isDone() {
		return index > 5;
	}

	@Override
	public void next() {
		index++;
	}

	@Override
	public int currentSegment(float[] coords) {
		if (isDone()) {
			throw new java.util.NoSuchElementException("ellipse iterator out of bounds");
		}
		if (index == 5) {
			return java.awt.geom.PathIterator.SEG_CLOSE;
		}
		if (index == 0) {
			// Uses the last curve's end point so the path starts where it closes; for x 10, y 20,
			// width 100, height 50 this is (110, 45).
			double[] ctrlPts = CONTROL_POINTS[3];
			coords[0] = (float) (x + ctrlPts[4] * width);
			coords[1] = (float) (y + ctrlPts[5] * height);
			if (transform != null) {
				transform.transform(coords, 0, coords, 0, 1);
			}
			return java.awt.geom.PathIterator.SEG_MOVETO;
		}
		// Step n reads row n-1; with the same box, step 1 ends its curve at (60, 70).
		double[] ctrlPts = CONTROL_POINTS[index - 1];
		coords[0] = (float) (x + ctrlPts[0] * width);
		coords[1] = (float) (y + ctrlPts[1] * height);
		coords[2] = (float) (x + ctrlPts[2] * width);
		coords[3] = (float) (y + ctrlPts[3] * height);
		coords[4] = (float) (x + ctrlPts[4] * width);
		coords[5] = (float) (y + ctrlPts[5] * height);
		if (transform != null) {
			// Three points, six values, are transformed in place.
			transform.transform(coords, 0, coords, 0, 3);
		}
		return java.awt.geom.PathIterator.SEG_CUBICTO;
	}

	@Override
	public int currentSegment(double[] coords) {
		// Mirrors the float version without the narrowing casts.
		if (isDone()) {
			throw new java.util.NoSuchElementException("ellipse iterator out of bounds");
		}
		if (index == 5) {
			return java.awt.geom.PathIterator.SEG_CLOSE;
		}
		if (index == 0) {
			double[] ctrlPts = CONTROL_POINTS[3];
			coords[0] = x + ctrlPts[4] * width;
			coords[1] = y + ctrlPts[5] * height;
			if (transform != null) {
				transform.transform(coords, 0, coords, 0, 1);
			}
			return java.awt.geom.PathIterator.SEG_MOVETO;
		}
		double[] ctrlPts = CONTROL_POINTS[index - 1];
		coords[0] = x + ctrlPts[0] * width;
		coords[1] = y + ctrlPts[1] * height;
		coords[2] = x + ctrlPts[2] * width;
		coords[3] = y + ctrlPts[3] * height;
		coords[4] = x + ctrlPts[4] * width;
		coords[5] = y + ctrlPts[5] * height;
		if (transform != null) {
			transform.transform(coords, 0, coords, 0, 3);
		}
		return java.awt.geom.PathIterator.SEG_CUBICTO;
	}	
}
