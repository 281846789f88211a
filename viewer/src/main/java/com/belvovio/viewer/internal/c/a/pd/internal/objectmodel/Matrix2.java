/*
 * Mutable holder for the six coefficients of a 2D affine matrix: X and Y scale, X and Y shear, and
 * X and Y translation. Java's field defaults start them all at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

public class Matrix2 {

	private float scaleX;
	private float shearY;
	private float shearX;
	private float scaleY;
	private float translateX;
	private float translateY;

	public float getScaleX() {
		return scaleX;
	}
	
	public void setScaleX(float value) {
		scaleX = value;
	}

	public float getShearY() {
		return shearY;
	}
	public void setShearY(float value) {
		shearY = value;
	}

	public float getShearX() {
		return shearX;
	}
	public void setShearX(float value) {
		shearX = value;
	}

	public float getScaleY() {
		return scaleY;
	}
	public void setScaleY(float value) {
		scaleY = value;
	}

	/**
	 * The translation accessors are package-private, so only code in this package can read or set
	 * them.
	 */
	float getTranslateX() {
		return translateX;
	}
	
	void setTranslateX(float value) {
		translateX = value;
	}

	float getTranslateY() {
		return translateY;
	}
	void setTranslateY(float value) {
		translateY = value;
	}
}
