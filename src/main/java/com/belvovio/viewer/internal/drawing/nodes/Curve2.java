/*
 * BaseElement that holds a curve as an array of Point3 points plus a float weight array. Nothing
 * ties the lengths of the two arrays together.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Curve2 extends BaseElement {
	private Point3[] points;
	private float[] weights;

	public float[] getWeights() {      return weights;   }

	public void setWeights( float[] value) {      weights = value;   }


	public Point3[] getPoints() {      return points;   }

	public void setPoints( Point3[] value) {      points = value;   }
}
