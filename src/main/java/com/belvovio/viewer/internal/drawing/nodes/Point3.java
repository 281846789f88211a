/*
 * BaseElement that holds an integer x and y pair; Curve2 stores its points as arrays of these.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Point3 extends BaseElement {
	private int x;
	private int y;


	public int getX() {      return x;   }

	public void setX( int value) {      x = value;   }


	public int getY() {      return y;   }

	public void setY( int value) {      y = value;   }
}
