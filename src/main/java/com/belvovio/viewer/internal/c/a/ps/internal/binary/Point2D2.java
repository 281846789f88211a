package com.belvovio.viewer.internal.c.a.ps.internal.binary;

/**
 * Common helper for the classes which uses two-dimension coordinates (x,y);
 */
public class Point2D2 extends Bounds {
	protected double x;
	protected double y;

	public Point2D2() {
	}

	/**
	 * depth is inherited from Bounds; the no-argument constructor leaves x, y and depth at 0.
	 */
	public Point2D2(double x, double y, double depth) {
		this.x = x;
		this.y = y;
		this.depth = depth;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
