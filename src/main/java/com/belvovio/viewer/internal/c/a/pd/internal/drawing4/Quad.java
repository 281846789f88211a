/*
 * Four corner points held in order, p1 to p4, with a getter and setter for each; ColoredQuad uses
 * it as its fill path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

public class Quad {

	public Quad(PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4) {
		this.p1 = point1;
		this.p2 = point2;
		this.p3 = point3;
		this.p4 = point4;
	}

	public PointF2 getP2() {
		return p2;
	}

	public void setP2(PointF2 p2) {
		this.p2 = p2;
	}

	public PointF2 getP3() {
		return p3;
	}

	public void setP3(PointF2 p3) {
		this.p3 = p3;
	}

	public PointF2 getP4() {
		return p4;
	}

	public void setP4(PointF2 p4) {
		this.p4 = p4;
	}

	public PointF2 getP1() {
		return p1;
	}

	public void setP1(PointF2 p1) {
		this.p1 = p1;
	}

	/**
	 * The constructor replaces these initial points, because field initializers run before its
	 * body; null arguments are kept as null.
	 */
	private PointF2 p1 = new PointF2();
	private PointF2 p2 = new PointF2();
	private PointF2 p3 = new PointF2();
	private PointF2 p4 = new PointF2();

}
